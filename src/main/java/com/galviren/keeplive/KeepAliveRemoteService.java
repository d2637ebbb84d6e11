package com.galviren.keeplive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.core.app.NotificationCompat;

/**
 * Partner of MonitorService. Each binds the other with BIND_AUTO_CREATE and rebinds on disconnect,
 * so either one recreates the other.
 */
public class KeepAliveRemoteService extends Service {

//----------------------------------------------------------------------------------------------------------------------------------
// 变量
//----------------------------------------------------------------------------------------------------------------------------------

    /* 守护服务Binder */
    private RemoteBinder binder;
    /* 守护服务连接 */
    private RemoteServiceConnection connection;

//----------------------------------------------------------------------------------------------------------------------------------
// 方法
//----------------------------------------------------------------------------------------------------------------------------------

    /**
     * 连接监听服务
     */
    private void bindMonitorService() {
        // A new connection object replaces the field on every call. A connection left bound before
        // stays bound and is not unbound here.
        connection = new RemoteServiceConnection();
        Intent intent = new Intent(this, MonitorService.class);
        // 以 BIND_AUTO_CREATE 绑定监听服务，监听服务未运行时会被创建
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * 提升为前台服务
     */
    private void promoteToForeground() {
        // From API 26, startForeground needs a notification on a registered channel, so the
        // channel is created first. Recreating an existing channel id is harmless.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "service";
            String CHANNEL_ONE_NAME = "service";
            // IMPORTANCE_NONE and priority -2 keep the required notification as low-profile as the
            // platform allows.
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
            // Id 10 is shared by both services and their helper classes.
            startForeground(10, notification);
        }
        else if (Build.VERSION.SDK_INT >= 18) {
            // Between API 18 and 25 an empty Notification is posted. The helper service is then
            // started with the same id 10.
            startForeground(10, new Notification());
            startService(new Intent(this, KeepAliveRemoteService.CancelNotificationService.class));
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
        binder = new RemoteBinder();

        try {
            // A failed foreground promotion only prints its error; the service keeps running in
            // the background.
            promoteToForeground();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Binds again on every start command. Repeated starts therefore create extra connections.
        bindMonitorService();
        return super.onStartCommand(intent, flags, startId);
    }

//----------------------------------------------------------------------------------------------------------------------------------
// 类
//----------------------------------------------------------------------------------------------------------------------------------

    public static class CancelNotificationService extends Service {
        /**
         * Takes foreground with the same id 10 and stops at once.
         */
        @Override
        public void onCreate() {
            super.onCreate();
            startForeground(10, new Notification());
            stopSelf();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * 监听服务连接类，监听服务断开时，重新绑定它
     */
    class RemoteServiceConnection implements ServiceConnection {

        /**
         * 当监听服务崩溃或被杀死时调用
         * @param name 组件名称
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 重新将守护服务提升为前台进程
            promoteToForeground();
            // 重新绑定监听服务
            bindMonitorService();
        }

        /**
         * 当与监听服务建立连接的时候调用，此处不处理
         * @param name 组件名称
         * @param service binder
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

        }
    }

    /**
     * 负责与监听服务交换信息的Binder，此处不处理
     */
    class RemoteBinder extends KeepAliveAidl.BasicTypesStub {
        /**
         * No-op implementation. The binder only exists so the peer can bind and be told when this
         * process dies.
         */
        @Override
        public void basicTypes(int kId, long kLong, boolean kBoolean, float kFloat, double kDouble, String kString) throws RemoteException { }
    }
}
