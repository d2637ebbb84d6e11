package com.galviren.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

import com.taobao.accs.base.BaseService;

import java.util.Collection;
import java.util.HashMap;

/**
 * Watchdog that periodically brings the external launcher's HomeActivity back, sends a
 * network-check broadcast, and keeps KeepAliveRemoteService bound.
 */
public class MonitorService extends BaseService {

//----------------------------------------------------------------------------------------------------------------------------------
// 静态变量
//----------------------------------------------------------------------------------------------------------------------------------

    public static boolean periodicCheckEnabled;
    /**
     * Static flags. They are read only in onCreate, so they must be set before the service is
     * created.
     */
    public static boolean bootCheckEnabled;
    /**
     * Read on each periodic check, so a change takes effect on the next one.
     */
    public static boolean autoRestart;

//----------------------------------------------------------------------------------------------------------------------------------
// 成员变量
//----------------------------------------------------------------------------------------------------------------------------------

    /* 本地服务Binder */
    private MonitorBinder binder;
    /* 本地服务连接 */
    private MonitorServiceConnection connection;
    /* Handler */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Handler on the main looper, so all handler work runs on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 = periodic home check every 5 min, 2 = network-check broadcast every 2 h, 3 =
            // one-shot boot start. Cases 1 and 2 re-post before doing their work, so an exception
            // in that work does not stop the loop.
            switch (msg.what) {
                case 1:
                    // 延迟循环
                    handler.sendEmptyMessageDelayed(1, 300000L);
                    // 回到HOME进程
                    restartHomeIfNeeded();
                    break;
                case 2:
                    // 延迟循环
                    handler.sendEmptyMessageDelayed(2, 60 * 1000L * 60 * 2);
                    // 发送检查网络信号
                    sendNetworkCheckBroadcast();
                    break;
                case 3:
                    // 自启计数
                    updateAutoBootCount();
                    // 启动HomeActivity
                    tryStartHomeActivity();
                    break;
            }
        }
    };

//----------------------------------------------------------------------------------------------------------------------------------
// 方法
//----------------------------------------------------------------------------------------------------------------------------------

    /**
     * 连接远程服务
     */
    private void bindRemoteService() {
        connection = new MonitorServiceConnection();
        Intent intent = new Intent(this, KeepAliveRemoteService.class);
        // 以 BIND_AUTO_CREATE 绑定守护服务，守护服务未运行时会被创建
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * 发送网络检查信号
     */
    private void sendNetworkCheckBroadcast() {
        // Implicit broadcast to any receiver registered for this action.
        Intent intent = new Intent("com.ds.launcher.check_network");
        sendBroadcast(intent);
    }

    /**
     * 根据自启计数计算开机自启检查的延迟
     * @return 延迟毫秒数
     */
    private long getAutoBootDelay() {
        SharedPreferences userSP = getApplicationContext().getSharedPreferences("file_user_config", Context.MODE_PRIVATE);
        // 自启计数
        long count = userSP.getLong("auto_boot_count", 0);
        long delay = 0;
        // After 10 or more quick restarts in a row, the boot start waits 10 min (600,000 ms)
        // instead of firing immediately.
        if (count >= 10) {
            delay = 10 * 60 * 1000;      // 超过阀值，则延迟10分钟
        }
        return delay;
    }
    /**
     * 探测是否有USBStorage存储外设
     * @return 是否存在
     */
    private boolean hasUsbStorage(Context appContext) {
        UsbManager usbManager = (UsbManager) appContext.getSystemService(Context.USB_SERVICE);
        // A null map is checked below. Devices with no interfaces are skipped, because
        // getInterface(0) would throw on them.
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        // 操作
        boolean hasUsbStorage = false;
        // 如果usbDevices为null，则返回false
        if (usbDevices == null) return false;
        Collection<UsbDevice> devices = usbDevices.values();
        for (UsbDevice device : devices) {
            if (device.getInterfaceCount() == 0) continue;
            int interfaceClass = device.getInterface(0).getInterfaceClass();
            String message = "hasUsbStorage - deviceName:" + device.getDeviceName() + ", interfaceClass:" + interfaceClass;
            // USB interface class 8 is mass storage. Only the first interface of each device is
            // checked.
            if (device.getInterface(0).getInterfaceClass() == 8) {
                hasUsbStorage = true;
                break;
            }
        }
        return hasUsbStorage;
    }

    /**
     * 是否手动退出本APP
     * @return 是否
     */
    private boolean isExitAppByManual() {
        SharedPreferences userSP = getApplicationContext().getSharedPreferences("file_user_config", Context.MODE_PRIVATE);
        return userSP.getBoolean("exit_app_by_manual", false);
    }

    /**
     * 更新自启计数
     */
    private void updateAutoBootCount() {
        SharedPreferences userSP = getApplicationContext().getSharedPreferences("file_user_config", Context.MODE_PRIVATE);
        // 上次自启的时间
        long lastAutoBootMs = userSP.getLong("auto_boot_time", 0);
        // 自启计数
        long count = userSP.getLong("auto_boot_count", 0);
        // 当前系统时钟
        long systemMs = System.currentTimeMillis();

        // 自启的时间如果在10分钟之内，则把自启的计数累加1，如果自启时间在10分钟之外，则需要将自启的计数清零，并将自启的时间设置为现在
        if (systemMs - lastAutoBootMs < 10 * 60 * 1000) {
            userSP.edit().putLong("auto_boot_count", count + 1).apply();
        }
        else {
            // Reset the count and record the time. The two separate apply() calls are not atomic
            // with each other.
            userSP.edit().putLong("auto_boot_count", 0).apply();
            userSP.edit().putLong("auto_boot_time", systemMs).apply();
        }
    }

    /**
     * 启动HomeActivity，条件是当前不在前台且不是手动退出本APP
     */
    private void tryStartHomeActivity() {
        boolean isProcessForeground = ProcessForegroundUtil.isProcessForeground(this.getPackageName(), getApplicationContext());
        boolean exitAppByManual = isExitAppByManual();
        String message = "tryStartHomeActivity - isProcessForeground:" + isProcessForeground + ", exitAppByManual:" + exitAppByManual;

        // 如果非前台进程，并且不是手动退出APP，那么回到Home
        if (!isProcessForeground && !exitAppByManual) {
            try {
                // 显示启动参照页面
                Intent intent = new Intent();
                // The target is an explicit component in another package. startActivity throws if
                // it is not installed; the exception is caught and only recorded in a local.
                intent.setComponent(new ComponentName("com.ds.launcher", "com.ds.launcher.HomeActivity"));
                // NEW_TASK is required to start an activity from a Service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            catch (Exception e) {
                message = "e:" + e.toString();
            }
        }
    }

    /**
     * 回到HOME进程
     */
    private void restartHomeIfNeeded() {
        // 如果有外挂外设（SDCard/U盘），则不需要回到Home
        boolean hasUsbStorage = hasUsbStorage(getApplicationContext());

        String message = "autoRestart:" + autoRestart + ", hasUsbStorage:" + hasUsbStorage;

        // A mounted USB mass-storage device suppresses the periodic relaunch.
        if (autoRestart && !hasUsbStorage) {
            // 判断当前进程是否处于前台，如果不处于前台才拉起它
            boolean isProcessForeground = ProcessForegroundUtil.isProcessForeground(this.getPackageName(), getApplicationContext());
            message = "isProcessForeground:" + isProcessForeground;

            // Skip the relaunch while this package is already in the foreground.
            if(isProcessForeground) return;

            try {
                // 显示启动参照页面
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.ds.launcher", "com.ds.launcher.HomeActivity"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            catch (Exception e) {
                message = "e:" + e.toString();
            }
        }
    }

    /**
     * 提升为前台服务
     */
    private void promoteToForeground() {
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "service";
            String CHANNEL_ONE_NAME = "service";
            NotificationChannel channel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_NONE);
            channel.setLightColor(Color.BLUE);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            builder.e(true);
            builder.setSmallIcon(R.drawable.alive_icon);
            builder.setPriority(-2);
            builder.c(CHANNEL_ONE_ID);
            Notification notification = builder.a();
            startForeground(10, notification);
        }
        else if (Build.VERSION.SDK_INT >= 18) {
            startForeground(10, new Notification());
            startService(new Intent(this, MonitorService.CancelNotificationService.class));
        }
        else if (Build.VERSION.SDK_INT < 18)
            startForeground(10, new Notification());
    }

