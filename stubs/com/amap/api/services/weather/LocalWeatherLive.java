/*
 * Stand-in for LocalWeatherLive of the AMap search SDK (com.amap.api:search), which no registry
 * serves at the versions tried: the live weather of a city, its weather text and temperature.
 */
package com.amap.api.services.weather;

public class LocalWeatherLive {
    private String weather;
    private String temperature;

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }
}
