package app.multiscreen;

/**
 * "loop" schedule: the batch is in the play queue for its whole publish-to-end range.
 */
public class LoopSchedule extends ScheduleItem {

    public LoopSchedule(String packageName, String id, String isMonopoly, String mIsAlone, String publishTimestamp) {
        super(packageName, id, isMonopoly, mIsAlone, publishTimestamp);
    }

    @Override
    void schedule(ScheduleController controller) {
        // The batch itself is queued once, from startTime to endTime, both inherited from
        // ScheduleItem.
        scheduleAt(controller, startTime, this, endTime);
    }
}
