/*
 * Stand-in for LocalDayWeatherForecast of the AMap search SDK (com.amap.api:search), which no
 * registry serves: one forecast day (date "yyyy-MM-dd", day and night weather text and
 * temperature).
 */
package com.amap.api.services.weather;

public class LocalDayWeatherForecast {
    private final String date;
    private final String dayWeather;
    private final String nightWeather;
    private final String dayTemp;
    private final String nightTemp;

    public LocalDayWeatherForecast(String date, String dayWeather, String nightWeather, String dayTemp, String nightTemp) {
        this.date = date;
        this.dayWeather = dayWeather;
        this.nightWeather = nightWeather;
        this.dayTemp = dayTemp;
        this.nightTemp = nightTemp;
    }

    public String getDate() {
        return date;
    }

    public String getDayWeather() {
        return dayWeather;
    }

    public String getNightWeather() {
        return nightWeather;
    }

    public String getDayTemp() {
        return dayTemp;
    }

    public String getNightTemp() {
        return nightTemp;
    }
}
