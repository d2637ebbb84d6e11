/*
 * Peer-to-peer messaging on the local network: LanMessage objects are turned into JSON with Gson
 * and sent by UDP datagram, by a short-lived TCP connection, or both. init builds the single
 * instance, which binds the UDP sockets and starts one UDP listener thread and one TCP listener
 * thread, and both feed parsed messages into onMessage. onMessage drops repeated ids, answers
 * device searches, runs shout sessions with an AudioPlayerHandler and an inactivity Timer, and
 * posts everything else on the EventBus. Sends run on a cached thread pool, so callers never wait
 * on the network.
 */
package com.ds.net.lan;

import android.os.Build;
import android.text.TextUtils;

import com.ds.event.AudioFocusEvent;
import com.ds.event.RemoteCommand;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;

public class LanMessenger {


    public static final String TAG = "Tango";
    public static final int TCP_PORT = 15877;
    public static final int UDP_PORT = 15875;
    private static final int UDP = 15873;
    public static Gson gson = new Gson();
    /**
     * 音频交互间隔时间
     **/
    private static final int PERIOD = 15000;
    private static LanMessenger lanMessenger;
    private static ExecutorService executorService;
    AudioPlayerHandler audioPlayerHandler;
    private DatagramSocket mDatagram;
    private DatagramSocket mDatagramSocket;
    /**
     * Time of the last acknowledged audio chunk. The inactivity timer compares against it, so it
     * moves forward at most once every 500 ms and not on every chunk.
     */
    private long audioTime = 0;

    private Timer timer;

    private LanMessenger() {
        executorService = Executors.newCachedThreadPool();
        if (TextUtils.isEmpty(IpUtils.broadcastAddress))
            IpUtils.getBroadcastAddress();
        Logger.verbose(TAG, " broadCast IP = " + IpUtils.broadcastAddress);
        try {
            // Bound to the same port that sendUdp targets, so this one socket both receives
            // datagrams from peers and sends them. If binding fails it stays null:
            // startTcpUdpServer then starts no listener, and sendUdp drops every message.
            mDatagramSocket = new DatagramSocket(UDP_PORT);
            mDatagram = new DatagramSocket(UDP);
        } catch (SocketException e) {
            Logger.error("Tango", "new DatagramSocket SocketException", e);
        }
        startTcpUdpServer();
    }

    public static LanMessenger getInstance() {
        return lanMessenger;
    }

    public static void init() {
        Logger.debug("Tango", "new LanMessenger = " + Thread.currentThread().getName());
        // The ports are fixed: a second messenger could not bind them, so the first one is kept.
        if (lanMessenger == null) {
            lanMessenger = new LanMessenger();
        }
    }

