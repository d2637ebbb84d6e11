/*
 * Shows the device registration screen and keeps trying to log the device in until a server
 * accepts it, then opens HomeActivity and finishes. onCreate clears most saved settings, builds
 * the views and, after a 2 second delay or after the privacy dialog is accepted, starts the first
 * login round. Each round tries an ordered list of servers one after another through
 * tryLoginServers, and retryRunnable repeats the round with a growing interval. Network callbacks
 * and event bus events refresh the shown device id and the registration page in the scan fragment,
 * and can trigger an extra round. Remote control keys and repeated taps open the settings or the
 * device id dialog.
 */
package com.ds.launcher.register;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.R;
import com.ds.net.bean.LoginBean;
import com.ds.ui.RegisterMenuGroup;
import com.ds.ui.dialog.DeviceIdDialog;
import com.ds.ui.dialog.LoadingDialog;
import com.ds.ui.dialog.NoNetworkDialog;
import com.ds.ui.dialog.PrivacyDialog;
import com.ds.util.device.DeviceInfo;
import com.ds.util.device.NetworkListener;
import com.ds.util.AccountInfo;
import com.ds.util.DisplayRotation;
import com.ds.util.Logger;
import com.ds.util.NetworkUtil;
import com.ds.util.Prefs;
import com.ds.util.SystemUtil;
import com.ds.widget.weather.WeatherConfig;

