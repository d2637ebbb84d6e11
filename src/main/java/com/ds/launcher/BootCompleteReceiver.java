/*
 * After boot, starts HomeActivity in a new task, for either the standard boot action or a second
 * custom boot action. It starts nothing when DeviceControl's device check matches. A system time
 * change becomes a TimeChangeEvent on the default EventBus.
 */
package com.ds.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ds.event.TimeChangeEvent;
import com.ds.util.Logger;
import com.ds.util.device.DeviceControl;

import org.greenrobot.eventbus.EventBus;

public class BootCompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info("BootCompleteReceiver收到广播:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)||"android.intent.action.BOOT_COMPLETED.TC".equals(action)) {
            if (DeviceControl.isTclDevice()){
                return;
            }
            Intent launchIntent = new Intent(context, HomeActivity.class);
            // This flag is required because a receiver's Context is not an activity, and starting
            // an activity from such a context without a new task fails.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else if (Intent.ACTION_TIME_CHANGED.equals(action)) {
            // 当时间发生变化时，发送EventBus
            EventBus.getDefault().post(new TimeChangeEvent());
        }
    }
}
