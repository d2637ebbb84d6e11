package app.multiscreen;

/**
 * "loop" schedule: the batch is in the play queue for its whole publish-to-end range.
 */
public class LoopSchedule extends ScheduleItem {

    public LoopSchedule(String scheduleType, String id, String isMonopoly, String isAlone, String publishTimestamp) {
        super(scheduleType, id, isMonopoly, isAlone, publishTimestamp);
    }

    @Override
    void schedule(ScheduleController controller) {
        scheduleAt(controller, startTime, this, endTime);
    }
}
