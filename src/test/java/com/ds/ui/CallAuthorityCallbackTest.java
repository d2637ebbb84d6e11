package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ds.util.AppConfig;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class CallAuthorityCallbackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Files.write(new File(tmp.getRoot(), "devices.json").toPath(), ("{\"" + DeviceControl.getDeviceId()
                + "\":{\"companyName\":\"Acme\"}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "call_config.json").toPath(),
                "{\"mealRows\":3,\"dismissTime\":60}".getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.callAuthority = false;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aFreeDeviceIsDeniedAndAPayingOneGetsTheCallConfig() throws Exception {
        AppConfig.callAuthority = true;
        MealQueueView free = new MealQueueView(activity);
        free.requestCallingAuthority("");
        await(() -> PreferenceUtils.containsKey("file_settings", "CALL_AUTHORITY"));
        assertFalse(AppConfig.callAuthority);
        assertNull(free.config);

        server.setFree(DeviceControl.getDeviceId(), false);
        MealQueueView paid = new MealQueueView(activity);
        paid.requestCallingAuthority("");
        await(() -> paid.config != null);
        assertTrue(AppConfig.callAuthority);
        assertEquals(60, paid.config.dismissTime);
        assertEquals(3, paid.config.mealRows);
        await(() -> (Boolean) PreferenceUtils.getPreference("file_settings", "CALL_AUTHORITY", false));
    }
}
