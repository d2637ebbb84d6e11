package app.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.util.IpUtils;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanSyncManagerTest {

    /** A player as MultiScreenPlayer acts toward the sync engine. */
    static class Player implements PlaybackListener {
        LanSyncManager controller;
        double position;
        /**
         * Latches let the test thread wait for calls made on the messaging threads.
         */
        final CountDownLatch playing = new CountDownLatch(1);
        final CountDownLatch synced = new CountDownLatch(1);
        /**
         * volatile: written on the receiving thread, read by the test thread.
         */
        volatile double syncedTo;

        @Override public boolean prepare(int programIndex) {
            // ready at once: the follower reports back to the master
            controller.startPlayback(programIndex);
            return true;
        }
        @Override public void playIndex(int programIndex) { playing.countDown(); }
        @Override public void syncPosition(double position) { syncedTo = position; synced.countDown(); }
        @Override public double getPosition() { return position; }
        @Override public void stop() { }
        @Override public void onPrepareTimeout() { }
        @Override public void onResyncRequested() { }
    }

    /**
     * Both controllers share this process's address, which with the time makes a message's id; the
     * follower answers a prepare message under an address of its own, the master all else under its
     * own, as two devices would. Runs before the controllers, on the thread that received the message.
     */
    @Subscribe(priority = 1)
    public void onLanMessage(LanMessage message) {
        int type = LanMessenger.gson.fromJson(message.message, LanSyncManager.SyncMessage.class).type;
        // Set per message, so it holds while the controllers handle that message and answer it.
        IpUtils.ipAddress = type == 1 ? "10.0.0.2" : "10.0.0.1";
    }

    @Test
    public void followerPlaysWithMasterAndSeeksToItsPosition() throws Exception {
        // Broadcasts to loopback, so both controllers in this process receive each other.
        IpUtils.broadcastAddress = "127.0.0.1";
        IpUtils.ipAddress = "10.0.0.1";
        EventBus.getDefault().register(this);
        // LanMessenger is process-wide; it is set up once and reused.
        if (LanMessenger.getInstance() == null) {
            LanMessenger.init();
        }
        Player master = new Player();
        master.position = 12.5;
        master.controller = new LanSyncManager(master, true, 2);
        Player follower = new Player();
        follower.controller = new LanSyncManager(follower, false, 2);

        // The master's start reaches the follower, whose prepare() reports back; then both play.
        master.controller.startPlayback(0);

        assertEquals(true, follower.playing.await(5, TimeUnit.SECONDS));
        assertEquals(true, master.playing.await(5, TimeUnit.SECONDS));
        // The master broadcasts its position 2 s after play, then every 10 s, by UDP and by TCP
        // with one message id; the follower takes it only when the UDP copy comes first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // At most 12 one-second waits and 11 ten-second steps, as each broadcast may lose its race
        // and be dropped.
        for (int round = 1; !follower.synced.await(1, TimeUnit.SECONDS) && round < 12; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        assertEquals(12.5, follower.syncedTo, 0);
        // Reset and unregister so no controller or subscriber outlives the test.
        master.controller.reset();
        follower.controller.reset();
        EventBus.getDefault().unregister(this);
    }
}
