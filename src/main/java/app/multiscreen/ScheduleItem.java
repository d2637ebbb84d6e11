/*
 * Base class for a schedulable program. It carries the program's id, monopoly and alone flags,
 * weather conditions, publish time and overall time range, and turns time-of-day slots into timer
 * tasks. Tasks from every item run on one static Timer, which cancelAll() replaces as a whole.
 * Subclasses implement schedule() and call scheduleAllTimeSlots(), which for each slot arms an add
 * to the controller's queue at the start and an expiry at the end.
 */
package app.multiscreen;

import android.text.TextUtils;
import android.util.Pair;

import com.ds.util.Logger;
import com.ds.util.Utils2;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ScheduleItem implements Serializable {
    private static Timer timer = new Timer();

    /**
     * Synchronized with scheduleTask so that no task is scheduled on a timer while it is being
     * cancelled; a cancelled Timer accepts no new tasks, hence the replacement.
     */
    public static synchronized void cancelAll() {
        timer.cancel();
        timer.purge();
        timer = new Timer();
    }

    public static synchronized void scheduleTask(final TimerTask task, final Date time) {
        // If the time has already passed, java.util.Timer runs the task at once.
        timer.schedule(task, time);
    }

    private String id;
    private boolean monopoly;
    private boolean alone;
    //添加天气debug条件
    private String hotThreshold;
    private String coldThreshold;
    private String weatherCondition;

    /**
     * 节目发布时间戳，默认为0
     */
    private long publishTimestamp;

    /**
     * 获取节目发布时间戳，默认为0
     *
     * @return 节目发布时间戳
     */
    public long getPublishTimestamp() {
        return publishTimestamp;
    }

    public String getWeatherCondition() {
        return weatherCondition;
    }

    public void setTimeRange(Date startTime, Date endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setMeta(String hotThreshold, String coldThreshold, String weatherCondition) {
        this.hotThreshold = hotThreshold;
        this.coldThreshold = coldThreshold;
        this.weatherCondition = weatherCondition;
    }

    public Date getEndTime() {
        return endTime;
    }

    protected Date startTime;
    protected Date endTime;

    ScheduleItem(String scheduleType, String id, String isMonopoly, String isAlone, String publishTimestamp) {
        this.id = id;
        // Only the exact string true sets a flag; null or any other value leaves it false.
        this.monopoly = "true".equals(isMonopoly);
        this.alone = "true".equals(isAlone);
        // 尝试转换时间戳，避免非法字段
        if (!TextUtils.isEmpty(publishTimestamp)) {
            // Empty or non-numeric input leaves publishTimestamp at 0.
            try {
                this.publishTimestamp = Long.parseLong(publishTimestamp);
            } catch (NumberFormatException ignored) {
            }
        }
        Logger.debug(id + ":isMonopoly=" + isMonopoly + ",mIsAlone=" + alone + ",publishTimestamp=" + publishTimestamp);
    }

    public String getHotThreshold() {
        return hotThreshold;
    }

    public String getColdThreshold() {
        return coldThreshold;
    }

    String getId() {
        return id;
    }

    boolean isAlone() {
        return alone;
    }

    boolean isMonopoly() {
        return monopoly;
    }

    abstract void schedule(ScheduleController schedule);

    /**
     * A slot that is already over is skipped. One that has already begun is queued at once;
     * otherwise it is queued at its start. The expiry task at untilTime is armed in either case.
     */
    void scheduleAt(final ScheduleController controller, final Date at, final ScheduleItem item, final Date untilTime) {
        Date current = Calendar.getInstance().getTime();
        if (current.after(untilTime)) {
            return;
        }
        if (at.before(current)) {
            controller.addToQueue(item, untilTime);
        } else {
            scheduleTask(new TimerTask() {
                @Override
                public void run() {
                    controller.addToQueue(item, untilTime);
                }
            }, at);
        }

        scheduleTask(new TimerTask() {
            @Override
            public void run() {
                controller.expire(getId());
            }
        }, untilTime);
    }

    void scheduleAllTimeSlots(List<Pair> timeSlot, ScheduleController schedule) throws ParseException {
        for (Pair pair : timeSlot) {
            // A ParseException on any pair stops the loop and leaves the later pairs unscheduled.
            Date startTime = Utils2.parseTimeOfDay(pair.first.toString());
            Date endTime = Utils2.parseTimeOfDay(pair.second.toString());
            scheduleAt(schedule, startTime, this, endTime);
        }
    }
}
