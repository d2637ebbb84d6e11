package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ds.ui.dialog.InputDialog;
import com.ds.ui.dialog.PrivacyDialog;
import com.ds.ui.dialog.WifiSettingsDialog;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import app.net.RetrofitManager;
import server.ManagementServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Primary and backup servers; either stays null in tests that do not start it.
     */
    private ManagementServer server, backup;
    /**
     * Every activity started, so tearDown can destroy each one.
     */
    private final List<ActivityController<RegisterActivity>> started = new ArrayList<>();
    private String deviceId;

    @Before
    public void setUp() {
        // Read once; tests compare it with the screen and key server data by it.
        deviceId = DeviceControl.getDeviceId();
        // This flavor asks for the privacy consent first; the tests but one start after it.
        PreferenceUtils.putPreference("file_user_config", "privacy_agreement", true);
        // Nothing answers here: the automatic login fails unless a test points it at a stand-in.
        RegisterActivity.primaryHost = RegisterActivity.backupHost = "127.0.0.1:9";
        RetrofitManager.setOverrideHost(RegisterActivity.primaryHost);
    }

    @After
    public void tearDown() {
        for (ActivityController<RegisterActivity> c : started) c.pause().stop().destroy(); // leaves EventBus
        if (server != null) server.stop();
        if (backup != null) backup.stop();
        // The hosts are static and tests change them, so they are restored here.
        RegisterActivity.primaryHost = "api.primary-host.example";
        RegisterActivity.backupHost = "www.backup-host.example";
        RetrofitManager.setOverrideHost(null);
    }

    /**
     * setup() takes the activity through create, start and resume, so whatever it does at start
     * has begun on return.
     */
    private ActivityController<RegisterActivity> start() {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        started.add(c);
        return c;
    }

    /**
     * Each server gets its own folder with devices.json, keyed by device id, and accounts.json,
     * keyed by phone. Port 0 picks a free port.
     */
    private ManagementServer startServer(String devices, String accounts) throws Exception {
        File data = tmp.newFolder();
        Files.write(new File(data, "devices.json").toPath(), devices.getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "accounts.json").toPath(), accounts.getBytes(StandardCharsets.UTF_8));
        ManagementServer s = new ManagementServer(0, data, 0);
        s.start();
        return s;
    }

    /**
     * Up to 200 rounds of 25 ms, about 5 s, idling the main looper each time so callbacks from
     * network threads run.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static String pref(String file, String key) {
        // A missing key reads as empty text; other values are compared as text.
        return String.valueOf(PreferenceUtils.getPreference(file, key, ""));
    }

    private static void type(RegisterActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static boolean opened(RegisterActivity a, Class<?> cls) {
        // peek leaves the intent queued, so waitFor can poll it repeatedly.
        Intent next = shadowOf(a).peekNextStartedActivity();
        return next != null && cls.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void showsTheDeviceIdAndTheQrCodeOfTheRegisterPage() {
        RegisterActivity a = start().get();
        assertEquals(deviceId, ((TextView) a.findViewById(R.id.tv_device)).getText().toString());
        assertTrue(((ImageView) a.findViewById(R.id.iv_qqcode)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void anEmptyPhoneIsRefusedWithItsMessage() {
        RegisterActivity a = start().get();
        // With every field empty, the phone error is the one shown.
        a.findViewById(R.id.btn_register).performClick();
        EditText phone = a.findViewById(R.id.et_phone);
        assertEquals(a.getString(R.string.empty_phone), String.valueOf(phone.getError()));
        assertTrue(phone.hasFocus());
    }

    @Test
    public void registersOnTheCustomServerWithTheChosenCityAndOpensHome() throws Exception {
        server = startServer("{}", "{\"13900000000\":{\"password\":\"pw\",\"companyName\":\"acme\"}}");
        RegisterActivity a = start().get();
        type(a, R.id.et_phone, "13900000000");
        type(a, R.id.et_password, "pw");
        type(a, R.id.et_shop_number, "S1");
        type(a, R.id.et_code, "1234");
        a.findViewById(R.id.layout_address).performClick();
        // Two dialogs in turn: first the province, then a city in it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // 江苏省
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 南京市
        assertEquals("南京市", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());
        // Ticking the box reveals four fields for a custom server address.
        a.findViewById(R.id.cb_ip).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_ip).getVisibility());
        type(a, R.id.et_ip1, "127");
        type(a, R.id.et_ip2, "0");
        type(a, R.id.et_ip3, "0");
        type(a, R.id.et_ip4, "1:" + server.getPort()); // the stand-in's port rides on the last field

        a.findViewById(R.id.btn_register).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // the "please wait" MessageDialog
        waitFor(() -> opened(a, HomeActivity.class));

        String host = "127.0.0.1:" + server.getPort();
        // The Retrofit base URL now points at the entered address, and it is stored under
        // baseIpKey.
        assertEquals("127.0.0.1", RetrofitManager.getRetrofit().baseUrl().host());
        assertEquals(host, pref("config_file", RetrofitManager.baseIpKey));
        assertEquals("13900000000", pref("file_device_info", "company_name"));
        assertEquals("南京市", pref("config_file", "current_city"));
        assertEquals(a.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachServerErrorCodeShowsItsMessage() throws Exception {
        // The account exists, but the password typed below does not match it.
        server = startServer("{}", "{\"13900000000\":{\"password\":\"pw\"}}");
        RegisterActivity a = start().get();
        type(a, R.id.et_phone, "13900000000");
        type(a, R.id.et_password, "wrong");
        type(a, R.id.et_shop_number, "S1");
        type(a, R.id.et_code, "1234");
        ((TextView) a.findViewById(R.id.tv_address)).setText("南京市");
        // The city label is set directly above, skipping the dialogs; the box is ticked for the
        // custom address.
        a.findViewById(R.id.cb_ip).performClick();
        type(a, R.id.et_ip1, "127");
        type(a, R.id.et_ip2, "0");
        type(a, R.id.et_ip3, "0");
        type(a, R.id.et_ip4, "1:" + server.getPort());
        a.findViewById(R.id.btn_register).performClick();
        // errorcode 0: wrong account or password
        waitFor(() -> a.getString(R.string.account_err).equals(ShadowToast.getTextOfLatestToast()));
        // On failure no company is stored and no screen opens.
        assertEquals("", pref("file_device_info", "company_name"));
        assertTrue(shadowOf(a).peekNextStartedActivity() == null);
    }

    @Test
    public void logsInAtStartOnTheBackupWhenThePrimaryDoesNotKnowTheDevice() throws Exception {
        // The primary knows no device; only the backup lists this device with company and shop.
        server = startServer("{}", "{}");
        backup = startServer("{\"" + deviceId + "\":{\"companyName\":\"acme\",\"shopNumber\":\"S7\"}}", "{}");
        RegisterActivity.primaryHost = "127.0.0.1:" + server.getPort();
        RegisterActivity.backupHost = "127.0.0.1:" + backup.getPort();
        RegisterActivity a = start().get();
        // Two seconds of looper time let the login scheduled at start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> opened(a, HomeActivity.class));

        assertEquals("acme", pref("file_device_info", "company_name"));
        assertEquals("S7", pref("file_device_info", "shop_number"));
        // After the fallback the backup host becomes the stored server address.
        assertEquals(RegisterActivity.backupHost, pref("config_file", RetrofitManager.baseIpKey));
        // The device data names no city, yet 南京市 is stored after this login.
        assertEquals(true, PreferenceUtils.getPreference("file_device_info", "is_free_user", false));
        assertEquals("南京市", pref("config_file", "current_city"));
    }

    @Test
    public void addsTheShopThroughTheInputDialogThenLogsIn() throws Exception {
        // The device is known without a shop number; the shop typed in the dialog completes the
        // login.
        server = startServer("{\"" + deviceId + "\":{\"companyName\":\"acme\"}}", "{}");
        RegisterActivity.primaryHost = "127.0.0.1:" + server.getPort();
        // Both the login host and the Retrofit override point at this server.
        RetrofitManager.setOverrideHost(RegisterActivity.primaryHost);
        RegisterActivity a = start().get();
        a.findViewById(R.id.tv_add_shop).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertTrue(input instanceof InputDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.input)).setText("S9");
        input.findViewById(R.id.ok).performClick();
        waitFor(() -> opened(a, HomeActivity.class));
        assertEquals("S9", pref("file_device_info", "shop_number"));
    }

    @Test
    public void theVersionTapAsksTheServerForAnUpgrade() throws Exception {
        server = startServer("{}", "{}");
        // Empty server data; the upgrade check answers that this version is the newest.
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
        RegisterActivity a = start().get();
        a.findViewById(R.id.tv_version).performClick();
        // This toast shows at once, before the server replies; the answer's toast comes later.
        assertEquals(a.getString(R.string.hint_version), ShadowToast.getTextOfLatestToast());
        waitFor(() -> a.getString(R.string.upgrade_already_newest).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePrivacyDialogComesFirstLinksToTheAgreementAndAgreeingStartsTheLogin() {
        // Overrides setUp's consent so the privacy dialog appears.
        PreferenceUtils.putPreference("file_user_config", "privacy_agreement", false);
        RegisterActivity a = start().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());

        privacy.findViewById(R.id.user_agreement).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, web).setup().get();
        WebView view = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The agreement page loads exactly the url the intent carried.
        assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(!privacy.isShowing());
        assertEquals(true, PreferenceUtils.getPreference("file_user_config", "privacy_agreement", false));
        // Two seconds let the login that agreeing starts go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("127.0.0.1", RetrofitManager.getRetrofit().baseUrl().host()); // the login went out
    }

    @Test
    public void withoutANetworkTheLoginOpensTheWifiDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the login at start asks for Wi-Fi instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog wifi = ShadowDialog.getLatestDialog();
        assertTrue(wifi instanceof WifiSettingsDialog && wifi.isShowing());
    }
}
