package app.weather.search;

import com.amap.api.services.weather.c_2;
import com.amap.api.services.weather.d_2;

/**
 * 高德地图天气查询
 */
public interface WeatherSearch {

    /**
     * Sets the query used by the next search call.
     */
    void setQuery(c_2.a query);

    void search();

    /**
     * Receives the result of search.
     */
    void setCallback(d_2 callback);
}
