/*
 * Keeps a master and its client devices on the LAN playing the same program in step. They exchange
 * SyncMessage objects wrapped in LanMessage and received through the EventBus. A round starts when
 * the master broadcasts prepare (type 1) with a program index and arms a 1.5-second timeout.
 * Clients prepare through the PlaybackListener, and a client's startPlayback reports ready (type
 * 4, phase 1). When enough distinct clients are ready, the master broadcasts play (type 2) and
 * then its position (type 3) every 10 seconds. Index mismatches or failed prepares lead to a
 * resync (phase 2), and type 6 stops playback.
 */
package app.audio;

import android.os.Handler;
import android.text.TextUtils;

import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 局域网内主从设备同步播放
 */
public class LanSyncManager {

    private PlaybackListener listener;
    private boolean isMaster;

    /**
     * Total devices including the master, never below 2; the master waits for deviceCount - 1
     * ready clients.
     */
    private int deviceCount = 2;

    /**
     * Program index of the current round; set to -1 by reset and by a master-side resync.
     */
    private int currentIndex;
    /**
     * Created without a Looper argument, so it posts to the thread that builds this manager; the
     * broadcast, timeout and resync tasks all run there.
     */
    private Handler handler = new Handler();
    private Runnable broadcastTask;

    /**
     * Addresses of clients that reported ready this round; broadcast also uses them as the targets
     * of its TCP copy.
     */
    private List<String> readyIps = new Vector<>();
    private Runnable prepareTimeoutTask;
    /**
     * Set on a client from the sender of each accepted sync message; sendCommand sends to it.
     */
    private String masterIp;

    public LanSyncManager(PlaybackListener listener, boolean isMaster, int deviceCount) {
        // Counts of 2 or less are raised to 2, so at least one client is awaited.
        if (deviceCount <= 2) {
            this.deviceCount = 2;
        } else {
            this.deviceCount = deviceCount;
        }
        this.listener = listener;
        this.isMaster = isMaster;
        // The broadcast address is resolved here if not yet known, before any message is sent.
        if (TextUtils.isEmpty(IpUtils.broadcastAddress)) {
            IpUtils.getBroadcastAddress();
        }
        Logger.logInfo("Tango", "isMaster = " + isMaster + ",device count=" + this.deviceCount + " broadCast IP = " + IpUtils.broadcastAddress);

        // Reposts itself, so once started the position goes out every 10 seconds until
        // schedulePositionSync or reset removes it.
        broadcastTask = new Runnable() {

            @Override
            public void run() {
                broadcastPosition();
                handler.postDelayed(broadcastTask, 10000L);
            }
        };

        EventBus.getDefault().register(this);

    }

    public void setDeviceCount(int deviceCount) {
        if (deviceCount <= 2) {
            this.deviceCount = 2;
        } else {
            this.deviceCount = deviceCount;
        }
    }


    public void onSyncStart() {

    }


    public void onSyncStop() {

    }

    private void sendCommand(int phase) {
        // Control message (type 4) carrying the current index; phase 1 reports ready and phase 2
        // asks for a resync.
        SyncMessage msg = new SyncMessage(DeviceInfo.getGroupServerId(), 4, currentIndex);
        msg.phase = phase;
        LanMessenger.getInstance().sendMessage(buildMessage(msg), masterIp);
    }


