/*
 * Stand-in for LocalWeatherLiveResult of the AMap search SDK (com.amap.api:search), which no
 * registry serves: the answer to a live weather query.
 */
package com.amap.api.services.weather;

public class LocalWeatherLiveResult {
    private final LocalWeatherLive live;

    public LocalWeatherLiveResult(LocalWeatherLive live) {
        this.live = live;
    }

    public LocalWeatherLive getLiveResult() {
        return live;
    }
}
