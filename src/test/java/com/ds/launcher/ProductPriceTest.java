package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchParser;
import com.ds.event.ShowBatch;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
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

/** The home screen's product prices, fetched from the server when a batch with price items shows. */
@RunWith(RobolectricTestRunner.class)
public class ProductPriceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;

    @Before
    public void setUp() throws Exception {
        Files.write(new File(tmp.getRoot(), "devices.json").toPath(), ("{\"" + DeviceControl.getDeviceId()
                + "\":{\"companyName\":\"Acme\"}}").getBytes(StandardCharsets.UTF_8));
        Files.write(new File(tmp.getRoot(), "prices.json").toPath(), "{\"7\":\"12.50\",\"8\":\"3.00\"}".getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        RetrofitManager.setOverrideHost(null);
        server.stop();
        AppConfig.priceData = new JSONObject();
    }

    @Test
    public void showingABatchWithPriceItemsStoresTheServersPrices() throws Exception {
        File dir = new File(AppPaths.advertisementsPath + "B7");
        dir.mkdirs();
        Files.write(new File(dir, "advertisements.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"1\" size=\"1\">"
                + "<Page StartTime=\"0\" EndTime=\"20\" ScreenType=\"1\" Resolution=\"1920*1080\" Duration=\"20\" name=\"Menu\">"
                + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"540\" Layer=\"1\">"
                + "<Advertisement><Id>p7</Id><ContentType>14</ContentType><Duration>5</Duration>"
                + "<Content>{\"productId\":7,\"showType\":1}</Content></Advertisement>"
                + "</PlayArea></Page></Batch>").getBytes(StandardCharsets.UTF_8));
        AdBatch batch = BatchParser.loadBatch("B7");
        PreferenceUtils.putPreference("file_device_info", "company_name", "Acme");
        Robolectric.buildActivity(HomeActivity.class).setup();

        EventBus.getDefault().post(new ShowBatch(batch));
        for (int i = 0; i < 200 && !((String) PreferenceUtils.getPreference("file_ad_config", "price_data", "")).contains("12.50"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((String) PreferenceUtils.getPreference("file_ad_config", "price_data", "")).contains("12.50"));
        assertEquals("12.50", AppConfig.priceData.getString("7"));
        assertEquals("B7", AppConfig.priceData.getString("Batch"));
    }
}
