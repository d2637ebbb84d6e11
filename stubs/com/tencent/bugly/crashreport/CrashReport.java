/*
 * Stand-in for CrashReport of the Bugly crash-reporting service (com.tencent.bugly:crashreport):
 * the real library reports to its maker's servers (and this app's id is a placeholder), so this one
 * only keeps the app id and the device id it is given and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;
    private static String deviceId;

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        CrashReport.appId = appId;
    }

    public static void setDeviceId(Context context, String deviceId) {
        CrashReport.deviceId = deviceId;
    }
}
