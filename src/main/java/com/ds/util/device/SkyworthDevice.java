/*
 * Skyworth detection and IDs: system properties read through SystemShell, with box and general
 * devices told apart by brand and manufacturer.
 */
package com.ds.util.device;

import android.os.Build;
import android.text.TextUtils;

public class SkyworthDevice {

    /**
     * getSystemProperty returns "" when the lookup fails, and getDeviceId then treats the ID as
     * invalid.
     */
    public static String getActiveId() {
        return SystemShell.getSystemProperty("persist.sys.active_id");
    }

    public static String getSeqId() {
        String seqId = SystemShell.getSystemProperty("persist.sys.hwconfig.seq_id");
        // An empty property falls back to Build.SERIAL, which may itself be a placeholder that
        // isInvalidId rejects.
        if (TextUtils.isEmpty(seqId)) {
            seqId = Build.SERIAL;
        }
        return seqId;
    }

    /**
     * Checks BRAND for "skyworthbox", while isSkyworth checks MANUFACTURER for "skyworth". A
     * device can match both; getDeviceId tries the box ID first.
     */
    public static boolean isSkyworthBox() {
        String manufacturer = Build.BRAND;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("skyworthbox")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSkyworth() {
        String manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("skyworth")) {
                return true;
            }
        }
        return false;
    }


}
