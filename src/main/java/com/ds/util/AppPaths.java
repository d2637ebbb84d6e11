/*
 * Resolves the app's storage root once, when the class loads, and builds fixed file and folder
 * paths under it. The root is "/ds/" on external storage, or under the internal files directory
 * when external storage is not mounted and the device is not a TCL device.
 */
package com.ds.util;

import android.os.Environment;

import com.ds.launcher.MyApplication;
import com.ds.util.device.DeviceControl;

public class AppPaths {

    public static String basePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ds/";

    static {
        if (!DeviceControl.isTclDevice() && !"mounted".equals(Environment.getExternalStorageState())) {
            basePath = MyApplication.getInstance().getFilesDir().getAbsolutePath() + "/ds/";
        }
    }

    /**
     * Static initializers run in source order, so the block above has already chosen basePath, and
     * this field and the ones after it are built from that final value.
     */
    public static String apkPath = basePath + "aten.apk";
    public static final String advertisementsDir = basePath + "advertisements";
    public static final String logDir = basePath + "log/";
    public static final String advertisementsPath = basePath + "advertisements/";
    public static final String deviceIdFile = basePath + "device_id.txt";

    // derived paths that are not kept as fields
    static {
        String cacheDir = basePath + "cache/";
        String deviceTrialModeFile = basePath + "device_trial_mode.txt";
        String footprintFile = advertisementsPath + "record.txt";
    }

}
