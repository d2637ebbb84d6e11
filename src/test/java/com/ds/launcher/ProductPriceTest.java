package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchParser;
import com.ds.event.ShowBatch;
import com.ds.ui.EtbViewFlipper;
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
import org.robolectric.shadows.ShadowDialog;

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

    /** Shows batch B7, one price area for product 7, on a started home screen. */
    private HomeActivity showPriceBatch() throws Exception {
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
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();

        EventBus.getDefault().post(new ShowBatch(batch));
        return activity;
    }

    private static EtbViewFlipper findFlipper(View view) {
        if (view instanceof EtbViewFlipper) {
            return (EtbViewFlipper) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EtbViewFlipper found = findFlipper(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void showingABatchWithPriceItemsStoresTheServersPrices() throws Exception {
        showPriceBatch();
        for (int i = 0; i < 200 && !((String) PreferenceUtils.getPreference("file_ad_config", "price_data", "")).contains("12.50"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(((String) PreferenceUtils.getPreference("file_ad_config", "price_data", "")).contains("12.50"));
        assertEquals("12.50", AppConfig.priceData.getString("7"));
        assertEquals("B7", AppConfig.priceData.getString("Batch"));
    }

    @Test
    public void aPriceTypedOnTheScreenIsStoredWithTheBatchShown() throws Exception {
        // the server cannot be reached, so the stored prices still name the batch before
        RetrofitManager.setOverrideHost("127.0.0.1:1");
        AppConfig.priceData = new JSONObject().put("Batch", "B6");
        HomeActivity activity = showPriceBatch();
        shadowOf(Looper.getMainLooper()).idle();

        EtbViewFlipper area = findFlipper(activity.getWindow().getDecorView());
        area.performClick();
        area.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input)).setText("9.90");
        dialog.findViewById(R.id.ok).performClick();

        String stored = (String) PreferenceUtils.getPreference("file_ad_config", "price_data", "");
        assertTrue(stored, stored.contains("\"7\":\"9.90\"") && stored.contains("\"Batch\":\"B7\""));
    }
}
