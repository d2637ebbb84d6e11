/*
 * Holds one forecast day: a date already formatted for display, day and night temperatures, and a
 * weather label. WeatherQuery fills it and the style views read it. The static check classifies
 * the latest live weather kept in AppConfig, not this instance's fields.
 */
package com.ds.widget.weather;

import android.text.TextUtils;

import com.amap.api.services.weather.LocalWeatherLive;
import com.ds.util.AppConfig;

public class WeatherInfo {
    private String date;
    private String nightTemperature;
    private String temperature;
    private String dayWeather;

    /**
     * Maps the live label to a level and compares it with weatherLevel: 2 for the rain group, 3
     * for the snow group and 1 for anything else. It returns false before any live weather has
     * arrived and when weatherLevel is null. Example: a live label of 雨夹雪 gives 3, so only "3"
     * matches.
     */
    public static boolean isSameWeatherLevel(String weatherLevel) {
        String curLevel;
        LocalWeatherLive weatherLive = AppConfig.weatherLive;
        if (weatherLive == null)
            return false;
        switch (weatherLive.getWeather()) {
            // 雨
            case "暴雨-大暴雨":
            case "中雨-大雨":
            case "雷阵雨并伴有冰雹":
            case "中雨":
            case "冻雨":
            case "大雨":
            case "小雨":
            case "暴雨":
            case "阵雨":
            case "大暴雨":
            case "雷阵雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "小雨-中雨":
            case "大暴雨 - 特大暴雨":
                curLevel = "2";
                break;
            // 雪
            case "中雪-大雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":
            case "雨夹雪":
            case "大雪-暴雪":
            case "弱高吹雪":
            case "小雪-中雪":
                curLevel = "3";
                break;
            case "晴":
            default:
                curLevel = "1";
                break;
        }
        return TextUtils.equals(weatherLevel, curLevel);
    }

    public String getDate() {
        return date;
    }

    public String getNightTemperature() {
        return nightTemperature;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    /**
     * The argument order is date, day temperature, night temperature, then label, which differs
     * from the field declaration order.
     */
    public WeatherInfo(String date, String temperature, String nightTemperature, String dayWeather) {
        this.date = date;
        this.temperature = temperature;
        this.nightTemperature = nightTemperature;
        this.dayWeather = dayWeather;
    }
}
