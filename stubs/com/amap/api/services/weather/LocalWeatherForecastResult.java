/*
 * Stand-in for LocalWeatherForecastResult of the AMap search SDK (com.amap.api:search), which no
 * registry serves: the answer to a forecast query.
 */
package com.amap.api.services.weather;

public class LocalWeatherForecastResult {
    private final LocalWeatherForecast forecast;

    public LocalWeatherForecastResult(LocalWeatherForecast forecast) {
        this.forecast = forecast;
    }

    public LocalWeatherForecast getForecastResult() {
        return forecast;
    }
}
