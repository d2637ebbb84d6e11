/*
 * Keeps scrolling marquee text aligned across a device group. The master device broadcasts its
 * current scroll position, tagged with the group server id and a play index, through LanMessenger.
 * It then re-sends that position every 15 seconds from a Runnable posted on the view. Each device
 * receives LanMessage events over EventBus, and a non-master applies the position on the UI thread
 * when the group id and index match its own. startGroupPlay sets the index and starts
 * broadcasting, and stop cancels the pending re-send.
 */
package com.ds.net.lan;

import android.text.TextUtils;

import com.ds.ui.MarqueeText;
import com.ds.util.DeviceInfo;
import com.ds.util.Utils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MarqueeController {
    /**
     * Computed once at construction; it decides both who broadcasts and who obeys incoming
     * positions.
     */
    private final boolean isMaster = DeviceInfo.isServerDevice();
    private final MarqueeText marqueeText;
    /**
     * Index of the current play session; incoming positions carrying any other index are ignored.
     */
    private int messageId;
    private Runnable mAdjustTask;

    public MarqueeController(MarqueeText marqueeText) {
        this.marqueeText = marqueeText;
        // Registration is what routes posted LanMessage events into onMessageEvent.
        EventBus.getDefault().register(this);
    }

    private LanMessage wrapMessage(Message adjustBean) {
        return new LanMessage(LanMessage.TYPE_MARQUEE, adjustBean);
    }

    private void startTimer() {
        // The task is created once and reused, so that removeCallbacks finds the same instance
        // that was posted.
        if (mAdjustTask == null)
            mAdjustTask = new Runnable() {
                @Override
                public void run() {
                    if (isMaster) {
                        // Reads the messageId field when it runs, so it rebroadcasts the latest
                        // index; startGroupPlay posts the task again, giving a repeating 15-second
                        // loop.
                        startGroupPlay(messageId);
                    }
                }
            };
        // Removing before posting leaves at most one pending re-send even when startGroupPlay is
        // called repeatedly.
        marqueeText.removeCallbacks(mAdjustTask);
        marqueeText.postDelayed(mAdjustTask, 15000);
    }

    @Subscribe
    public void onMessageEvent(final LanMessage lanMsg) {
        if (lanMsg.type != LanMessage.TYPE_MARQUEE)
            return;
        final Message message = LanMessenger.gson.fromJson(lanMsg.message, Message.class);
        // Drops positions sent by the master of a different group.
        if (!TextUtils.equals(message.masterId, DeviceInfo.getGroupServerId())) {
            return;
        }
        // Only UDP copies move the text; TCP-tagged ones are ignored.
        if (TextUtils.equals(lanMsg.pro, LanMessage.PRO_TCP)) {
            return;
        }
        // A stale session is filtered here: with a local messageId of 3, a message with index 2
        // does nothing.
        if (message.index == messageId) {
            marqueeText.post(new Runnable() {
                @Override
                public void run() {

                    Utils2.logInfo(LanMessenger.TAG, lanMsg.pro + " adjustPosition=" + message.position);
                    // A master's own text is never moved by an incoming position.
                    if (!isMaster) {
                        marqueeText.setOffset(message.position);
                    }
                }
            });
        }
    }

    public void startGroupPlay(int messageId) {
        this.messageId = messageId;
        if (isMaster) {
            LanMessenger.getInstance().sendBroadcast(
                    wrapMessage(new Message(DeviceInfo.getGroupServerId(), marqueeText.getPosition(), messageId)));
            startTimer();
        }
    }

    public void stop() {
        // Only the re-send is cancelled; messageId is unchanged, so matching incoming positions
        // still adjust the text.
        marqueeText.removeCallbacks(mAdjustTask);
    }

    public static class Message {
        public int index;
        public float position;
        public String masterId = "";

        public Message(String masterId, float position, int index) {
            this.position = position;
            this.index = index;
            this.masterId = masterId;
        }

        private Message() {

        }
    }
}
