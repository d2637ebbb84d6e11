/*
 * Keeps ad playback in step across devices on the LAN: a self-reposting runnable periodically
 * broadcasts the first flipper's batch and position, and an EventBus subscriber applies sync
 * messages from other devices. Devices settle on a sync server by position. Lower positions win,
 * and a higher-position sender is accepted only once the current server has been silent for 17.5
 * seconds. A received message can switch the batch being shown or seek matching flippers to the
 * sender's ad and position. All timing runs through one Handler, and each scheduling call clears
 * it first so only one broadcast chain is pending.
 */
package app.multiscreen;

import android.os.Handler;
import android.text.TextUtils;

import com.ds.batch.AdBatch;
import com.ds.batch.PlayPlanManager;
import com.ds.launcher.LauncherManager;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.EtbViewFlipper;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AdSyncManager {

    /**
     * Delay before each rebroadcast in milliseconds; it is static, so every instance shares it,
     * and it drops to 300 during fast sync.
     */
    private static int syncDelay=3300;

    /**
     * Time of the last accepted sync message; starting at 0 lets the first message pass the 17.5 s
     * check.
     */
    private long lastSyncTime;

    private List<EtbViewFlipper> flippers;
    Handler handler = new Handler();
    /**
     * Device position of the current sync server; 0 means none is known yet, which makes both
     * position checks below return false.
     */
    private int serverPosition;

    public AdSyncManager(List<EtbViewFlipper> flippers) {
        this.flippers = flippers;
        EventBus.getDefault().register(this);
    }

    private void broadcastSync(EtbViewFlipper flipper) {
        // Both callers pass the first flipper only; batchCreated carries whether this device's
        // controller is downloading that batch.
        SyncPayload payload = new SyncPayload(flipper.getBatchNo(), 1, flipper.getCurrentAdPosition(),
                flipper.getCurrentAdvIndex(), flipper.getDuration(), flipper.getAdCount());

        payload.batchCreated = LauncherManager.getInstance(flipper.getContext()).getBatchController().isBatchDownloading(flipper.getBatchNo());
        LanMessage message = new LanMessage(LanMessage.TYPE_PLAY_BATCH_SYNC, payload);
        message.devicePosition = DeviceInfo.getDevicePosition();
        LanMessenger.getInstance().sendBroadcast(message);
    }

    public boolean isServerElsewhere() {
        return serverPosition != 0&&serverPosition!=DeviceInfo.getDevicePosition();
    }
    public boolean isLocalServer() {
        return serverPosition != 0&&serverPosition==DeviceInfo.getDevicePosition();
    }


    public void scheduleSync() {
        if (AppConfig.syncPlay == false) return;
        // Clearing every pending callback keeps a single broadcast chain alive; without it each
        // call would start another chain.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(syncRunnable, 1 * 1000);
    }

    public void startSync() {
        Logger.debug("startSync=");
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(syncRunnable, syncDelay);
    }
    int lastAdvIndex;
    int fastSyncRemaining;
    /**
     * Sends one sync at once, then more rounds 300 ms apart so receivers catch up quickly; skipped
     * when another device is the server.
     */
    public void beginFastSync(){
        if (AppConfig.syncPlay == false) return;
        if(isServerElsewhere())return;
        if(flippers.isEmpty())return;

        EtbViewFlipper flipper1 = flippers.get(0);
        // Remembered so the runnable can drop back to the normal interval as soon as the ad
        // changes.
        lastAdvIndex = flipper1.getCurrentAdvIndex();
        broadcastSync(flipper1);
        // broadcast quickly for the next rounds
        syncDelay=300;
        fastSyncRemaining=10;
        startSync();
    }


    private Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppConfig.syncPlay == false) return;
            // Reposting before the empty check keeps the loop alive while the list is empty. The
            // delay is read here before the reset below, so the slower interval starts one round
            // later. For example, after beginFastSync ten runs count fastSyncRemaining from 10 to
            // 0, and the eleventh still posts at 300 ms before setting 3300.
            handler.postDelayed(this, syncDelay);
            if (flippers.isEmpty()) {
                return;
            }
            EtbViewFlipper flipper = flippers.get(0);
            int currentAdvIndex = flipper.getCurrentAdvIndex();
            // fall back to the normal interval once the ad changed or the fast rounds are used up
            if(currentAdvIndex!=lastAdvIndex || fastSyncRemaining<=0){
                syncDelay=3300;
            }
            if(fastSyncRemaining>0){
                fastSyncRemaining--;
            }
            broadcastSync(flipper);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanMessage lanMsg) {
        if (lanMsg.type != LanMessage.TYPE_PLAY_BATCH_SYNC) {
            return;
        }
        if (flippers.isEmpty()) {
            return;
        }

        EtbViewFlipper flipper = flippers.get(0);
        // Messages for batches not in this device's plan come from another group and are dropped
        // before they touch the server state.
        SyncPayload payload = LanMessenger.gson.fromJson(lanMsg.message, SyncPayload.class);
        if(PlayPlanManager.batches.containsKey(payload.batchNo)==false){
            Logger.debug("from other group:"+payload.batchNo);
            return;
        }
        // With no server known, this device first takes the role, so the check below compares the
        // sender against its own position.
        if (AppConfig.syncPlay && serverPosition == 0) {
            serverPosition = DeviceInfo.getDevicePosition();
        }
        long curTime = System.currentTimeMillis();
        Logger.debug("serverIp=="+serverPosition+",lanMsg.ip="+lanMsg.ip+",position="+lanMsg.devicePosition+",time="+(curTime - lastSyncTime));

        // ignore senders with a higher position while the current server is still active
        if (serverPosition != 0 && serverPosition < lanMsg.devicePosition&&curTime - lastSyncTime < 17500L) {
            return;
        }
        if(serverPosition!=lanMsg.devicePosition){
            Logger.info("change sync serverPosition=="+lanMsg.devicePosition);
        }
        // Example: with server 2, a message from position 5 arriving 4 s after the last accepted
        // one is ignored above, but after 18 s it is accepted and 5 becomes the server; a message
        // from position 1 or 2 is always accepted and refreshes the timer.
        serverPosition = lanMsg.devicePosition;
        lastSyncTime = curTime;

        // This device's own broadcasts still update the server and timer above but are not applied
        // to its flippers.
        if (TextUtils.equals(lanMsg.ip, IpUtils.ipAddress)) {
            return;
        }

        if (payload.batchCreated) {
            // Sets the loop batch only when this device is not itself downloading that batch.
            if (!LauncherManager.getInstance(flipper.getContext()).getBatchController().isBatchDownloading(payload.batchNo)) {
                LauncherManager.getInstance(flipper.getContext()).getBatchController().setLoopBatch(payload.batchNo);
            }
        }
        // Unless this device is the server, a batch mismatch makes it show the sender's batch and
        // skip seeking for this message.
        if (TextUtils.equals(flipper.getBatchNo(), payload.batchNo) ==false&&isLocalServer()==false) {

            AdBatch batch = PlayPlanManager.batches.get(payload.batchNo);
            LauncherManager.getInstance(flipper.getContext()).getBatchController().showBatch(batch);

            return;
        }

        for (EtbViewFlipper flipper1 : flippers) {
            // A flipper is seeked only if its duration is within 2 of the sender's and its ad
            // count and batch match exactly, so flippers showing other content are left alone.
            if (Math.abs(flipper1.getDuration() - payload.duration) < 3
                    && flipper1.getAdCount() == payload.adCount
                    && TextUtils.equals(flipper1.getBatchNo(), payload.batchNo)
            ) {
                flipper1.syncPlayback(payload.advIndex, payload.adPosition);
            }
        }
    }

    /**
     * JSON body of a sync message; the private no-argument constructor lets Gson build it when
     * decoding.
     */
    public static class SyncPayload {
        public int advIndex;
        public int adPosition;

        private SyncPayload(){}

        public SyncPayload(String batchNo, int type, int adPosition, int advIndex, int duration, int adCount) {
            this.adPosition = adPosition;
            this.batchNo = batchNo;
            this.advIndex = advIndex;
            this.duration = duration;
            this.adCount = adCount;
        }

        public int duration;
        public String batchNo = "";
        public int adCount;
        public boolean batchCreated = false;
    }

}