    /**
     * Recently seen message ids, oldest first. Used to drop a message that arrives twice, for
     * example once by UDP and once by TCP from sendMessage.
     */
    private Vector<String> mMessageList = new Vector<>();
    private void onMessage(String fromIp, LanMessage message) {
        Logger.debug(TAG, mMessageList.contains(message.messageId) + " " + message.pro + "收到=" + message.messageId);

        // Calling messages are always processed even when their id repeats; every other type is
        // handled only once for each id held in the list.
        if (mMessageList.contains(message.messageId) && message.type != LanMessage.CASHIER_TYPE_CALLING) {
            Logger.debug(TAG, "重复消息==" + message.messageId);
            return;
        }

        // Trims before adding, so the list peaks at 101 ids: at size 101 one id is removed,
        // leaving 100, and the new id makes 101 again.
        if (mMessageList.size() > 100) {
            mMessageList.remove(0);
        }
        mMessageList.add(message.messageId);
        message.ip = fromIp;
        // A search is answered only when call authority is enabled and the search text equals this
        // device's company name. A search that does not match falls through to the switch and is
        // posted on the EventBus like any other type.
        if (message.type == LanMessage.TYPE_SEARCH && AppConfig.callAuthority && TextUtils.equals(message.message, DeviceInfo.getCompanyName())) {
            //回应搜索
            Map map = new HashMap();
            map.put("deviceId", DeviceControl.getDeviceId());
            map.put("volume", DeviceInfo.getVolumePercent());
            String name = DeviceInfo.getDeviceName();
            try {
                name = new String(name.getBytes("UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            map.put("name", name);
            map.put("call", AppConfig.callAuthority);
            LanMessage lanMessage = new LanMessage(LanMessage.TYPE_SEARCH_BACK, map);
            // Replies by UDP to the sender and posts only a show_device_info command; the search
            // message itself never reaches the EventBus.
            LanMessenger.getInstance().sendUdpMessage(lanMessage, message.ip);
            EventBus.getDefault().post(new RemoteCommand("show_device_info"));
            return;
        }
        switch (message.type) {
            case LanMessage.TYPE_RECODE_START:
                Logger.info(TAG, "打开喊麦");
                openShout(message);
                break;
            case LanMessage.TYPE_RECODE_STOP:
                Logger.info(TAG, "关闭喊麦");
                closeShout(message);
                break;
            case LanMessage.TYPE_RECODE_DATA:
                if (audioPlayerHandler != null) {
                    audioPlayerHandler.onPlaying(message.dataQueue, 0, message.dataQueue.length);
                }
                // Acknowledges at most one chunk per 500 ms. For example, with a chunk at 1000 ms
                // answered, chunks at 1200 and 1400 ms get no reply, and the next reply goes out
                // at 1501 ms or later.
                if (System.currentTimeMillis() - audioTime > 500) {
                    audioTime = System.currentTimeMillis();
                    LanMessage answer = new LanMessage(LanMessage.TYPE_RECODE_DATA_BACK, message.message);
                    sendUdpMessage(answer, message.ip);
                }
                break;
            default:
                EventBus.getDefault().post(message);
        }

    }

    //开启喊麦
    private void openShout(LanMessage message) {



        // A new start replaces any running session: the old player's thread is stopped and its
        // track freed before a new player is made.
        if (null != this.audioPlayerHandler) {
            audioPlayerHandler.stop();
            audioPlayerHandler.release();
            audioPlayerHandler = null;

        }
        if (null != timer) {
            timer.cancel();
        }
        // The first check runs 15 s after opening and then every 15 s after that. It ends the
        // session if no chunk has been acknowledged in the last 15 s. The task runs on the Timer's
        // own thread, not on a listener thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
//检测15s内没有数据则关闭
                if (System.currentTimeMillis() - audioTime > 15000) {
                    closeShout(message);

                }
            }
        }, PERIOD, PERIOD);
        EventBus.getDefault().post(new AudioFocusEvent(true));

        // The player needs API 16. On older releases the session still opens and is answered, but
        // incoming audio is discarded because audioPlayerHandler stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            audioPlayerHandler = new AudioPlayerHandler();
            audioPlayerHandler.prepare();
        }
        LanMessage answer = new LanMessage(LanMessage.TYPE_RECODE_START_BACK, message.message);
        sendUdpMessage(answer, message.ip);
    }

    //关闭喊麦
    private void closeShout(LanMessage message) {
        // Also called from the timer task. Timer.cancel called from inside its own task lets the
        // current run finish and schedules no further runs.
        if (null != timer) {
            timer.cancel();
        }
        this.timer = null;
        // Audio focus is given back before the player is torn down, and the stop reply is sent
        // even when no session was open.
        EventBus.getDefault().post(new AudioFocusEvent(false));
        if (null != this.audioPlayerHandler) {
            audioPlayerHandler.stop();
            audioPlayerHandler.release();
            audioPlayerHandler = null;
        }
        LanMessage answer = new LanMessage(LanMessage.TYPE_RECODE_STOP_BACK, message.message);
        sendUdpMessage(answer, message.ip);
    }

    /**
     * 广播发送消息
     */
    public void sendBroadcast(LanMessage message) {

        try {
            if (TextUtils.isEmpty(IpUtils.broadcastAddress))
                IpUtils.getBroadcastAddress();
            // The broadcast address is computed on first use if IpUtils has none yet; resolution
            // and send-setup errors are caught and logged here.
            sendUdp(message, InetAddress.getByName(IpUtils.broadcastAddress));

            Logger.debug(TAG, "send msg '" + message.type + "' to all");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("发送消息error:" + e.toString());
        }
    }

    public void sendMessage(LanMessage message, String toIp) {

        try {
            // Resolves the host name, then sends the same message by both UDP and TCP. For most
            // types, the receiver's id list drops the second copy.
            sendMessage(message, InetAddress.getByName(toIp));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("发送消息error:" + e.toString());
        }
    }

    /**
     * 通过TCP逐个发送到列表中的IP
     */
    public void sendTcpBroadcast(LanMessage message, List<String> remoteIps) {
        try {
            // Resolution happens inside the loop under one catch, so an address that fails to
            // resolve ends the loop, and the addresses after it are not sent to.
            for (String ip : remoteIps) {
                sendTcp(message, InetAddress.getByName(ip));
            }


            Logger.debug(TAG, "send msg '" + message.type + "' to all");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("发送消息error:" + e.toString());
        }
    }

    public void sendUdpMessage(LanMessage message, String toIp) {
        try {
            sendUdp(message, InetAddress.getByName(toIp));
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("发送消息error:" + e.toString());
        }
    }

    public void sendMessage(LanMessage message, InetAddress toIp) {
        sendUdp(message, toIp);
        sendTcp(message, toIp);
    }

    private void sendTcp(final LanMessage msg, final InetAddress address) {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Opens one new connection per message. The listener reads until end of stream, so
                // closing the socket in finally is what marks the message as complete.
                Socket socket = new Socket();
                try {
                    socket.setSoTimeout(5000);
                    //连接服务器
                    socket.connect(new InetSocketAddress(address, TCP_PORT));
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                    // The JSON is encoded with the platform default charset, which the listener's
                    // InputStreamReader also uses.
                    out.write(LanMessenger.gson.toJson(msg).getBytes());
                    out.flush();

                } catch (Exception e) {
                    Utils2.logWarn(TAG, "send " + msg.type + " to " + address.getHostAddress() + " error:" + e.toString());
                } finally {
                    try {
                        socket.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    private void sendUdp(final LanMessage msg, final InetAddress address) {
        if (address == null) return;
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                // Checked inside the queued task; a null socket means binding failed, and the
                // message is dropped.
                if (mDatagramSocket == null) return;
                byte[] data = LanMessenger.gson.toJson(msg).getBytes();

                // Always addressed to UDP_PORT, the port that this class's receiving socket binds.
                DatagramPacket dp = new DatagramPacket(data, data.length, address, UDP_PORT);
                try {
                    mDatagramSocket.send(dp);
                } catch (IOException e) {
                    Utils2.logWarn(TAG, "send udp error'" + e.toString());
                }

            }
        });

    }


    /**
     * 启动UDP和TCP服务，接收远程节点的数据
     */
    private void startTcpUdpServer() {
        if (mDatagramSocket == null) return;
        new Thread(new Runnable() {

            @Override
            public void run() {
                // One 8000-byte buffer is reused for every datagram. A longer datagram is
                // truncated, and its JSON then fails to parse, which is logged like any other
                // error.
                byte[] buffer = new byte[8000];
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Runs until the socket is closed. A bad packet or a handler exception is logged,
                // and the loop keeps receiving.
                while (!mDatagramSocket.isClosed()) {
                    try {
                        mDatagramSocket.receive(packet);
                        String data = new String(packet.getData(), 0, packet.getLength());
                        LanMessage msg = gson.fromJson(data, LanMessage.class);
                        Logger.debug(TAG, "receive msg: " + data + " current time: " + System.currentTimeMillis() + " from: " + packet.getAddress().toString());
                        // UDP messages keep whatever pro value their JSON carried, while TCP
                        // messages are set to PRO_TCP after parsing.
                        onMessage(packet.getAddress().getHostAddress(), msg);
                    } catch (Exception e) {
                        Logger.warn(TAG, "socket error:", e);
                    }

                }
                Logger.warn(TAG, "socket closed ,stop listening============");

            }
        }, "sync_group_thread").
                start();

        new Thread(new Runnable() {

            @Override
            public void run() {
                ServerSocket server = null;
                Socket accept;
                try {//创建一个套接字
                    server = new ServerSocket(TCP_PORT);
                } catch (IOException e) {
                    Logger.error("socket tcp 启动失败：" + e.toString());
                    return;
                }
                // Clients are served one at a time on this thread, so a slow sender delays every
                // later connection.
                while (true) {
                    accept = null;
                    try {

                        /**等待客户端链接*/
                        accept = server.accept();

                        StringBuilder clientInputStr = new StringBuilder();

                        //得到客户端输入的信息
                        InputStream inputStream = accept.getInputStream();
                        BufferedReader bff = new BufferedReader(new InputStreamReader(inputStream));
                        String line;
                        while ((line = bff.readLine()) != null) {
                            // Lines are joined with no separators, so any newlines the sender
                            // wrote disappear from the JSON text.
                            clientInputStr.append(line);
                            System.out.println("收到：" + line);

                        }

                        String data = clientInputStr.toString();
                        LanMessage msg = LanMessenger.gson.fromJson(data, LanMessage.class);
                        msg.pro = LanMessage.PRO_TCP;
                        onMessage(accept.getInetAddress().getHostAddress(), msg);
                    } catch (Exception e) {
                        Logger.debug(TAG, "receive socket error:" + e.toString());
                    } finally {
                        if (accept != null) {
                            try {
                                accept.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }


            }
        }, "tcp_server_thread").start();
    }


}
