/*
 * Keeps the list of scheduled items, turns their timers into ProgramQueue changes, and tells a
 * Listener when playback should switch or has finished. Each item's schedule() arms tasks that
 * call addToQueue() at a slot start and expire() at its end. Batches with downloadable files go to
 * BgmPlayer instead of the queue. reschedule() cancels every shared timer task, clears the queue,
 * replays all items and re-arms itself for Utils2.getNextDayStart(); syncWith(), removeItem() and
 * reset() also trigger it. The synchronized methods share the controller lock with the timer
 * thread.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.ds.batch.AdBatch;
import com.ds.batch.PlayPlanManager;
import com.ds.util.AppConfig;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import app.audio.BgmPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

public class ScheduleController {
    /**
     * Set while reschedule() replays items, so entries re-added during the rebuild do not trigger
     * onSwitch.
     */
    private boolean rescheduling = false;
    private List<ScheduleItem> scheduled = new ArrayList<>();
    private ProgramQueue queue = new ProgramQueue();
    private Listener playback;

    public ScheduleController(Listener listener) {
        playback = listener;

        final Date start = Utils2.getNextDayStart();
        ScheduleItem.scheduleTask(new TimerTask() {
            @Override
            public void run() {
                reschedule();
                playback.onFinish();
            }
        }, start);
    }

    /**
     * When reached from the timer task, this cancels that same timer from inside its own task; the
     * running task still finishes, and the next rebuild task goes on the fresh Timer.
     */
    private synchronized void reschedule() {
        ScheduleItem.cancelAll();
        rescheduling = true;
        queue.clear();
        for (ScheduleItem item : scheduled) {
            item.schedule(this);
        }
        rescheduling = false;
        Date next = Utils2.getNextDayStart();
        Logger.info("ScheduleController", scheduled.size() + " reSchedule finish, next = " + next.toString());
        queue.printList();
        ScheduleItem.scheduleTask(new TimerTask() {
            @Override
            public void run() {
                reschedule();
                playback.onFinish();
            }
        }, next);
    }

    /**
     * Called from timer tasks, and called directly by ScheduleItem.scheduleAt when a slot has
     * already begun.
     */
    synchronized void addToQueue(final ScheduleItem item, Date untilTime) {
        Logger.write(AppConfig.scheduleDir, "播放列表添加节目==>> id= " + item.getId());
        AdBatch batch = PlayPlanManager.batches.get(item.getId());
        if (batch != null && batch.hasDownloadableFiles()) {
            BgmPlayer.getInstance().addBgm(batch);
        } else {
            boolean switchNow = queue.addEntry(item, untilTime);
            if (switchNow && playback != null && !rescheduling) {
                Logger.write(AppConfig.scheduleDir, item.getId() + "节目优先级较高，切换播放");
                playback.onSwitch();
            }
        }
    }

    public synchronized void scheduleItem(final ScheduleItem item) {
        Date now = Calendar.getInstance().getTime();
        if (item != null && !now.after(item.endTime)) {
            item.schedule(this);
            scheduled.add(item);
            // Removes the item at its overall end; runs on the timer thread, so it holds the
            // controller lock while touching scheduled and the queue.
            ScheduleItem.scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    synchronized (ScheduleController.this) {
                        scheduled.remove(item);
                        expire(item.getId());
                    }
                    Logger.info("ScheduleController", "schedule removed:" + item.getId());
                }
            }, item.endTime);
        }
    }

    /**
     * With scheduled empty, the rebuild only re-arms the next rebuild task.
     */
    public synchronized void reset() {
        scheduled.clear();
        queue.clear();
        reschedule();
    }

    public static interface Listener {
        void onSwitch();

        void onFinish();

    }

    /**
     * Not synchronized; it restores every entry to its basePriority, which drops forces and
     * blocks.
     */
    public void pauseQueue() {
        queue.resetPriorities();
    }

    /**
     * Drops items whose id is absent from currentBatches, removes their queue entries, then
     * rebuilds from the remaining items.
     */
    public synchronized void syncWith(Map<String, AdBatch> currentBatches) {
        Iterator<ScheduleItem> iterator = scheduled.iterator();
        while (iterator.hasNext()) {
            String id = iterator.next().getId();
            if (!currentBatches.containsKey(id)) {
                iterator.remove();
                queue.removeBatch(id);
            }
        }
        queue.printList();
        reschedule();
    }

    public synchronized boolean hasItem(String id) {
        for (ScheduleItem item : scheduled) {
            if (item.getId().equals(id))
                return true;
        }
        return false;
    }

    public void printQueue() {
        queue.printList();
    }

    public String nextBatchId(String currentBatchId) {
        return queue.nextBatchId(currentBatchId);
    }

    public boolean containsBatch(String batchId) {
        return queue.containsBatch(batchId);
    }

    public boolean isForced(String batchId) {
        return queue.isForced(batchId);
    }

    /**
     * The rebuild suppresses onSwitch, so the listener is told once afterward.
     */
    public void rescheduleAndNotify() {
        reschedule();
        playback.onSwitch();
    }

    public synchronized void removeItem(String id) {
        Iterator<ScheduleItem> iterator = scheduled.iterator();
        while (iterator.hasNext()) {
            String itemId = iterator.next().getId();
            if (TextUtils.equals(id, itemId)) {
                iterator.remove();
                queue.removeBatch(itemId);
            }
        }
        queue.printList();
        reschedule();
    }

    // called from timer expiry; remove expired entry and notify
    synchronized void expire(String batchId) {
        AdBatch batch = PlayPlanManager.batches.get(batchId);
        if (batch != null && batch.hasDownloadableFiles()) {
            BgmPlayer.getInstance().removeBgm(batch);
        } else {
            boolean switchNow = queue.removeExpired(batchId);
            // onFinish fires only when the expired entry was the current one; expiry of any other
            // entry is silent.
            if (switchNow) {
                playback.onFinish();
            }
        }
    }

    public boolean forceBatch(String batchId) {
        return queue.forceBatch(batchId);
    }

    public void blockBatch(String batchId) {
        queue.blockBatch(batchId);
    }

    public void unblockBatch(String batchId) {
        queue.unblockBatch(batchId);
    }

}
