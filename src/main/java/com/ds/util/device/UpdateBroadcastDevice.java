/*
 * Asks the system to update the launcher by broadcasting cms.intent.action.UPDATE_APK with the APK
 * path, the launcher's package and main activity, and keep set to false. Nothing here checks
 * whether a receiver handled it.
 */
package com.ds.util.device;

import android.content.Context;
import android.content.Intent;

public abstract class UpdateBroadcastDevice extends DeviceControl {

    public static void sendUpdateBroadcast(Context context, String filePath) {
        Intent mIntent = new Intent();
        mIntent.setAction("cms.intent.action.UPDATE_APK");
        mIntent.putExtra("filePath",filePath);
        mIntent.putExtra("keep", false);
        mIntent.putExtra("packageName", "com.ds.launcher"); //pack name of your launcher
        mIntent.putExtra("activityName", "com.ds.launcher.HomeActivity"); //name of main activity of your launcher
        context.sendBroadcast(mIntent);
    }

}
