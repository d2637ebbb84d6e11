package com.ds.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.ds.event.RemoteCommand;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.PlayerType;
import com.ds.launcher.R;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import androidx.test.platform.app.InstrumentationRegistry;

import app.net.RetrofitManager;
import server.ManagementServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings dialog and the other dialogs of the home screen, opened by their keys and commands. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HomeActivity home;
    private ManagementServer server;

    @Before
    public void setUp() {
        PreferenceUtils.putPreference("file_device_info", "company_name", "acme");
        // Nothing answers here, so the home screen's own requests fail at once.
        RetrofitManager.setOverrideHost("127.0.0.1:9");
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a remote control, no touch
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Destroying the home screen ends the process, so it is only let go of here.
        if (EventBus.getDefault().isRegistered(home)) EventBus.getDefault().unregister(home);
        if (server != null) server.stop();
        RetrofitManager.setOverrideHost(null);
        AppConfig.playerType = PlayerType.IJK;
        AppConfig.screenOrientation = 0;
        AppConfig.autoRestart = true;
        DeviceInfo.setCompanyName("");
        AppConfig.syncPlay = false;
    }

    private static void press(KeyEvent.Callback target, int keyCode) {
        target.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        target.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void dispatch(Dialog dialog, int keyCode) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog openSettings() {
        press(home, KeyEvent.KEYCODE_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(DeviceControl.getDeviceId(), ((TextView) dialog.findViewById(R.id.id_label)).getText().toString());
        return dialog;
    }

    @Test
    public void menuOpensTheSettingsAndEnterOnTheFocusedSwitchStoresAndAppliesThePlayer() {
        AppConfig.playerType = PlayerType.IJK;
        AlertDialog dialog = openSettings();
        dialog.findViewById(R.id.system_player_switch).requestFocus();
        dispatch(dialog, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals(PlayerType.SYSTEM, AppConfig.playerType);
        assertEquals("SYSTEM", PreferenceUtils.getPreference("file_settings", "media_player_type", ""));
        // the change takes effect after a restart, which is offered at once
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(restart.isShowing());
        assertEquals(home.getString(R.string.needRestart), shadowOf(restart).getMessage().toString());
    }

    @Test
    public void anEmptyDeviceNameIsRefusedAndANewOneIsSentToTheServer() throws Exception {
        File data = tmp.newFolder();
        Files.write(new File(data, "devices.json").toPath(),
                ("{\"" + DeviceControl.getDeviceId() + "\":{\"companyName\":\"acme\"}}").getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());

        AlertDialog dialog = openSettings();
        ((EditText) dialog.findViewById(R.id.deviceName)).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.getString(R.string.deviceNameRequire), ShadowToast.getTextOfLatestToast());

        dialog = openSettings();
        ((EditText) dialog.findViewById(R.id.deviceName)).setText("Lobby");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The log of all requests: the login's own report without a name may come after this one.
        File sent = new File(data, "received/requests.log");
        for (int i = 0; i < 200 && !"Lobby".equals(PreferenceUtils.getPreference("file_device_info", "device_name", "")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Lobby", PreferenceUtils.getPreference("file_device_info", "device_name", ""));
        assertTrue(new String(Files.readAllBytes(sent.toPath()), StandardCharsets.UTF_8).contains("deviceName=Lobby"));
        assertEquals(home.getString(R.string.updateDeviceInfoSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDirectionAutoRestartAndSyncPlayAreStoredAndApplied() {
        AlertDialog dialog = openSettings();
        ((android.widget.Spinner) dialog.findViewById(R.id.orientationSpinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, AppConfig.screenOrientation);
        assertEquals(90, PreferenceUtils.getPreference("file_settings", "screen_orientation", 0));

        boolean restart = AppConfig.autoRestart;
        dialog.findViewById(R.id.auto_restart).performClick();
        assertEquals(!restart, AppConfig.autoRestart);
        android.content.Intent sent = shadowOf(home.getApplication()).getBroadcastIntents()
                .stream().filter(i -> "com.ds.launcher.restart".equals(i.getAction())).findFirst().get();
        assertEquals(!restart, sent.getBooleanExtra("autoRestart", restart));

        dialog.findViewById(R.id.sync_play).performClick();
        assertEquals(true, AppConfig.syncPlay);
        assertEquals(true, PreferenceUtils.getPreference("file_settings", "SYNC_PLAY", false));
    }

    @Test
    public void backClosesTheSettings() {
        AlertDialog dialog = openSettings();
        dispatch(dialog, KeyEvent.KEYCODE_BACK);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theHelpButtonOpensTheBatchListWhoseFirstFocusOkPlaysAll() {
        PreferenceUtils.putPreference("file_ad_config", "loop_play_batch_no", "B1");
        AlertDialog dialog = openSettings();
        dialog.findViewById(R.id.btnHelp).performClick();
        assertFalse(dialog.isShowing());
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof ImageSelectDialog && list.isShowing());
        shadowOf(Looper.getMainLooper()).idle(); // lays the grid out and gives it its first focus
        dispatch(list, KeyEvent.KEYCODE_DPAD_CENTER); // the first focus is "play all", after its header
        assertFalse(list.isShowing());
        assertEquals("", PreferenceUtils.getPreference("file_ad_config", "loop_play_batch_no", "B1"));
    }

    @Test
    public void theDeviceInfoCommandOpensTheInfoDialogWhichAnyKeyCloses() {
        EventBus.getDefault().post(new RemoteCommand("show_device_info"));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof InfoDialog && info.isShowing());
        assertEquals(DeviceControl.getDeviceId(), ((TextView) info.findViewById(R.id.info)).getText().toString());
        dispatch(info, KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(info.isShowing());
    }
}
