/*
 * Holds per-weekday time slots for a schedule item and, while the item's start-to-end window is
 * open, hands today's slots to the controller.
 */
package app.multiscreen;

import android.util.Pair;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WeeklySchedule extends ScheduleItem{

    private List<WeeklySlot> slots = new ArrayList<>();

    public WeeklySchedule(String scheduleType, String id, String isMonopoly, String isAlone, String publishTimestamp) {
        super(scheduleType, id, isMonopoly, isAlone, publishTimestamp);
    }

    @Override
    void schedule(ScheduleController controller) {
        Date now = Calendar.getInstance().getTime();
        // Nothing is scheduled past the end time, nor at exactly the start or end time, since both
        // checks are strict.
        if (now.after(this.endTime)) {
            return;
        }

        if (now.after(this.startTime) && now.before(this.endTime)) {
            // only the first slot for today's weekday is used
            for (WeeklySlot item : slots) {
                // Day numbers follow Calendar's DAY_OF_WEEK values, where Sunday is 1 and Saturday
                // is 7.
                if (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == item.getDayOfWeek()) {

                    List<Pair> timeSlots = item.getPairs();

                    try {
                        scheduleAllTimeSlots(timeSlots, controller);
                    } catch (ParseException e) {
                        // A parse failure is only printed; the break below still ends the search.
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }

    }

    public void addSlot(WeeklySlot slot) {
        slots.add(slot);
    }

    public List<WeeklySlot> getSlots() {
        return this.slots;
    }

    /**
     * One weekday's list of time pairs, tagged with the day it applies to.
     */
    public static class WeeklySlot extends PairList {
        private int dayOfWeek;

        public WeeklySlot(int dayOfWeek) {
            this.dayOfWeek = dayOfWeek;
        }
        int getDayOfWeek() {
            return this.dayOfWeek;
        }
    }
}
