package com.ds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;

import com.ds.launcher.MyApplication;
import com.ds.util.device.FallbackDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class TimingTaskBroadcastTest {
    private static final long MINUTE = VolumePlan.MS_PER_MINUTE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void setUp() {
        ShadowAlarmManager.setAutoSchedule(true);
    }

    /** The time of day in ms, as the plan code reads it, plus the given minutes (wrapping at midnight). */
    private static long inMinutes(int minutes) {
        Calendar cal = Calendar.getInstance();
        long now = ((cal.get(Calendar.HOUR_OF_DAY) * 60L + cal.get(Calendar.MINUTE)) * 60 + cal.get(Calendar.SECOND)) * 1000;
        return (now + minutes * MINUTE) % VolumePlan.MS_PER_DAY;
    }

    private void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private int volume() {
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Test
    public void volumePlanSetsTheStreamVolumeAtItsTime() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        VolumePlan.addOpenPlanEntry(inMinutes(2), 7);
        VolumePlan.addClosePlanEntry(inMinutes(240), 2);

        app.sendBroadcast(new Intent("com.ds.util.volume_plan_update"));
        idle(Duration.ofSeconds(60));
        assertEquals(1, volume());

        idle(Duration.ofSeconds(90));
        assertEquals(7 * audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 10, volume());
    }

    @Test
    public void zeroVolumeEntryLeavesTheVolumeAndArmsTheNextAlarm() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        VolumePlan.addOpenPlanEntry(inMinutes(2), 0);
        VolumePlan.addClosePlanEntry(inMinutes(240), 5);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        app.sendBroadcast(new Intent("com.ds.util.volume_plan_update"));
        idle(Duration.ofMinutes(3));

        assertEquals(3, volume());
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime > SystemClock.elapsedRealtime());
    }

    /** Makes the device record each on/off time it is handed ("h:mm-h:mm") and each cancel. */
    private static List<String> recordOnOffCalls() {
        List<String> calls = new ArrayList<>();
        MyApplication.helper = new FallbackDevice() {
            @Override
            public void setOnOffTime(String offTime, String onTime) {
                calls.add(offTime + "-" + onTime);
            }

            @Override
            public void cancelOnOffTime() {
                calls.add("cancel");
            }
        };
        return calls;
    }

    @Test
    public void timeOffPlanHandsTheOffAndOnTimesToTheDevice() {
        List<String> calls = recordOnOffCalls();
        TimeOffSchedule.setTimeOffType("time_off_type_day");
        TimeOffSchedule.addDaySleepTime((22 * 60 + 30) * TimeOffSchedule.MS_PER_MINUTE);
        TimeOffSchedule.addDayWakeupTime(7 * 60 * TimeOffSchedule.MS_PER_MINUTE);

        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        idle(Duration.ofSeconds(14));
        assertEquals(0, calls.size());
        idle(Duration.ofSeconds(2));

        PreferenceUtils.clearPreferences("power_time_off_file");
        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        idle(Duration.ofSeconds(16));

        assertEquals(Arrays.asList("22:30-7:00", "cancel"), calls);
    }

    @Test
    public void weekPlanTakesTomorrowsTimesWhenTodayHasNone() {
        List<String> calls = recordOnOffCalls();
        // DAY_OF_WEEK - 1 is today (Sunday 0), so DAY_OF_WEEK % 7 is tomorrow.
        int tomorrow = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7;
        TimeOffSchedule.setTimeOffType("time_off_type_week");
        TimeOffSchedule.addWeekSleepTime(tomorrow, 0);
        TimeOffSchedule.addWeekWakeupTime(tomorrow, 7 * 60 * TimeOffSchedule.MS_PER_MINUTE);

        app.sendBroadcast(new Intent("com.ds.util.time_off_update"));
        idle(Duration.ofSeconds(16));

        assertEquals(Arrays.asList("0:00-7:00"), calls);
    }
}
