/*
 * Process-wide startup. It stores the singleton, registers itself on EventBus, sets up the
 * FallbackDevice helper and registers with PushAgent. It then starts log upload, enables the boot
 * receiver, loads saved settings into AppConfig's static fields and starts CrashReport.
 * deviceTokenReady is shared between the push callback and onNetEvent: a failed registration
 * clears it, and the next NET_AVAILABLE event registers again. The three bitmaps are decoded
 * lazily and cached.
 */
package com.ds.launcher;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ds.event.NetEvent;
import com.ds.messge_push.MyUmengMessageService;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.DeviceInfo;
import com.ds.util.FileOperator;
import com.ds.util.LogUploader;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.FallbackDevice;
import com.ds.util.device.XiaomiDevice;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class MyApplication extends Application {

    /**
     * Static device-control implementation, set to a FallbackDevice early in onCreate.
     */
    public static DeviceControl helper;

    private static MyApplication instance;
    private Bitmap logoBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap placeholderBitmap;
    private PushAgent pushAgent;
    /**
     * True only between a successful push registration and a later failure. onNetEvent reads it to
     * decide whether to register again.
     */
    private boolean deviceTokenReady;

    public static MyApplication getInstance() {
        return instance;
    }

    private void loadAdConfig() {
        try {
            // Each JSON entry has its own try, so one unreadable entry still lets the others load.
            // An empty string leaves the AppConfig field unchanged.
            String str = (String) PreferenceUtils.getPreference("file_ad_config", "image_settings", "");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new Gson().fromJson(str, JSONObject.class);
                if (json != null) AppConfig.imageSettings = json;
            }
        } catch (Exception ignored) {
        }
        try {
            String str = (String) PreferenceUtils.getPreference("file_ad_config", "loop_play_file_config", "");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new Gson().fromJson(str, JSONObject.class);
                if (json != null) AppConfig.loopPlayFileConfig = json;
            }
        } catch (Exception ignored) {
        }
        try {
            String str = (String) PreferenceUtils.getPreference("file_ad_config", "price_data", "");
            if (!TextUtils.isEmpty(str)) {
                JSONObject json = new Gson().fromJson(str, JSONObject.class);
                if (json != null) AppConfig.priceData = json;
            }
        } catch (Exception ignored) {
        }

        // One try covers all the remaining settings. If any step throws, every later assignment in
        // this block is skipped, and those fields keep their previous values.
        try {
            // Booleans default to their current AppConfig values, so a missing key keeps the
            // built-in setting. Screen orientation instead falls back to 0.
            AppConfig.autoRestart = (Boolean) PreferenceUtils.getPreference("file_settings", "auto_restart", AppConfig.autoRestart);
            AppConfig.syncPlay = (Boolean) PreferenceUtils.getPreference("file_settings", "SYNC_PLAY", AppConfig.syncPlay);
            AppConfig.callAuthority = (Boolean) PreferenceUtils.getPreference("file_settings", "CALL_AUTHORITY", AppConfig.callAuthority);
            AppConfig.screenOrientation = (Integer) PreferenceUtils.getPreference("file_settings", "screen_orientation", 0);

            // 兼容老版本的配置项
            if (PreferenceUtils.containsKey("file_settings", "origin_media_enable")) {
                // Turns the old flag into a player-type name: true becomes SYSTEM and false
                // becomes IJK, and null is then written under the old key.
                boolean originEnable = (Boolean) PreferenceUtils.getPreference("file_settings", "origin_media_enable", XiaomiDevice.isOldXiaomi());
                PreferenceUtils.putPreference("file_settings", "origin_media_enable", null);
                PreferenceUtils.putPreference("file_settings", "media_player_type", (originEnable ? PlayerType.SYSTEM : PlayerType.IJK).name());
            }
            String playerType = (String) PreferenceUtils.getPreference("file_settings", "media_player_type", AppConfig.playerType.name());
            // valueOf needs an exact constant name such as "EXO". Any other stored string throws
            // and ends the block.
            AppConfig.playerType = PlayerType.valueOf(playerType);

            String batchNos = (String) PreferenceUtils.getPreference("file_ad_config", "un_play_batch_nos", "");
            if (!TextUtils.isEmpty(batchNos)) {
                // A comma-separated list whose entries are appended to the existing unPlayBatchNos, not
                // replacing it.
                String[] split = batchNos.split(",");
                // String.split keeps empty entries in the middle and drops trailing ones. Example:
                // "A,,B," appends "A", "" and "B".
                AppConfig.unPlayBatchNos.addAll(Arrays.asList(split));
            }
            // Assigned every time with an empty default, unlike the JSON entries above, which are
            // set only when the stored value is non-empty.
            AppConfig.loopBatchNo = (String) PreferenceUtils.getPreference("file_ad_config", "loop_play_batch_no", "");
            AppConfig.loopBgmBatchNo = (String) PreferenceUtils.getPreference("file_ad_config", "loop_play_bgm_batch_no", "");
            // Application.onCreate runs in every process of the app, so this summary is logged
            // only from the main process.
            if (isMainProcess()) {
                Logger.info("播放器:" + playerType
                        + "\n后台自启动:" + AppConfig.autoRestart
                        + "\n屏幕方向:" + AppConfig.screenOrientation
                        + "\n局域网同步播放:" + AppConfig.syncPlay
                );
            }
        } catch (Exception e) {
            Logger.error("config read failed:" + e);
        }
    }

    public void initLogUpload() {
        // If the upload fails, the local log path is zipped to basePath + deviceId + "_log.zip"
        // and that single file is uploaded instead. Any error there is only printed.
        LogUploader.upload(AppPaths.logDir, new LogUploader.UploadCallback() {
            @Override
            public void onFailure(String msg, Throwable throwable, String localPath) {
                Logger.error(msg);
                try {
                    String zipFile = AppPaths.basePath + DeviceControl.getDeviceId() + "_log.zip";
                    FileOperator.zipPath(localPath, zipFile);
                    LogUploader.uploadFile(zipFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void enableBootReceiver() {
        ComponentName cn = new ComponentName(getPackageName(), BootCompleteReceiver.class.getName());
        // Enables BootCompleteReceiver at every start so boot broadcasts reach it. DONT_KILL_APP
        // keeps this process running through the change.
        getPackageManager().setComponentEnabledSetting(cn,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    private void initHelper() {
        helper = new FallbackDevice();
    }

    private boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses(); // 获取运行的所有程序
        // Without a process list the main process cannot be confirmed, so the result is false.
        if (processInfos == null) return false;
        String processName = "";
        // Each pid belongs to one process, so at most one entry matches. The main process is the
        // one named after the package, which is Android's default process name.
        for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
            }
        }
        Logger.info("process=" + processName);
        return getPackageName().equals(processName);
    }

    public Bitmap getLogoBitmap() {
        // Decoded on the first call and reused afterwards; all three bitmap getters work this way.
        if (this.logoBitmap == null) {
            this.logoBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher);
        }
        return this.logoBitmap;
    }

    public Bitmap getBackgroundBitmap() {
        if (this.backgroundBitmap == null) {
            // The drawable chosen depends on whether DeviceInfo's company name equals a fixed
            // value.
            this.backgroundBitmap = BitmapFactory.decodeResource(this.getResources(), "mxbc".equals(DeviceInfo.getCompanyName()) ? R.drawable.list_icon_wang : R.drawable.list_icon);
        }
        return this.backgroundBitmap;
    }

    public Bitmap getPlaceholderBitmap() {
        if (this.placeholderBitmap == null) {
            this.placeholderBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_background);
        }
        return this.placeholderBitmap;
    }


    private IUmengRegisterCallback umengCallback = new IUmengRegisterCallback() {

        @Override
        public void onSuccess(String deviceToken) {
            deviceTokenReady = true;
            //注册成功会返回device token
            Logger.info("Umeng deviceToken = " + deviceToken);
            String tokenInPref = (String) PreferenceUtils.getPreference("file_device_info", "device_token", "");
            // When nothing is stored, the default is empty, so a first registration also counts as
            // a change and triggers a device re-submission.
            if (!tokenInPref.equals(deviceToken)) {
                // device_token有变化，重新提交设备信息
                EventBus.getDefault().post(new NetEvent(NetEvent.CLIENT_INIT_TO_SERVER));
            }
            PreferenceUtils.putPreference("file_device_info", "device_token", deviceToken);
            // A sticky post keeps the event for subscribers that register later, so they still
            // learn that the token is ready.
            EventBus.getDefault().postSticky(new NetEvent(NetEvent.UMENG_TOKEN_INIT));
        }

        @Override
        public void onFailure(String s, String s1) {
            // Cleared so that the next NET_AVAILABLE event starts registration again.
            deviceTokenReady = false;
            Logger.info("Umeng deviceToken-onFailure " + s + "==" + s1);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance works for anything the steps below trigger.
        instance = this;
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initHelper();
        pushAgent = PushAgent.getInstance(this);
        pushAgent.setPushIntentServiceClass(MyUmengMessageService.class);
        pushAgent.register(umengCallback);
        initLogUpload();
        enableBootReceiver();
        loadAdConfig();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        CrashReport.setDeviceId(getApplicationContext(), DeviceControl.getDeviceId());
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        String command = event.getCommand();
        // Registration is retried only while no token is ready. Once registration has succeeded,
        // further network-available events do nothing here.
        if (command.equals(NetEvent.NET_AVAILABLE) && !deviceTokenReady) {
            pushAgent.register(umengCallback);
        }
    }
}
