/*
 * Schedules a program whose time-of-day slots apply only inside date windows added with
 * addTimeWindow(). schedule() arms the slots of each window that contains the current moment.
 */
package app.multiscreen;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeWindowSchedule extends ScheduleItem {

    public static class TimeWindow extends PairList {
        private Date start;
        private Date end;

        Date getEnd() {
            return end;
        }

        Date getStart() {
            return start;
        }

        public void setRange(Date start, Date end) {
            this.start = start;
            this.end = end;
        }
    }

    private List<TimeWindow> schedule = new ArrayList<>();

    public TimeWindowSchedule(String scheduleType, String id, String isMonopoly, String isAlone, String publishTimestamp) {
        super(scheduleType, id, isMonopoly, isAlone, publishTimestamp);
    }

    @Override
    void schedule(ScheduleController program) {
        Date current = Calendar.getInstance().getTime();
        if (current.after(endTime)) {
            return;
        }
        for (TimeWindow window : schedule) {
            // Both bounds are exclusive. A window that is not yet open produces nothing until a
            // later schedule() call, such as the controller's rebuild.
            if (current.after(window.getStart()) && current.before(window.getEnd())) {
                try {
                    scheduleAllTimeSlots(window.getPairs(), program);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void addTimeWindow(TimeWindow timeWindow) {
        schedule.add(timeWindow);
    }

}
