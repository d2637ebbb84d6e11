package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.ds.util.AppConfig;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.FallbackDevice;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    /** The application started again over the same files, as after a restart of the process. */
    static class Restarted extends MyApplication {
        void start(Context base) {
            attachBaseContext(base);
            onCreate();
        }
    }

    private final Restarted restarted = new Restarted();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(restarted);
        AppConfig.autoRestart = true;
        AppConfig.screenOrientation = 0;
        AppConfig.imageSettings = new JSONObject();
        AppConfig.playerType = PlayerType.IJK;
    }

    @Test
    public void startsWithTheDeviceHelperTheBootReceiverAndTheStoredSettings() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(MyApplication.helper instanceof FallbackDevice);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, BootCompleteReceiver.class)));

        PreferenceUtils.putPreference("file_settings", "screen_orientation", 90);
        PreferenceUtils.putPreference("file_settings", "auto_restart", false);
        PreferenceUtils.putPreference("file_ad_config", "image_settings",
                new Gson().toJson(new JSONObject().put("Batch", "b7")));
        restarted.start(app.getBaseContext());

        assertEquals(90, AppConfig.screenOrientation);
        assertFalse(AppConfig.autoRestart);
        assertEquals("b7", AppConfig.imageSettings.getString("Batch"));
    }

    @Test
    public void theOldSystemPlayerSwitchIsCarriedOverToThePlayerType() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.putPreference("file_settings", "origin_media_enable", false);
        restarted.start(app.getBaseContext());

        assertEquals(PlayerType.IJK, AppConfig.playerType);
        assertFalse(PreferenceUtils.containsKey("file_settings", "origin_media_enable"));
    }
}
