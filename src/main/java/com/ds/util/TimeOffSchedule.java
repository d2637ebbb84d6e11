/*
 * Stores sleep and wakeup times for a power-off schedule in the "power_time_off_file" preferences
 * and works out the next sleep and wakeup pair. The add methods append a time plus ';' to a key
 * for each mode and weekday. The load methods strip the final ';', parse each entry as an int and
 * sort the result ascending. getTimeOffTimes reads the mode and the current second of the day,
 * finds the next sleep time and then the first wakeup after it, and formats both through
 * Utils2.formatDuration, returning null when either is missing.
 */
package com.ds.util;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeOffSchedule {
	// 保存的时间为距离零时的毫秒偏移，比较时换算成秒
	public static int SECONDS_PER_DAY = 60 * 60 * 24;
	public static long MS_PER_MINUTE = 1000 * 60;

	/**
	 * Exchange sort in place, ascending; nearestWeekTime depends on this order to return the
	 * earliest time that qualifies.
	 */
	private static void sortAscending(int[] distances) {

		int size = distances.length;
		for (int k = 0; k < size - 1; k++) {
			for (int i = k + 1; i < size; i++) {
				if (distances[k] > distances[i]) {
					int tem = distances[k];
					distances[k] = distances[i];
					distances[i] = tem;
				}
			}
		}

	}

	// 返回距离now最近的下一个时间（单位秒），没有则返回-1
	private static int nearestTime(int[] times, int now) {
		int nearest = -1;
		int dist = -1;
		int minDist = Integer.MAX_VALUE;
		if (times == null || times.length == 0)
			return -1;
		// Measures each time's forward distance from now with wraparound, so a time at or before
		// now counts as tomorrow. E.g. stored 28,800,000 and 79,200,000 ms become 28800 and 79200
		// s; at now = 82800 both wrap, giving 32400 and 82800, so 28800 wins. Strict < keeps the
		// first of equal distances.
		for (int i = 0; i < times.length; i++) {
			int t = times[i] / 1000;
			if (t > now) {
				dist = t - now;
			} else {
				dist = (SECONDS_PER_DAY - now) + t;
			}
			if (dist < minDist) {
				minDist = dist;
				nearest = t;
			}
		}

		return nearest;

	}

	// 从day当天起按星期查找now之后最近的时间，返回距day当天零时的秒数，没有则返回-1
	private static int nearestWeekTime(int day, boolean isSleep, int now) {
		// Scans eight days, d = 0 to 7, so a time earlier than now on today's weekday is still
		// found a week later. Because each list is sorted, the first entry past now on day 0, or
		// the first entry on any later day, is the nearest. E.g. day 5, now 82800, nothing later
		// on day 5 and 3600 on day 6: returns 86400 + 3600 = 90000.
		for (int d = 0; d <= 7; d++) {
			// (day + d) % 7 keeps the index in 0..6, the suffix range of the weekday preference
			// keys.
			int[] times = loadWeekTimes((day + d) % 7, isSleep);
			if (times == null)
				continue;
			for (int i = 0; i < times.length; i++) {
				int t = times[i] / 1000;
				if (d > 0 || t > now)
					return d * SECONDS_PER_DAY + t;
			}
		}
		return -1;
	}

	// 若没有设置时间表，则返回null
	public static String[] getTimeOffTimes() {
		String sleep, wakeup = "";
		int timeOffSec = -1;
		int timeOnSec = -1;
		String timeOffType;
		// With nothing stored in the preference file there is no schedule to report.
		if (TextUtils.isEmpty(PreferenceUtils
				.dumpPreferences("power_time_off_file")))
			return null;
		timeOffType = getTimeOffType();
		Calendar cal = Calendar.getInstance();
		// 星期几，周日为0
		int currentDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// 今天零时时间偏移，单位秒
		int time = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Seconds since midnight, the unit nearestTime and nearestWeekTime compare in after
		// dividing stored milliseconds by 1000.
		int lastCanDensTime = (((time) * 60) + minute) * 60 + second;
		if (timeOffType.equals("time_off_type_day")) {
			int[] daySleep = loadDaySleepTimes();
			timeOffSec = nearestTime(daySleep, lastCanDensTime);
			int[] dayWakeup = loadDayWakeupTimes();
			// The wakeup search uses the chosen sleep second as its now, so the result is the next
			// wakeup after sleep, wrapping past midnight; with no sleep times timeOffSec stays -1
			// and the pair is rejected below.
			timeOnSec = nearestTime(dayWakeup, timeOffSec);
		} else if (timeOffType.equals("time_off_type_week")) {
			int sleepAt = nearestWeekTime(currentDay, true, lastCanDensTime);
			// "h:mm" names the next such time within a day, so a sleep time further off than a day
			// counts as none.
			if (sleepAt - lastCanDensTime > SECONDS_PER_DAY)
				sleepAt = -1;
			// The wakeup search starts on the weekday the sleep falls on, sleepAt / 86400 days
			// ahead, with that day's second as now, so it finds the first wakeup strictly after
			// the sleep. Both results are reduced mod 86400 to a time of day, e.g. 90000 becomes
			// 3600.
			int wakeAt = sleepAt < 0 ? -1 : nearestWeekTime((currentDay + sleepAt / SECONDS_PER_DAY) % 7, false, sleepAt % SECONDS_PER_DAY);
			timeOffSec = sleepAt < 0 ? -1 : sleepAt % SECONDS_PER_DAY;
			timeOnSec = wakeAt < 0 ? -1 : wakeAt % SECONDS_PER_DAY;
		}
		// Any other mode leaves both values at -1, so an unknown or empty type returns null.
		if (timeOffSec >= 0 && timeOnSec >= 0) {
			sleep = Utils2.formatDuration(timeOffSec);
			wakeup = Utils2.formatDuration(timeOnSec);
			if (!TextUtils.isEmpty(sleep) && !TextUtils.isEmpty(wakeup)) {
				String[] schedule = new String[2];
				schedule[0] = sleep;
				schedule[1] = wakeup;
				return schedule;
			}
		}
		return null;
	}

	private static int[] loadDaySleepTimes() {
		String timeOffTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_day_sleep", ""));
		if (TextUtils.isEmpty(timeOffTimes))
			return null;
		// Drops the ';' written after the last entry. Integer.valueOf below throws
		// NumberFormatException for an entry outside int range, although the add methods accept a
		// long.
		timeOffTimes = timeOffTimes.substring(0, timeOffTimes.length() - 1);

		String[] timeStrQueue = timeOffTimes.split(";");
		int size = timeStrQueue.length;
		int[] intTimeQueue = new int[size];
		for (int i = 0; i < size; i++) {
			intTimeQueue[i] = Integer.valueOf(timeStrQueue[i]).intValue();
		}
		sortAscending(intTimeQueue);
		
		return intTimeQueue;
	}

	private static int[] loadDayWakeupTimes() {
		String timeOffTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_day_wakeup", ""));
		if (TextUtils.isEmpty(timeOffTimes))
			return null;
		timeOffTimes = timeOffTimes.substring(0, timeOffTimes.length() - 1);
		String[] timeStrQueue = timeOffTimes.split(";");
		int size = timeStrQueue.length;
		int[] intTimeQueue = new int[size];
		for (int i = 0; i < size; i++) {
			intTimeQueue[i] = Integer.valueOf(timeStrQueue[i]).intValue();
		}
		sortAscending(intTimeQueue);

		return intTimeQueue;
	}

	/**
	 * Returns the mode written by setTimeOffType; getTimeOffTimes acts only on "time_off_type_day"
	 * and "time_off_type_week".
	 */
	private static String getTimeOffType() {
		return (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_type", ""));
	}

	/**
	 * The key ends in the 0..6 day index passed by nearestWeekTime, e.g. "time_off_week_sleep3".
	 */
	private static int[] loadWeekTimes(int day, boolean isSleep) {
		String prefKey = (isSleep ? "time_off_week_sleep"
				: "time_off_week_wakeup")
				+ day;
		String timeOffTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file", prefKey, ""));
		if (TextUtils.isEmpty(timeOffTimes))
			return null;
		timeOffTimes = timeOffTimes.substring(0, timeOffTimes.length() - 1);

		String[] timeStrQueue = timeOffTimes.split(";");
		int size = timeStrQueue.length;
		int[] intTimeQueue = new int[size];

		for (int i = 0; i < size; i++) {
			intTimeQueue[i] = Integer.valueOf(timeStrQueue[i]).intValue();
		}
		sortAscending(intTimeQueue);
		return intTimeQueue;
	}

	/**
	 * Appends without removing duplicates or sorting; sorting happens when the list is loaded.
	 */
	public static void addDaySleepTime(long time) {
		String preTimeTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_day_sleep", ""));
		String timeOffTimes = preTimeTimes + time + ";";
		PreferenceUtils.putPreference("power_time_off_file",
				"time_off_day_sleep", timeOffTimes);
	}

	public static void addDayWakeupTime(long time) {
		String preTimeTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_day_wakeup", ""));
		String timeOffTimes = preTimeTimes + time + ";";
		PreferenceUtils.putPreference("power_time_off_file",
				"time_off_day_wakeup", timeOffTimes);
	}

	public static void setTimeOffType(String option) {
		PreferenceUtils.putPreference("power_time_off_file",
				"time_off_type", option);
	}

	/**
	 * Same append scheme as the day lists, under a key ending in the weekday index that
	 * loadWeekTimes reads back.
	 */
	public static void addWeekSleepTime(int weekDayInt, long time) {
		String preTimeTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_week_sleep" + weekDayInt, ""));
		String timeOffTimes = preTimeTimes + time + ";";
		PreferenceUtils.putPreference("power_time_off_file",
				"time_off_week_sleep" + weekDayInt, timeOffTimes);
	}

	public static void addWeekWakeupTime(int weekDayInt, long time) {
		String preTimeTimes = (String) (PreferenceUtils.getPreference(
				"power_time_off_file",
				"time_off_week_wakeup" + weekDayInt, ""));
		String timeOffTimes = preTimeTimes + time + ";";
		PreferenceUtils.putPreference("power_time_off_file",
				"time_off_week_wakeup" + weekDayInt, timeOffTimes);
	}
}