import core.net.api.ApiClient;
import core.net.api.picker.CityPickerDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterActivityNew extends Activity {

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Times of the last back press and the last back long press, used to detect a second press
     * within the exit or settings window.
     */
    private long lastBackPressTime, lastLongPressTime;
    /**
     * Times of recent taps on the device id, holding at most six entries between calls to
     * countTap.
     */
    LinkedList<Long> mHits = new LinkedList<>();
    private NoNetworkDialog noNetworkDialog;
    private CityPickerDialog cityPicker;
    private LoadingDialog loadingDialog;

    /**
     * Used as the privacy dialog's accept callback, so the first login round waits until the
     * agreement is given.
     */
    private void scheduleInit() {
        handler.postDelayed(loadRunnable, 2000);
    }

    /**
     * True only when the agreement was never saved as accepted and the application says one is
     * required; while true, retries and network-triggered logins are skipped.
     */
    private boolean needPrivacyAgreement() {
        return !(boolean) Prefs.get("file_user_config", "privacy_agreement", false) && MyApplication.instance.isPrivacyRequired();
    }

    private Runnable loadRunnable = this::onInitTimeout;
    /**
     * Retry interval in milliseconds, doubled by retryRunnable before each repeat.
     */
    private int delay = 30000;
    /**
     * Repeats a login round; retryLogin posts this runnable again, so the chain continues until
     * the privacy check or a missing network makes it return without calling retryLogin. Intervals
     * go 30, 60, 120, 240, 480 and then stay at 960 seconds, because doubling stops once delay
     * reaches 960000.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (needPrivacyAgreement())
                return;
            if (NetworkUtil.isAvailable(RegisterActivityNew.this)) {
                // the retry interval doubles until it reaches 16 minutes
                if (delay < 1000 * 60 * 16)
                    delay += delay;
                retryLogin();
            }
        }
    };
    private RegisterScanFragment scanFragment;
    private RegisterManualFragment manualFragment;
    private RegisterActivationFragment activationFragment;
    private RegisterMenuGroup menuGroup;
    private TextView deviceIdText;
    private TextView cityView;
    /**
     * Only the IP address callback is used: the first address seen ends the initial loading dialog
     * and fills in the device details.
     */
    private NetworkListener networkListener = new NetworkListener() {
        @Override
        public void onNetworkStateChanged(boolean state) {

        }

        @Override
        public void onIpAddress(String ipAddress) {
            loadingDialog.dismiss();
            refreshDeviceInfo();
        }
    };

    /**
     * Loads the registration page into the scan fragment. It returns early when the fragment is
     * not built yet, when there is no device id, or when there is no saved token and no network.
     * Without a token the device id is sent as uToken.
     */
    private void reportDeviceInfo() {
        if (scanFragment == null) return;
        String device_id = DeviceInfo.getDeviceId();
        if (TextUtils.isEmpty(device_id))
            return;
        String f = AccountInfo.getToken();
        if (TextUtils.isEmpty(f) && !NetworkUtil.isAvailable(MyApplication.getContext()))
            return;
        if (TextUtils.isEmpty(f)) {
            f = device_id;
        }
        // The host comes from the saved server setting, and the first "api" in the URL becomes
        // "ym", so a host starting with "api" is switched to the matching "ym" host on port 8080.
        String server_ip = (String) Prefs.get("config_file", ApiClient.KEY_SERVER, "api.launcher.example");
        String url = "http://" + server_ip + ":8080/DSManage/";
        url = url.replaceFirst("api", "ym");
        url += "user/userInfo!gotoDeviceRegister.do?rsl=" + DisplayRotation.screenWidth + "x" + DisplayRotation.screenHeight +
                "&device_id=" + device_id + "&server_ip=" + server_ip + "&uToken=" + f;
        scanFragment.loadUrl(url);
    }

    /**
     * Tries servers in list order, one request at a time. The head is taken and removed before the
     * request is queued, and each failure, error, rejected result or refused device id calls back
     * in with the shortened list, so the attempt ends after success or once the list is empty.
     */
    private void tryLoginServers(List<String> servers, String device_id) {
        if (servers.isEmpty())
            return;
        if (TextUtils.isEmpty(device_id))
            return;
        String server = servers.get(0);
        Logger.info(device_id + " try login to: " + server);
        Call<LoginBean> loginCall =  ApiClient.forHost(server).create(ApiClient.DeviceApi.class).login(device_id);
        servers.remove(server);
        loginCall.enqueue(new ApiClient.ResultCallback<LoginBean>() {
            private void tryNextServer(List<String> servers, String device_id) {
                tryLoginServers(servers, device_id);
            }

            // Runs on the UI thread: it keeps the server that answered, copies company, shop,
            // free-user and default picture values from the reply into memory and preferences, and
            // then replaces this screen with HomeActivity.
            private void onLoginSuccess(String server, LoginBean body) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("login register success to " + ApiClient.current().a().m());
                        Prefs.put("config_file", ApiClient.KEY_SERVER, server);
                        ApiClient.reset();
                        AccountInfo.setCompanyName(body.getCompanyName());
                        AccountInfo.setShopNumber(body.getShopNumber());
                        Prefs.put("file_device_info", "company_name", body.getCompanyName());
                        Prefs.put("file_device_info", "shop_number", body.getShopNumber());
                        // Saves the current weather city, or a fixed default city name when none
                        // is set.
                        Prefs.put("config_file", WeatherConfig.KEY_CITY,
                                TextUtils.isEmpty(WeatherConfig.city) ? "南京市" : WeatherConfig.city);
                        Prefs.put("file_device_info", "is_free_user", body.isFree());
                        DisplayRotation.defaultPictureHorizontal = body.getDefaultPictureHorizontal();
                        DisplayRotation.defaultPictureVertical = body.getDefaultPictureVertical();
                        Prefs.put("file_ad_config", "default_picture_horizontal", DisplayRotation.defaultPictureHorizontal);
                        Prefs.put("file_ad_config", "default_picture_vertical", DisplayRotation.defaultPictureVertical);
                        if (!DeviceInfo.isBound())
                            Toast.makeText(RegisterActivityNew.this, R.string.bind_device_tip, Toast.LENGTH_LONG).show();
                        startActivity(new Intent(RegisterActivityNew.this, HomeActivity.class));
                        finish();
                    }
                });
            }

            @Override
            public void onSuccess(Response<LoginBean> response) {
                LoginBean body = response.body();
                /*
                 * 服务端拒绝此id
                 */
                if (body.getInvalidDeviceIds() != null && body.getInvalidDeviceIds().contains(device_id)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RegisterActivityNew.this, "非法的设备编号,请重新注册", Toast.LENGTH_SHORT).show();
                            DeviceInfo.invalidDeviceIds.addAll(body.getInvalidDeviceIds());
                            StringBuilder builder = new StringBuilder();
                            for (int i = 0; i < body.getInvalidDeviceIds().size(); i++) {
                                builder.append(body.getInvalidDeviceIds().get(i));
                                if (i < body.getInvalidDeviceIds().size() - 1)
                                    builder.append(",");
                            }
                            Prefs.put("file_device_id", "invalid_device_ids", builder.toString());
                            String deviceId = MyApplication.instance.resetDeviceId();
                            deviceIdText.setText("设备编号：" + deviceId);
                            reportDeviceInfo();
                            Logger.warn("非法的设备编号:" + device_id + ",重新获取id=" + deviceId);
                        }
                    });
                    tryNextServer(servers, device_id);
                    return;
                }

                // A result of 1 means success; any other value moves on to the next server.
                if (body.getResult() == 1) {
                    Logger.info("login register success to " + ApiClient.current().a().m());
                    onLoginSuccess(server, body);
                } else {
                    tryNextServer(servers, device_id);
                }
            }

            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                super.onFailure(call, t);
                tryNextServer(servers, device_id);
            }

            @Override
            public void onError(Response<LoginBean> response) {
                super.onError(response);
                tryNextServer(servers, device_id);
            }

        });

    }


    // seven taps within two seconds open the device id dialog
    private void countTap() {
        long l = System.currentTimeMillis();
        mHits.add(l);
        if (mHits.size() > 6) {
            long firstTap = mHits.removeFirst();
            if (l - firstTap < 2000) {
                mHits.clear();
                showDeviceIdDialog();
            }
        }
    }

    private void showDeviceIdDialog() {
        new DeviceIdDialog(RegisterActivityNew.this, deviceId -> onDeviceIdEntered(deviceId)).show();
    }

    /**
     * A new dialog is made each time the network is missing; when the network is back, only an
     * open dialog is closed.
     */
    private void updateNoNetworkDialog() {
        if (!NetworkUtil.isAvailable(this)) {
            noNetworkDialog = new NoNetworkDialog(this);
            noNetworkDialog.show();
        } else if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
            noNetworkDialog.dismiss();
        }
    }

    /**
     * Uses the real display size on API 17 and newer, which includes system bars; the values feed
     * the rsl parameter of the registration URL.
     */
    private void updateScreenSize() {
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            getWindowManager().getDefaultDisplay().getRealSize(point);
        } else {
            getWindowManager().getDefaultDisplay().getSize(point);
        }
        DisplayRotation.screenWidth = point.x;
        DisplayRotation.screenHeight = point.y;
    }

    /**
     * Registers for events first, then wipes the listed preference files while keeping the server
     * and custom server values saved under config_file across the clear.
     */
    private void resetConfig() {
        EventBus.getDefault().register(this);
        updateScreenSize();
        String Server = (String) Prefs.get("config_file", ApiClient.KEY_SERVER, "api.launcher.example");
        String token = (String) Prefs.get("config_file", ApiClient.KEY_CUSTOM_SERVER, "");
        Prefs.clear("config_file");
        Prefs.clear("power_time_off_file");
        Prefs.clear("file_device_info");
        Prefs.clear("file_ad_config");
        Prefs.clear("file_insert_message");
        Prefs.clear("file_remote_control_record");
        Prefs.clear("file_volume_plan");
        Prefs.clear("price_list");
        Prefs.put("config_file", ApiClient.KEY_SERVER, Server);
        Prefs.put("config_file", ApiClient.KEY_CUSTOM_SERVER, token);

    }

    /**
     * Shows the current device id and the first entry of the city info, then reloads the
     * registration page.
     */
    private void refreshDeviceInfo() {
        String deviceId = DeviceInfo.getDeviceId();
        deviceIdText.setText("设备编号：" + deviceId);
        cityView.setText(getString(R.string.register_city) + SystemUtil.getCityInfo(this)[0]);
        reportDeviceInfo();
    }

    /**
     * Fragment instances are built once and reused by switchRegisterMode. The device id text
     * counts taps for the hidden device id dialog.
     */
    private void initViews() {
        scanFragment = RegisterScanFragment.newInstance();
        manualFragment = RegisterManualFragment.newInstance();
        activationFragment = RegisterActivationFragment.newInstance();
        menuGroup = (RegisterMenuGroup) findViewById(R.id.register_menu_group);
        menuGroup.setOnMenuSelectedListener(mode -> switchRegisterMode(mode));

        deviceIdText = (TextView) findViewById(R.id.device_id_btn);
        cityView = (TextView) findViewById(R.id.register_city);
        cityView.setOnFocusChangeListener((v, hasFocus) -> onCityFocusChanged(v, hasFocus));
        cityView.setEnabled(MyApplication.instance.isCityEditable());
        cityView.setOnClickListener(v -> onCityClick(v));
        deviceIdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countTap();
            }
        });
    }

    private void onDeviceIdEntered(String value) {
        reportDeviceInfo();
        retryLogin();
    }

    /**
     * Replaces the content container with the fragment for the chosen menu entry; unknown ids are
     * ignored.
     */
    private void switchRegisterMode(int mode) {
        if (mode == R.id.me_scan) {
            getFragmentManager().beginTransaction().replace(R.id.content, scanFragment, "rm_scan").commit();
        } else if (mode == R.id.me_manual) {
            getFragmentManager().beginTransaction().replace(R.id.content, manualFragment, "rm_manual").commit();
        } else if (mode == R.id.me_activation_code) {
            getFragmentManager().beginTransaction().replace(R.id.content, activationFragment, "rm_activation_code").commit();
        }
    }

    private void onCityFocusChanged(View view, boolean hasFocus) {
        cityView.setActivated(hasFocus);
    }

    private void onCityClick(View v) {
        com.lljjcoder.citylist.a.b.b(this, getString(R.string.provinces_data));
        if (cityPicker == null) {
            cityPicker = new CityPickerDialog(this);
        }
        cityPicker.show(true);
    }

    /**
     * Runs once after the startup delay: shows or hides the no-network dialog and starts the first
     * login round.
     */
    private void onInitTimeout() {
        updateNoNetworkDialog();
        retryLogin();
    }

    /**
     * Server order depends on whether the alternate server is preferred; a saved custom server is
     * always tried last. Each call also restarts the retry timer with the current delay, so calls
     * from events do not stack extra retry chains.
     */
    public void retryLogin() {
        String device_id = DeviceInfo.getDeviceId();
        List<String> servers = new ArrayList<>();
        if (DeviceInfo.isAlternateServerPreferred()) {
            servers.add("aocapi.launcher.example");
            servers.add("api.launcher.example");

        } else {
            servers.add("api.launcher.example");
            servers.add("aocapi.launcher.example");
        }
        String Token = (String) Prefs.get("config_file", ApiClient.KEY_CUSTOM_SERVER, "");
        if (!TextUtils.isEmpty(Token))
            servers.add(Token);
        tryLoginServers(servers, device_id);
        handler.removeCallbacks(retryRunnable);
        handler.postDelayed(retryRunnable, delay);
    }

    /**
     * Creates the dialog only on first use; onCreate already creates one.
     */
    public LoadingDialog getLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        return loadingDialog;
    }

    @Override
    public void onBackPressed() {
        // When the application locks the back key, back does nothing.
        if (MyApplication.instance.isBackLocked())
            return;
        long now = System.currentTimeMillis();
        // A second back press within 2 seconds finishes and exits the app; otherwise a prompt is
        // shown. The time is stored either way.
        if (now - lastBackPressTime < 2000) {
            finish();
            SystemUtil.exitApp();
        } else {
            Toast.makeText(this, R.string.prompt_exit, Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = now;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Without the agreement, loadRunnable is only scheduled once the privacy dialog calls
        // back.
        if (needPrivacyAgreement()) {
            new PrivacyDialog(this, () -> scheduleInit()).show();
        } else {
            handler.postDelayed(loadRunnable, 2000);
        }
        // resetConfig registers with the event bus before initViews, so a sticky network event
        // delivered on registration finds no scan fragment and reportDeviceInfo returns early; the
        // page is loaded later by the IP address callback.
        resetConfig();
        initViews();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadingDialog.setMessage("初始化中...");
        MyApplication.instance.addNetworkListener(networkListener);
        MyApplication.instance.checkNetwork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post, which stops both the startup runnable and the retry chain.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (cityPicker != null) {
            cityPicker.release();
        }
        MyApplication.instance.removeNetworkListener(networkListener);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = System.currentTimeMillis();
                // Two back long presses within 3 seconds open the settings; the time is only
                // stored when they do not.
                if (now - lastLongPressTime < 3000) {
                    MyApplication.instance.openSettings(this);
                } else {
                    lastLongPressTime = now;
                }
                return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Enter and the D-pad centre key click the focused view, so the screen works with a
            // remote control.
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                View view = getWindow().getDecorView();
                View focusView = view.findFocus();

                if (focusView != null)
                    focusView.performClick();
                break;
            // Each D-pad up press counts as a tap toward the device id dialog.
            case KeyEvent.KEYCODE_DPAD_UP:
                countTap();
                break;
            case KeyEvent.KEYCODE_MENU:
                MyApplication.instance.openSettings(this);
                break;
        }
        // The default handling still runs after each case.
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Sticky events are delivered on the main thread, including one posted before registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNetEvent(NetEvent event) {
        String command = event.getCommand();
        switch (command) {
            // With network back, the page is reloaded and a login round starts unless the privacy
            // agreement is still pending.
            case "NET_AVAILABLE":
                reportDeviceInfo();
                if (!needPrivacyAgreement())
                    retryLogin();
                if (noNetworkDialog != null && noNetworkDialog.isShowing()) {
                    noNetworkDialog.dismiss();
                }
                break;
            case "UMENG_TOKEN_INIT":
                // This event is removed from the sticky store once handled, so it is not delivered
                // again.
                EventBus.getDefault().removeStickyEvent(event);
                reportDeviceInfo();
                break;
            // A registration completed elsewhere triggers an immediate login round.
            case "CLIENT_REGISTER_SUCCESS":
                Logger.info("register success");
                retryLogin();
                break;
        }
    }
}
