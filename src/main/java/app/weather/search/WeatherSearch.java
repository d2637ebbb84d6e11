/*
 * Interface over an AMap weather search, with setters for the query and the AMap result listener,
 * plus search.
 */
package app.weather.search;

import com.amap.api.services.weather.WeatherSearchQuery;

/**
 * 高德地图天气查询
 */
public interface WeatherSearch {

    void setQuery(WeatherSearchQuery query);

    void search();

    void setCallback(com.amap.api.services.weather.WeatherSearch.OnWeatherSearchListener callback);
}