    private void handleMessage(LanMessage lanMessage, SyncMessage msg) {
        switch (msg.type) {
            case 1:
                //客户端声音准备
                if (!isMaster) {
                    Utils2.logTrace("Tango", "收到消息 prepare:" + lanMessage.messageId);
                    //判断消息索引是否正确
                    if (msg.programIndex >= 0) {
                        currentIndex = msg.programIndex;
                        // A failed prepare asks the master for a new round.
                        if (!listener.prepare(currentIndex)) {
                            Logger.logError("client prepare 异常");
                            requestResync();
                        }
                    }
                }
                break;
            case 2:
                Utils2.logTrace("Tango", "收到" + lanMessage.pro + "消息 play " + lanMessage.messageId);
                //语音播放
                if (msg.programIndex != currentIndex) {
                    // A play command for an index other than the one this device holds is refused
                    // and triggers a resync instead.
                    requestResync();
                    Utils2.logWarn("Tango", msg.programIndex + "!= index错误.mCurrentProgramIndex=" + currentIndex);
                    break;
                } else {
                    //客户端开始播放
                    listener.playIndex(msg.programIndex);
                }
                break;
            case 3:
                //播放进度，只接受有效的udp进度
                if (!isMaster) {
                    double position = msg.position;
                    // Only positive, finite positions that arrived with pro equal to "udp" reach
                    // the listener.
                    if (position > 0 && position != Double.MAX_VALUE && !Double.isInfinite(position)
                            && !Double.isNaN(msg.position) && TextUtils.equals(lanMessage.pro, "udp")) {
                        listener.syncPosition(msg.position);
                    }
                }
                break;
            case 4:
                //控制消息
                if (isMaster && 2 == msg.phase) {
                    // One resync a round: the prepare timeout or another client may have asked first.
                    if (currentIndex != -1) {
                        cancelPrepareTimeout();
                        requestResync();
                    }
                } else if (isMaster) {
                    // 服务端判断自己播放的节目索引是否正确
                    if (msg.programIndex == currentIndex
                            && 1 == msg.phase && !readyIps.contains(lanMessage.ip)) {
                        // deviceCount is at least 2, so the threshold is deviceCount - 1; with 4
                        // devices, play goes out when the third distinct client is ready.
                        int thresholdWaitToPlay = 1;
                        if (deviceCount - 1 > 0) {
                            thresholdWaitToPlay = deviceCount - 1;
                        }
                        // Ready reports are counted once per IP address and only for the current
                        // index, so repeated or stale reports do not advance the count.
                        readyIps.add(lanMessage.ip);
                        Utils2.logInfo("Tango", lanMessage.ip + "准备完毕！" + readyIps.size());
                        //已经收到所有设备的预加载句柄。取消预加载回调。发送播放指令
                        if (readyIps.size() == thresholdWaitToPlay) {
                            // Duplicates are kept out above and the count is tested for equality,
                            // so play is sent once per round.
                            cancelPrepareTimeout();
                            sendPrepareDone();//服务端发送播放指令
                        }
                    }
                }
                break;
            case 6:
                //停止播放
                listener.stop();
                break;
        }

    }


    private void broadcastPosition() {
        //服务端广播当前播放位置
        double time = listener.getPosition();
        // MAX_VALUE, infinite and NaN readings are not sent; the task still reschedules itself.
        if (time != Double.MAX_VALUE && !Double.isInfinite(time) && !Double.isNaN(time)) {
            SyncMessage msg = new SyncMessage(DeviceInfo.getGroupServerId(), 3, currentIndex);
            msg.position = time;
            broadcast(msg);
        }
    }

