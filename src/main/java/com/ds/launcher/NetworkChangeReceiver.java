/*
 * Turns connectivity broadcasts into EventBus commands. When an active network is available, it
 * posts CLIENT_LOGIN_IN and then NET_AVAILABLE, and calls IpUtils for the IP and broadcast
 * addresses. Otherwise it logs an error. It posts NET_NOT_AVAILABLE only when the intent is the
 * check_network broadcast that MonitorService sends.
 */
package com.ds.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.ds.event.NetEvent;
import com.ds.util.IpUtils;
import com.ds.util.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * <pre>
 * 网络连接变化事件接收
 * </pre>
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private String tag = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            EventBus.getDefault().post(new NetEvent(NetEvent.CLIENT_LOGIN_IN));
            EventBus.getDefault().post(new NetEvent(NetEvent.NET_AVAILABLE));
            IpUtils.getIpAddress();
            IpUtils.getBroadcastAddress();
            Logger.tagInfo(tag, "网络已经连接");
        } else {
            // A system connectivity change with no network only logs, which ties NET_NOT_AVAILABLE
            // to the two-hourly check.
            if ("com.ds.launcher.check_network".equals(intent.getAction())) {
                EventBus.getDefault().post(new NetEvent(NetEvent.NET_NOT_AVAILABLE));
            }
            Log.e(tag, context.getString(R.string.network_exception));
        }
    }
}
