package com.ds.messge_push;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.event.SocketIoEvent;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import org.greenrobot.eventbus.EventBus;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The server's command channel: a socket.io link to the address login stored
 * ("file_device_info"/"socketio_server_ip"), with this device's id as the query "deviceId".
 * SocketIoEvent tells when the link comes and goes; each server event named like a command the app
 * handles is posted as that NetEvent (its first argument, if any, as the message) or RemoteCommand.
 * Other events are ignored.
 */
public class SocketIoClientService extends Service {

    private static final String TAG = "SocketIo";

    /**
     * The server event names listened for; a name added here is posted as a NetEvent carrying that
     * name.
     */
    static final String[] NET_COMMANDS = {
            NetEvent.CLIENT_GET_AD, NetEvent.CLIENT_GET_DEVICE_INFO, NetEvent.CLIENT_GET_SNAPSHOT,
            NetEvent.CLIENT_GET_VIEW_SNAPSHOT, NetEvent.CLIENT_GET_INSERT_MESSAGE,
            NetEvent.CLIENT_INIT_TO_SERVER, NetEvent.CLIENT_NEW_DEVICE, NetEvent.CHECK_UPDATE,
            "kds_preparing", "kds_preparing_cancel", "kds_call"};

    static final String[] REMOTE_COMMANDS = {
            RemoteCommand.COMMAND_PLAY, RemoteCommand.COMMAND_PAUSE, RemoteCommand.COMMAND_CLEAR,
            RemoteCommand.COMMAND_SHOW_LICENCE, RemoteCommand.COMMAND_SHOW_DEVICE_INFO,
            RemoteCommand.COMMAND_UPDATE_PRICE};

    private Socket socket;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand can run many times; the null check keeps it to one socket. A failed
        // connect leaves socket null, so the next start tries again.
        if (socket == null) {
            connect();
        }
        // START_STICKY has the system restart the service after it is killed, which runs connect
        // again.
        return START_STICKY;
    }

    private void connect() {
        String address = (String) PreferenceUtils.getPreference("file_device_info", "socketio_server_ip", "");
        if (TextUtils.isEmpty(address)) {
            Logger.error(TAG, "no socket.io server address");
            return;
        }
        String url = address.contains("://") ? address : "http://" + address;
        try {
            IO.Options options = new IO.Options();
            // Uri.encode keeps characters such as & or = in the device id from breaking the query
            // string.
            options.query = "deviceId=" + Uri.encode(DeviceControl.getDeviceId());
            socket = IO.socket(url, options);
        } catch (Exception e) {
            Logger.error(TAG, "bad socket.io server address " + url + ": " + e);
            return;
        }
        socket.on(Socket.EVENT_CONNECT, args -> {
            Logger.info(TAG, "connected to " + url);
            EventBus.getDefault().post(new SocketIoEvent(true));
        });
        socket.on(Socket.EVENT_DISCONNECT, args -> {
            Logger.info(TAG, "disconnected");
            EventBus.getDefault().post(new SocketIoEvent(false));
        });
        for (String command : NET_COMMANDS) {
            socket.on(command, args -> {
                // The first argument is turned into text with String.valueOf; a JSON object
                // arrives as its string form.
                String msg = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
                Logger.info(TAG, "command " + command + (msg == null ? "" : " " + msg));
                EventBus.getDefault().post(new NetEvent(command, msg));
            });
        }
        for (String command : REMOTE_COMMANDS) {
            socket.on(command, args -> {
                Logger.info(TAG, "command " + command);
                EventBus.getDefault().post(new RemoteCommand(command));
            });
        }
        socket.connect();
    }

    @Override
    public void onDestroy() {
        if (socket != null) {
            // Listeners are removed before disconnecting, so this deliberate disconnect posts no
            // SocketIoEvent(false).
            socket.off();
            socket.disconnect();
            socket = null;
        }
        super.onDestroy();
    }
}