    private void sendPrepareDone() {
        if (isMaster) {
            //通知客户端开始播放
            SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), 2, currentIndex);
            broadcast(message);
            // Position broadcasts begin 2 seconds after the play command and then repeat every 10
            // seconds.
            schedulePositionSync();
        }
    }

    private void schedulePositionSync() {
        // Removing first keeps only one copy of the repeating task pending.
        handler.removeCallbacks(broadcastTask);
        //两秒后开始广播进度
        handler.postDelayed(broadcastTask, 2000L);
    }

    private void startPrepareTimeout() {
        // The runnable is built once and reused, so removeCallbacks can cancel it by identity.
        if (prepareTimeoutTask == null) {
            prepareTimeoutTask = new Runnable() {

                @Override
                public void run() {
                    Utils2.logWarn("Tango", "客户端准备超时！list=" + readyIps.toString());
                    listener.onPrepareTimeout();
                }
            };
        }
        // Rearming on each round gives the clients a fresh 1.5 seconds.
        handler.removeCallbacks(prepareTimeoutTask);
        // 所有的设备在规定的时间内无法一起准备好时触发超时
        handler.postDelayed(prepareTimeoutTask, 1500L);
    }

    private void cancelPrepareTimeout() {
        handler.removeCallbacks(prepareTimeoutTask);
    }

    private LanMessage buildMessage(SyncMessage msg) {
        return new LanMessage(LanMessage.TYPE_SYNC_PLAY, msg);
    }


    public void reset() {
        // Passing null removes every pending callback: the repeating broadcast, the prepare
        // timeout and any delayed resync.
        handler.removeCallbacksAndMessages(null);
        readyIps.clear();
        currentIndex = -1;
    }

    /**
     * 服务端初次发送索引
     */
    public void startPlayback(int programIndex) {
        if (isMaster) {
            currentIndex = programIndex;
            SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), 1, programIndex);
            // The ready list is emptied before prepare goes out, so replies from the previous
            // round do not count.
            readyIps.clear();//清空准备列表
            startPrepareTimeout();//服务器启动超时定时器
            Utils2.logTrace("Tango", "server 准备播放=" + currentIndex);
            broadcast(message);
        } else {
            // On a client this reports ready for its current index to the master.
            sendCommand(1);
        }
    }

    /**
     * 服务器通知停止播放
     */
    public void sendStop() {
        if (isMaster) {
            // Only the master sends stop; a device that receives it with its own group id calls
            // listener.stop.
            SyncMessage message = new SyncMessage(DeviceInfo.getGroupServerId(), 6, currentIndex);
            broadcast(message);
        }
    }

    public void requestResync() {
        if (isMaster) {
            // The master drops the round and lets the listener restart it after 5 seconds.
            readyIps.clear();
            currentIndex = -1;
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    listener.onResyncRequested();
                }
            }, 5000);
        } else {
            // A client cannot restart a round itself; it asks the master with a phase-2 control
            // message.
            sendCommand(2);
        }
    }

    public void broadcast(SyncMessage msg) {
        try {
            LanMessage message = buildMessage(msg);
            // Each message goes out as a UDP broadcast and as TCP to readyIps; an exception is
            // logged, and one from the UDP send skips the TCP copy.
            LanMessenger.getInstance().sendBroadcast(message);
            //UDP和TCP都发送一份
            LanMessenger.getInstance().sendTcpBroadcast(message, readyIps);
        } catch (Exception e) {
            Logger.logFailure("发送消息error:" + e.toString());
        }
    }

    /**
     * 收到局域网消息
     */
    @Subscribe
    public void onMessageEvent(LanMessage message) {
        if (message.type != LanMessage.TYPE_SYNC_PLAY) {
            return;
        }
        SyncMessage msg = LanMessenger.gson.fromJson(message.message, SyncMessage.class);
        // Only messages carrying this device's group server id are handled.
        if (!TextUtils.equals(msg.deviceId, DeviceInfo.getGroupServerId())) {
            return;
        }
        if (!isMaster) {
            // Clients record the sender as master for later sendCommand calls.
            masterIp = message.ip;
        }
        handleMessage(message, msg);
    }

    /**
     * Gson wire format: type 1 prepare, 2 play, 3 position, 4 control, 6 stop; phase (1 ready, 2
     * resync) is read only with type 4.
     */
    public static class SyncMessage {
        public int type;

        public int phase;

        public int programIndex;

        public double position;

        public String deviceId = "";

        public SyncMessage(String deviceId, int type, int programIndex) {
            this.position = 0;
            this.type = type;
            this.programIndex = programIndex;
            this.deviceId = deviceId;
        }

        /**
         * No-argument constructor for Gson, which then fills the fields from the JSON.
         */
        private SyncMessage() {
            this.position = 0;
            this.deviceId = "";
        }
    }
}
