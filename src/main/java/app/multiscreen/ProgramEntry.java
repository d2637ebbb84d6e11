/*
 * Derives the play priority of one scheduled program: first a content priority from its
 * ScheduleItem, then overrides from global AppConfig selections. basePriority keeps the content
 * value so that ProgramQueue can restore it after forcing or blocking. Equality uses the id alone,
 * which lets an id-only instance serve as a lookup probe in lists.
 */
package app.multiscreen;

import android.text.TextUtils;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.util.AppConfig;
import com.ds.util.Logger;
import com.ds.widget.weather.WeatherInfo;

import java.util.Date;

public class ProgramEntry {
    public String id;
    public int priority;
    public int basePriority;
    public Date endDate;
    public long publishTime;

    /**
     * Builds only a lookup probe for equals and indexOf; priority and both dates stay at their
     * defaults.
     */
    public ProgramEntry(String id) {
        this.id = id;
    }

    /**
     * Weather-conditioned item: base 20, or -1 when the level differs or the live code is below
     * the hot threshold or above the cold threshold.
     */
    private void applyWeatherRule(ScheduleItem item) {
        priority = 20;
        LocalWeatherLive localWeatherLive = AppConfig.weatherLive;
        if (localWeatherLive != null) {
            try {
                // A parse failure in the live temperature or in either threshold is swallowed,
                // leaving priority at 20 or at a -1 already set.
                int code = Integer.parseInt(localWeatherLive.getTemperature());
                if (!TextUtils.isEmpty(item.getWeatherCondition()) && !WeatherInfo.isSameWeatherLevel(item.getWeatherCondition())) {
                    priority = -1;
                }
                if (!TextUtils.isEmpty(item.getHotThreshold()) && code < Integer.parseInt(item.getHotThreshold())) {
                    priority = -1;
                }
                if (!TextUtils.isEmpty(item.getColdThreshold()) && code > Integer.parseInt(item.getColdThreshold())) {
                    priority = -1;
                }
            } catch (Exception ignored) {}
        }
    }

    public boolean isHighPriority() {
        // 999 is the value that ProgramQueue.electTop gives the single newest entry at 11, so both
        // values count as high when deciding whether to re-elect.
        return priority == 11 || priority == 999;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ProgramEntry) {
            return TextUtils.equals(((ProgramEntry) o).id, this.id);
        }
        return false;
    }

    public ProgramEntry(ScheduleItem item, Date endTime, long publishTimestamp) {
        id = item.getId();
        endDate = endTime;
        publishTime = publishTimestamp;

        // Items with no weather fields get a content priority: monopoly and alone gives 11,
        // monopoly without alone gives 10, and all others get 0.
        if (TextUtils.isEmpty(item.getWeatherCondition()) && TextUtils.isEmpty(item.getColdThreshold())
                && TextUtils.isEmpty(item.getHotThreshold())) {
            // 常规节目
            if (item.isMonopoly()) {
                priority = item.isAlone() ? 11 : 10;
            } else {
                priority = 0;
            }
        } else {
            applyWeatherRule(item);
        }
        // 记录基础优先级
        basePriority = priority;
        // For example, a monopoly, alone item whose id matches loopBatchNo ends with basePriority
        // 11 and priority 1000.
        if (TextUtils.equals(id, AppConfig.loopBatchNo) || TextUtils.equals(id, AppConfig.loopBgmBatchNo)) {
            Logger.info("选择节目="+id);
            priority = 1000;
        }
        // Applied last, so an id in unPlayBatchNos is -1 even when it is also the selected media.
        if (AppConfig.unPlayBatchNos.contains(id)) {
            priority = -1;
        }
    }
}