//----------------------------------------------------------------------------------------------------------------------------------
// 方法(Service)
//----------------------------------------------------------------------------------------------------------------------------------

    @Override
    public IBinder onBind(Intent intent) {
        // Null until onCreate runs, which always happens before onBind.
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new MonitorBinder();

        try {
            promoteToForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The receiver is never unregistered in onDestroy.
        MonitorReceiver receiver = new MonitorReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.ds.launcher.home_background");
        registerReceiver(receiver, intentFilter);

        // 开机自启检查
        if (bootCheckEnabled) {
            // The delay is 0 normally, or 10 min after repeated restarts.
            handler.sendEmptyMessageDelayed(3, getAutoBootDelay());
        }
        // 周期自启检查
        if (periodicCheckEnabled) {
            handler.sendEmptyMessageDelayed(1, 300000L);
        }
        // 发送网络检查信号
        handler.sendEmptyMessageDelayed(2, 60 * 1000L * 60 * 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending loop. Without this, messages would keep firing after the service is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binds again on every start command. Repeated starts create extra connections.
        bindRemoteService();
        return super.onStartCommand(intent,  flags, startId);
    }

//----------------------------------------------------------------------------------------------------------------------------------
// 类
//----------------------------------------------------------------------------------------------------------------------------------

    public class MonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = "MonitorReceiver - action:" + intent.getAction();
            if ("com.ds.launcher.home_background".equals(intent.getAction())) {
                // A home_background broadcast pushes the next periodic check to 5 min from now. It
                // also starts the loop even if periodicCheckEnabled was false.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
            }
        }
    }

    public static class CancelNotificationService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            // Takes foreground with the same id 10 and stops at once.
            startForeground(10, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * No-op binder, present only so the peer can bind.
     */
    class MonitorBinder extends KeepAliveAidl.BasicTypesStub {
        @Override
        public void basicTypes(int kId, long kLong, boolean kBoolean, float kFloat, double kDouble, String kString) throws RemoteException { }
    }
    /**
     * 守护服务连接类，守护服务断开时重新提升前台并重新绑定它
     */
    class MonitorServiceConnection implements ServiceConnection {

        /**
         * Called when KeepAliveRemoteService's process dies. Foreground is restored and the
         * service is rebound, which recreates it.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 将监听服务提升为前台进程
            promoteToForeground();
            // 重新连接守护服务
            bindRemoteService();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) { }

    }

}
