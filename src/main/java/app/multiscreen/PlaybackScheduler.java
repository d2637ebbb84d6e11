/*
 * Drives the start and stop of the multi-screen player from a batch's weekly time slots, posting
 * every action on one Android Handler. schedule() adopts a batch, arms a final stop at the
 * timestamp parsed from its thumbnail URL, and calls scheduleNext(). scheduleNext() finds today's
 * nearest slot boundary through computeNextDelay() and posts a runnable that plays or stops and
 * then re-arms itself. computeNextDelay() leaves its result in the nextDelay and playing fields,
 * which scheduleNext() and the posted runnables read afterward. release() drops every pending post
 * and the batch, which ends the chain.
 */
package app.multiscreen;

import android.os.Handler;
import android.util.Pair;

import com.ds.batch.AdBatch;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 排播调度
 */
public class PlaybackScheduler {
    private AdBatch batch;
    private boolean firstRun = true;

    private final MultiScreenPlayer listener;

    public PlaybackScheduler(MultiScreenPlayer listener) {
        this.listener = listener;
    }

    /**
     * The Handler is created with the object, so it posts to the Looper of the constructing
     * thread; new Handler() with no argument throws on a thread that has no Looper.
     */
    private Handler handler = new Handler();

    private int nextDelay = Integer.MAX_VALUE;
    private boolean playing = true;

    /**
     * Scans only the first weekly slot whose day equals today's Calendar.DAY_OF_WEEK and keeps the
     * smallest delay to any start or end in it. playing becomes true if that nearest boundary is a
     * start and false if it is an end. On ties the boundary found first is kept, and a pair's
     * start is checked before its end. With no matching slot the result stays Integer.MAX_VALUE
     * and playing stays true.
     */
    private int computeNextDelay() {
        nextDelay = Integer.MAX_VALUE;
        playing = true;
        if (batch != null && batch.getCallback() instanceof WeeklySchedule) {
            for (WeeklySchedule.WeeklySlot slot : ((WeeklySchedule) batch.getCallback()).getSlots()) {
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != slot.getDayOfWeek()) {
                    continue;
                }
                List<Pair> timeRange = slot.getPairs();
                int seconds = Utils2.getCurrentTimeSeconds();
                for (Pair pair : timeRange) {
                    int start = Utils2.parseTimeToSeconds(pair.first.toString());
                    int end = Utils2.parseTimeToSeconds(pair.second.toString());
                    int startDiff = Utils2.millisUntil(seconds, start);
                    int endDiff = Utils2.millisUntil(seconds, end);
                    if (startDiff < nextDelay) {
                        nextDelay = startDiff;
                        playing = true;
                    }
                    if (endDiff < nextDelay) {
                        nextDelay = endDiff;
                        playing = false;
                    }
                }
                // 只取与今天匹配的第一个时段组
                break;
            }
        } else {
            boolean isWeekly = batch.getCallback() instanceof WeeklySchedule;
        }

        return nextDelay;
    }

    public void scheduleNext() {
        computeNextDelay();
        // No boundary is left today, so playback simply starts; only the very first run waits
        // three seconds.
        if (nextDelay == Integer.MAX_VALUE && playing) {
            if (firstRun) {
                firstRun = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.startAutoPlay();
                    }
                }, 3000);
            } else {
                listener.startAutoPlay();
            }
        } else {
            Logger.info(nextDelay + "ms后多屏节目将" + (playing ? "play" : "stop"));
            // The runnable reads the playing field when it fires, and after acting it recomputes,
            // so the chain continues until release().
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playing) {
                        listener.startAutoPlay();
                    } else {
                        listener.stopBatch();
                    }
                    scheduleNext();
                }
            }, nextDelay + 1000);
        }
    }

    public void release() {
        Logger.trace("release scheduleHandler");
        handler.removeCallbacksAndMessages(null);
        batch = null;
    }

    public void schedule(AdBatch batch) {
        // Re-adopting the batch already held does nothing and keeps the existing posts; any other
        // value, null included, first cancels everything.
        if (batch == null || batch != this.batch) {
            release();
        } else {
            return;
        }
        if (batch != null) {
            final long timestamp = Utils2.parseTimestamp(batch.getThumbUrl());
            long now = new Date().getTime();
            long delay = timestamp - now;
            // A batch whose end timestamp is one second away or less is not adopted, so the
            // scheduler stays released. For example, a timestamp 5000 ms ahead arms the stop after
            // 6000 ms.
            if (delay > 1000) {
                this.batch = batch;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        release();
                        listener.stopBatch();
                    }
                }, delay + 1000);
                computeNextDelay();
                // A nearest boundary that is an end means the current time lies inside a slot, so
                // playback starts at once instead of waiting for the next start.
                if (!playing) {
                    listener.startAutoPlay();
                }
                scheduleNext();
            }
        }
    }
}
