/*
 * Stand-in for WeatherSearch of the AMap weather search service (com.amap.api:search), which no
 * registry serves. There is no weather service here: searchWeatherAsyn answers, on the main
 * looper, every city with the same plain weather: live "晴" 22°, and a forecast of four days from
 * today, each "晴" by day and "多云" by night, 25° / 15°.
 */
package com.amap.api.services.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeatherSearch {
    public interface OnWeatherSearchListener {
        void onWeatherLiveSearched(LocalWeatherLiveResult result, int code);

        void onWeatherForecastSearched(LocalWeatherForecastResult result, int code);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnWeatherSearchListener listener;
    private WeatherSearchQuery query;

    public WeatherSearch(Context context) {
    }

    public void setOnWeatherSearchListener(OnWeatherSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(WeatherSearchQuery query) {
        this.query = query;
    }

    public void searchWeatherAsyn() {
        final WeatherSearchQuery q = query;
        final OnWeatherSearchListener l = listener;
        if (q == null || l == null) {
            return;
        }
        handler.post(() -> {
            if (q.getType() == WeatherSearchQuery.WEATHER_TYPE_LIVE) {
                LocalWeatherLive live = new LocalWeatherLive();
                live.setWeather("晴");
                live.setTemperature("22");
                l.onWeatherLiveSearched(new LocalWeatherLiveResult(live), AMapException.CODE_AMAP_SUCCESS);
            } else {
                List<LocalDayWeatherForecast> days = new ArrayList<>();
                Calendar day = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                for (int i = 0; i < 4; i++) {
                    days.add(new LocalDayWeatherForecast(format.format(day.getTime()), "晴", "多云", "25", "15"));
                    day.add(Calendar.DAY_OF_MONTH, 1);
                }
                l.onWeatherForecastSearched(new LocalWeatherForecastResult(new LocalWeatherForecast(days)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }
}
