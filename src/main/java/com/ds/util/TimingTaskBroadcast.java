/*
 * Receives three broadcast actions that drive timed device settings. A volume-plan alarm applies
 * the volume it carries and then arms the next alarm from VolumePlan, so each firing schedules the
 * one after it. A plan update only re-arms the alarm. A time-off update waits, then hands the
 * off/on times from TimeOffSchedule to the device helper, or cancels them. The alarm uses one
 * action and request code 0, so a newly armed alarm replaces any earlier one.
 */
package com.ds.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.ds.launcher.MyApplication;

import java.util.Map;

public class TimingTaskBroadcast extends BroadcastReceiver {
    /**
     * Fetched on the first broadcast and kept for the life of this receiver instance.
     */
    private PowerManager powerManager;

    private void scheduleVolumePlanAlarm(Context context) {
        long nowTime = SystemClock.elapsedRealtime();
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent wakeintent = new Intent("com.ds.util.volume_plan_go_setting");
        Map<String, Object> volumePlan = VolumePlan.getLatestVolumePlan();
        // With no plan entry, any pending alarm is cancelled, no alarm is armed, and the chain
        // stops until a volume_plan_update broadcast arrives.
        if (volumePlan == null) {
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, wakeintent, PendingIntent.FLAG_NO_CREATE);
            if (pending != null) {
                alarm.cancel(pending);
                pending.cancel();
            }
            return;
        }
        String volumeValue = String.valueOf(volumePlan.get("volume_plan_latest_value"));
        // A delay relative to now, not a clock time: the alarm fires at elapsedRealtime plus this
        // many milliseconds, and it wakes the device if it is asleep.
        long intervalTime = (long) volumePlan.get("volume_plan_latest_time");
        Log.e("TimingTaskBroadcast", "alarmVolumePlan==>volumeValue:" + volumeValue + " ===== intervalTime" + intervalTime);
        wakeintent.putExtra("volume_plan_latest_value", volumeValue);
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so the new volume extra is the one
        // delivered.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, wakeintent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarm.cancel(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarm.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, nowTime + intervalTime, pendingIntent);
        } else {
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nowTime + intervalTime, pendingIntent);
        }
    }

    private void applyTimingSwitch() {
        String[] time_off = TimeOffSchedule.getTimeOffTimes();

        // Only a pair of exactly two values, off time then on time, is applied; null or any other
        // length turns the timed switch off.
        if (time_off != null && time_off.length == 2) {
            MyApplication.helper.setOnOffTime(time_off[0], time_off[1]);
            Logger.info("TimingTaskBroadcast", "set offTime=" + time_off[0] + ",onTime=" + time_off[1]);
        } else {
            Logger.info("TimingTaskBroadcast", "close timing switch");
            MyApplication.helper.cancelOnOffTime();
        }
    }

    private void applyVolume(int volume) {
        // Zero or negative values are ignored, so a plan cannot mute the device through this path.
        if (volume > 0) {
            DeviceInfo.setVolumeByPercent(volume);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("TimingTaskBroadcast", "==>onReceived:" + intent.getAction());
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        // Switching on a null action throws; actions other than the three below are ignored.
        switch (intent.getAction()) {
            case "com.ds.util.volume_plan_go_setting":
                String volumeValueStr = intent.getStringExtra("volume_plan_latest_value");
                // With no volume extra the chain stops here, and no next alarm is armed.
                if (volumeValueStr == null) {
                    break;
                }

                // A non-numeric extra throws NumberFormatException before the next alarm is
                // scheduled.
                applyVolume(Integer.valueOf(volumeValueStr));
                scheduleVolumePlanAlarm(context);
                break;
            case "com.ds.util.volume_plan_update":
                scheduleVolumePlanAlarm(context);
                break;

            case "com.ds.util.time_off_update":
                // Apply the on/off schedule after a short delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyTimingSwitch();
                    }
                }, 15 * 1000);
                break;
        }
    }
}
