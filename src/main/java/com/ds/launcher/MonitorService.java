/*
 * Foreground service that watches whether this app's task is on top and relaunches HomeActivity
 * when it is not. It also sends a network-check broadcast at a fixed interval. A main-thread
 * Handler drives two runnables. MonitorReceiver changes the shared autoRestart flag and restarts
 * the foreground-check timer. onDestroy unregisters the receiver and clears every pending post.
 */
package com.ds.launcher;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.ds.util.AppConfig;
import com.ds.util.Logger;
import com.taobao.accs.base.BaseService;

import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 * 应用监控服务
 * </pre>
 */
public class MonitorService extends BaseService {
    /**
     * 定时检测前台的延迟
     */
    private static long checkDelay = 300000;

    /**
     * 网络检测间隔
     */
    private static long networkCheckInterval = 1000 * 60 * 60 * 2;
    /**
     * Seeded from AppConfig.autoRestart in onCreate and can be changed later by the restart broadcast.
     */
    boolean autoRestart;
    /**
     * Created on the main thread along with the service, so both runnables and the receiver's
     * rescheduling all run on the main looper.
     */
    private Handler handler = new Handler();
    private MonitorReceiver receiver;
    /**
     * Runs once each time it is posted and never reposts itself. It relaunches only when
     * autoRestart is on, no USB mass-storage device is attached and another package's task is on
     * top.
     */
    private java.lang.Runnable foregroundCheck = new java.lang.Runnable() {
        @Override
        public void run() {
            if (autoRestart && !hasUsbStorage(getApplicationContext())) {
                boolean foreground = isAppForeground();
                Logger.debug("foreground:" + foreground);
                if (!foreground) {
                    Logger.warn("MonitorService", "应用异常退出，正在重启...");
                    Intent launchIntent = new Intent(MonitorService.this, HomeActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                }
            }
        }
    };
    private java.lang.Runnable networkCheckTask = new java.lang.Runnable() {
        @Override
        public void run() {
            // Reposted before sending, giving one broadcast every 7,200,000 ms (1000 * 60 * 60 *
            // 2, two hours). onCreate posts the first run with zero delay, so a check goes out at
            // startup.
            handler.postDelayed(networkCheckTask, networkCheckInterval);
            sendNetworkCheckBroadcast();
        }
    };

    private void sendNetworkCheckBroadcast() {
        Intent networkIntent = new Intent("com.ds.launcher.check_network");
        sendBroadcast(networkIntent);
    }

    /**
     * <pre>
     * 判断当前插拔的设备中是否包含USB大容量存储设备
     * </pre>
     *
     * @return true - 包含 false - 不包含
     */
    private boolean hasUsbStorage(final Context appContext) {
        UsbManager manager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        // A null device list counts as no storage, so the foreground check can go ahead.
        if (deviceList == null) {
            Logger.debug("hasUsbStorage - false");
            return false;
        }

        for (UsbDevice device : deviceList.values()) {
            // Only the first interface of each device is checked, and the loop returns at the
            // first mass-storage match. Example: a lone keyboard reports the HID class, so the
            // result is false and restarts stay enabled.
            int interfaceClass = device.getInterface(0).getInterfaceClass();
            Logger.debug("hasUsbStorage - deviceName:" + device.getDeviceName() + ", interfaceClass:" + interfaceClass);
            if (device.getInterface(0).getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                return true;
            }
        }
        Logger.debug("hasUsbStorage - false");
        return false;
    }

    public boolean isAppForeground() {
        String currentPackageName = getApplicationContext().getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);

        // Missing task information counts as foreground, so it never causes a relaunch.
        if (runningTasks == null || runningTasks.isEmpty()) {
            return true;
        }
        ActivityManager.RunningTaskInfo anInfo = runningTasks.get(0);
        String activityPackageName = anInfo.topActivity.getPackageName();
        return activityPackageName.equals(currentPackageName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        autoRestart = AppConfig.autoRestart;
        Logger.verbose("MonitorService", "MonitorService onCreate, autoRestart =" + autoRestart);
        // The first foreground check fires checkDelay (300000 ms, five minutes) after creation.
        handler.postDelayed(foregroundCheck, checkDelay);
        receiver = new MonitorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ds.launcher.restart");
        filter.addAction("com.ds.launcher.home_background");
        registerReceiver(receiver, filter);

        int NOTIFICATION_ID = 9372;
        try {
            int iconId = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.icon;
            // A notification without a small icon is rejected, so the service skips foreground
            // promotion when the app has no icon. Notification.Builder.build() needs API 16, hence
            // the version check.
            if (iconId != 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    Notification.Builder builder = new Notification.Builder(this);
                    builder.setSmallIcon(iconId);
                    Notification noti = builder.build();
                    startForeground(NOTIFICATION_ID, noti);
                }
            }
        } catch (Throwable e) {
            // Failure is only logged, and the service keeps running without foreground status.
            Logger.verbose("MonitorService", "MonitorService startForeground failed");
        }
        handler.postDelayed(networkCheckTask, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            this.stopForeground(true);
        } catch (Throwable ignored) {
        }
        Logger.warn("MonitorService", "MonitorService onDestroy");
        unregisterReceiver(receiver);
        // A null token removes every pending foregroundCheck and networkCheckTask post, so neither
        // fires after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public class MonitorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.trace("MonitorService", "MonitorReceiver - action:" + intent.getAction());
            if ("com.ds.launcher.restart".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Bundle.getBoolean returns false when the key is absent, so a restart
                    // broadcast whose extras lack this key turns auto-restart off.
                    boolean autoRestart = bundle.getBoolean("autoRestart");
                    Logger.verbose("MonitorService", "Monitor changed, autoRestart =" + autoRestart);
                    MonitorService.this.autoRestart = autoRestart;
                }
            } else if ("com.ds.launcher.home_background".equals(intent.getAction())) {
                // home 进入后台，重新计时前台检测
                handler.removeCallbacks(foregroundCheck);
                // Removing first keeps at most one check pending, so it fires five minutes after
                // the latest broadcast.
                handler.postDelayed(foregroundCheck, checkDelay);
            }
        }
    }
}
