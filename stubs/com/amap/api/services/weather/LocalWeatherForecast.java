/*
 * Stand-in for LocalWeatherForecast of the AMap search SDK (com.amap.api:search), which no
 * registry serves: the forecast days of one city.
 */
package com.amap.api.services.weather;

import java.util.List;

public class LocalWeatherForecast {
    private final List<LocalDayWeatherForecast> weatherForecast;

    public LocalWeatherForecast(List<LocalDayWeatherForecast> weatherForecast) {
        this.weatherForecast = weatherForecast;
    }

    public List<LocalDayWeatherForecast> getWeatherForecast() {
        return weatherForecast;
    }
}
