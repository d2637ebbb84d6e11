/*
 * Keeps two lists of volume plan entries, open and close, in the "file_volume_plan" preferences,
 * each entry stored as "time:volume;". The load methods parse a list into maps holding "time" and
 * "value" strings and sort them by time. getLatestVolumePlan compares the current time of day in
 * milliseconds against both lists. It returns the volume and the delay of whichever event comes
 * first.
 */
package com.ds.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VolumePlan {
    public static long MS_PER_DAY = 1000*60*60*24;
    public static long MS_PER_MINUTE = 1000*60;

    /**
     * Exchange sort ascending by the "time" string parsed as a long; getLatestVolumePlan relies on
     * this order to stop at the first entry after now.
     */
    private static void sortByTime(List<Map> timeValPair) {
        long size = timeValPair.size();
        for(int k = 0; k < size - 1; k++) {
            for(int i = k + 1; i < size; i++) {
                if(Long.valueOf((String) (timeValPair.get(k).get("time"))) > Long.valueOf((String) (timeValPair.get(i).get("time")))) {
                    Map tem = timeValPair.get(k);
                    timeValPair.set(k, timeValPair.get(i));
                    timeValPair.set(i, tem);
                }
            }
        }
    }

    // 使用的时候注意返回值null的判断
    // 当前的时间点距离下一次音量计划的时间，时间单位毫秒
    // 返回的map格式为{volume_plan_latest_value:10 , volume_plan_latest_time: 25200}
    public static Map getLatestVolumePlan() {
        if(TextUtils.isEmpty(PreferenceUtils.dumpPreferences("file_volume_plan")))
            return null;
        Map latest = new HashMap();
        Calendar cal = Calendar.getInstance();
        // Milliseconds since midnight, the same scale as the stored times.
        long currentTime = cal.get(Calendar.HOUR_OF_DAY) * 60 * MS_PER_MINUTE
                + cal.get(Calendar.MINUTE) * MS_PER_MINUTE
                + cal.get(Calendar.SECOND) * 1000;

        long latestOpenTime = -1;
        int latestOpenValue = 0;
        long latestClosetime = -1;
        int latestCloseValue = 0;

        List<Map> timeValOpen = loadOpenPlan();
        List<Map> timeValClose = loadClosePlan();
        if(timeValOpen == null || timeValClose == null)
            return null;
        // Open and close lists must have equal, non-zero sizes, otherwise null is returned.
        if(timeValOpen.size() == timeValClose.size() && timeValOpen.size() >= 1) {
            int size = timeValOpen.size();
            // 最近的一次开启时间
            for(int i = 0; i < size; i ++) {
                // The first entry after now wins, and an entry equal to now counts as passed. If
                // none is later, the delay runs to midnight plus tomorrow's first entry: at 08:00
                // (28,800,000 ms) with one open at 25,200,000 it is 86,400,000 - 28,800,000 +
                // 25,200,000 = 82,800,000.
                long openTimeOneDay = Long.valueOf((String) (timeValOpen.get(i).get("time")));
                if(openTimeOneDay > currentTime) {
                    latestOpenTime = openTimeOneDay - currentTime;
                    latestOpenValue = Integer.parseInt((String) (timeValOpen.get(i).get("value")));
                    break;
                } else if(i == size - 1) { // 遍历到了最后一个还没找到，就返回明天的第一个开启时间
                    latestOpenTime = MS_PER_DAY - currentTime + Long.valueOf((String) (timeValOpen.get(0).get("time")));
                    latestOpenValue = Integer.parseInt((String) (timeValOpen.get(0).get("value")));
                }
            }
            // 最近的一次关闭时间
            for(int i = 0; i < size; i ++){
                long CloseTimeOneDay = Long.valueOf((String) (timeValClose.get(i).get("time")));
                if(CloseTimeOneDay > currentTime) {
                    latestClosetime = CloseTimeOneDay - currentTime;
                    latestCloseValue = Integer.parseInt((String) (timeValClose.get(i).get("value")));
                    break;
                }else if(i == size - 1) { //遍历到了最后一个还没找到，就返回明天的第一个关闭时间
                    latestClosetime = MS_PER_DAY - currentTime + Long.valueOf((String) (timeValClose.get(0).get("time")));
                    latestCloseValue = Integer.parseInt((String) (timeValClose.get(0).get("value")));
                }
            }
            // Continuing the example, a close at 79,200,000 gives 50,400,000, smaller than
            // 82,800,000, so the close volume is returned. On equal delays the open entry wins.
            if(latestClosetime < latestOpenTime){//下一次应该是关闭
                latest.put("volume_plan_latest_value", latestCloseValue);
                latest.put("volume_plan_latest_time", latestClosetime);
            } else {// 下一次关闭比开启时间晚，应该是开启
                latest.put("volume_plan_latest_value", latestOpenValue);
                latest.put("volume_plan_latest_time", latestOpenTime);
            }
        } else
            return null;

        return latest;
    }

    public static List<Map> loadClosePlan() {
        String timeValPairs = (String) (PreferenceUtils.getPreference("file_volume_plan", "volume_plan_close", ""));
        if(TextUtils.isEmpty(timeValPairs))
            return null;
        // Drops the final ';', then splits each entry at ':' into time and value. An entry without
        // ':' makes index [1] throw ArrayIndexOutOfBoundsException.
        timeValPairs = timeValPairs.substring(0, timeValPairs.length() - 1);

        String[] tpstrQueue = timeValPairs.split(";");
        int size = tpstrQueue.length;
        List<Map> timeValPairList = new ArrayList<>();
        for(int i = 0;i < size;i++)
        {
            Map timeValPair = new HashMap();
            timeValPair.put("time", tpstrQueue[i].split(":")[0]);
            timeValPair.put("value", tpstrQueue[i].split(":")[1]);
            timeValPairList.add(timeValPair);
        }
        sortByTime(timeValPairList);
        return timeValPairList;
    }

    public static List<Map> loadOpenPlan() {
        String timeValPairs = (String) (PreferenceUtils.getPreference("file_volume_plan", "volume_plan_open", ""));
        if(TextUtils.isEmpty(timeValPairs))
            return null;
        // Same parsing as loadClosePlan, applied to the open list.
        timeValPairs = timeValPairs.substring(0, timeValPairs.length() - 1);

        String[] tpstrQueue = timeValPairs.split(";");
        int size = tpstrQueue.length;
        List<Map> timeValPairList = new ArrayList<>();
        for(int i = 0; i < size; i++)
        {
            Map timeValPair = new HashMap();
            timeValPair.put("time", tpstrQueue[i].split(":")[0]);
            timeValPair.put("value", tpstrQueue[i].split(":")[1]);
            timeValPairList.add(timeValPair);
        }
        sortByTime(timeValPairList);
        return timeValPairList;
    }

    /**
     * Appends without checking for an entry at the same time, so duplicates are kept and end up
     * next to each other after sorting on load.
     */
    public static void addClosePlanEntry(long time, int volume) {
        String timeVolumePairs = (String) (PreferenceUtils.getPreference("file_volume_plan", "volume_plan_close", ""));
        String timeValPairs = timeVolumePairs + time + ":" + volume + ";";
        PreferenceUtils.putPreference("file_volume_plan", "volume_plan_close", timeValPairs);
    }

    public static void addOpenPlanEntry(long time, int volume) {
        String timeVolumePairs = (String) (PreferenceUtils.getPreference("file_volume_plan", "volume_plan_open", ""));
        String timeValPairs = timeVolumePairs + time + ":" + volume + ";";
        PreferenceUtils.putPreference("file_volume_plan", "volume_plan_open", timeValPairs);
    }
}
