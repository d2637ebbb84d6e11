package com.ds.launcher;

import app.net.RetrofitManager;

/**
 * The app as tests start it: its server setting (the register screen's IP option) points at this
 * machine before it starts, so what it sends at start goes to 127.0.0.1 and nowhere else.
 */
public class LocalServerApplication extends MyApplication {

    @Override
    public void onCreate() {
        // commit, not apply, so the setting is written before super.onCreate runs.
        getSharedPreferences("config_file", MODE_PRIVATE).edit().putString(RetrofitManager.baseIpKey, "127.0.0.1:1").commit();
        super.onCreate();
    }
}
