package com.ds.media.ijk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The decoding choice of the IJK player: hardware (the default) or software, kept in the
 * "file_settings" preferences.
 */
public class HardwareDecodeConfig {
    private static final String KEY = "ijk_hardware_decode";
    private final SharedPreferences prefs;

    public HardwareDecodeConfig(Context context) {
        prefs = context.getSharedPreferences("file_settings", Context.MODE_PRIVATE);
    }

    public boolean isHardwareDecoding() {
        // A missing key means hardware decoding. apply() updates memory at once, so a read right
        // after a set sees the new value.
        return prefs.getBoolean(KEY, true);
    }

    public void setEnabled(boolean hardware) {
        prefs.edit().putBoolean(KEY, hardware).apply();
    }
}
