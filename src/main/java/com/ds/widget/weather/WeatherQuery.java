/*
 * Finds a city and fetches its forecast and live weather through the AMap location and weather
 * search SDKs. locate() uses the city and area code held in static fields, which the constructor
 * loads from preferences, when both are non-empty. Otherwise it starts a one-shot location, and
 * that result stores them and runs queryWeather. queryWeather starts two asynchronous searches
 * that both report back here. The live result is kept in AppConfig.weatherLive for
 * WeatherInfo.isSameWeatherLevel, and the forecast becomes WeatherInfo entries for
 * weatherCallback.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalDayWeatherForecast;
import com.amap.api.services.weather.LocalWeatherForecastResult;
import com.amap.api.services.weather.LocalWeatherLiveResult;
import com.amap.api.services.weather.WeatherSearch;
import com.amap.api.services.weather.WeatherSearchQuery;
import com.ds.util.AppConfig;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.Utils2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WeatherQuery implements AMapLocationListener, WeatherSearch.OnWeatherSearchListener {
    public AMapLocationClientOption locationOption = null;
    // 预报日期的显示格式
    private String dateFormat;
    private CityCallback cityCallback;
    private WeatherCallback weatherCallback;
    private WeatherSearch liveClient;
    private WeatherSearch forecastClient;
    /**
     * Static, so setCurrentCity or a new instance changes what every instance queries. An empty
     * value sends locate() down the location path.
     */
    public static String currentCity = "";
    public static String currentAdCode = "";
    public static String currentCityKey = "current_city";
    public static String adCodeKey = "areaCode";

    public static String getCurrentCity() {
        return currentCity;
    }

    public WeatherQuery(Context context){
        forecastClient = new WeatherSearch(context);
        liveClient = new WeatherSearch(context);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Together with setOnceLocation(true), this requests one fix rather than periodic updates.
        locationOption.setInterval(Long.MAX_VALUE);
        locationOption.setOnceLocation(true);
        dateFormat = context.getString(2131492988);
        currentCity = (String) PreferenceUtils.getPreference("config_file", currentCityKey, "");
        currentAdCode = (String) PreferenceUtils.getPreference("config_file", adCodeKey, "");
    }

    public static void setCurrentCity(String currentCity) {
        WeatherQuery.currentCity = currentCity;
    }

    @Override
    public void onWeatherLiveSearched(LocalWeatherLiveResult liveResult, int i) { //async
        // Failure codes and null results are dropped silently, and the previous live weather stays
        // in AppConfig.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (liveResult != null && liveResult.getLiveResult() != null) {
                AppConfig.weatherLive = liveResult.getLiveResult();
                Logger.info("实时天气温度：" + AppConfig.weatherLive.getWeather() + AppConfig.weatherLive.getTemperature());
            }
        }
    }

    @Override
    public void onWeatherForecastSearched(LocalWeatherForecastResult forecastResult, int i) { //async
        String endTeam;
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (forecastResult != null && forecastResult.getForecastResult() != null) {
                List<WeatherInfo> weatherInfos = new ArrayList<>();
                List<LocalDayWeatherForecast> list = forecastResult.getForecastResult().getWeatherForecast();
                // For each day, the night temperature falls back to the day temperature when
                // empty, and the label prefers day weather over night weather. Example: day temp
                // 25 with an empty night temp gives 25 for both; an empty day weather with night
                // weather 小雨 gives 小雨.
                for (LocalDayWeatherForecast weatherForecast : list){
                    String temp = weatherForecast.getDayTemp();
                    String nightTemp = temp;
                    if (!TextUtils.isEmpty(weatherForecast.getNightTemp())) {
                        nightTemp = weatherForecast.getNightTemp();
                    }
                    String dayWeather = weatherForecast.getNightWeather();
                    if (!TextUtils.isEmpty(weatherForecast.getDayWeather())) {
                        dayWeather = weatherForecast.getDayWeather();
                    }
                    String dateStr = weatherForecast.getDate();
                    Utils2.logInfo("AMapUtils", dateStr + "," + weatherForecast.getNightWeather() + ",白天:" + dayWeather + ",temp=" + temp + "-" + nightTemp);
                    try {
                        // Dates arrive as yyyy-MM-dd and are reformatted with the pattern from
                        // resources. If parsing fails the raw string is kept, so a bad date still
                        // yields an entry.
                        Date parseDate = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dateStr);
                        endTeam = new SimpleDateFormat(dateFormat, Locale.CHINA).format(parseDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        endTeam = dateStr;
                    }

                    WeatherInfo weatherInfo = new WeatherInfo(endTeam, temp, nightTemp, dayWeather);
                    weatherInfos.add(weatherInfo);
                }
                // Called only on success, with entries in the SDK's order. An empty forecast gives
                // an empty list, which WeatherLayout.setWeather ignores.
                if (weatherCallback != null)
                    weatherCallback.onWeatherLoaded(weatherInfos);
            }
        }
    }

    /**
     * Each search type has its own client and query, both answered by this object. The two replies
     * may arrive in either order.
     */
    public void queryWeather(String city) {
        // 按照城市名称查询预报天气
        WeatherSearchQuery forecastQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_FORECAST);
        forecastClient.setOnWeatherSearchListener(this);
        forecastClient.setQuery(forecastQuery);
        forecastClient.searchWeatherAsyn();
        // 按照城市名称查询实时天气
        WeatherSearchQuery liveQuery = new WeatherSearchQuery(city, WeatherSearchQuery.WEATHER_TYPE_LIVE);
        liveClient.setOnWeatherSearchListener(this);
        liveClient.setQuery(liveQuery);
        liveClient.searchWeatherAsyn();
    }
    private AMapLocationClient aMapLocationClient;

    public void setCityCallback(CityCallback cityCallback) {
        this.cityCallback = cityCallback;
    }

    public void setWeatherCallback(WeatherCallback weatherCallback) {
        this.weatherCallback = weatherCallback;
    }

    public void locate(Context context){
        // Cache path: both values must be non-empty. The city callback fires at once and no
        // location client is created.
        if (!TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(currentAdCode)) {
            Utils2.logInfo("AMapUtils", "startQuery" + currentCity);
            queryWeather(currentCity);
            if (cityCallback != null)
                cityCallback.onCityChanged(currentCity);
            return;
        }
        // A new client is made on each call that misses the cache; onLocationChanged stops and
        // destroys it after a successful fix.
        aMapLocationClient = new AMapLocationClient(context);
        aMapLocationClient.setLocationListener(this);//设置定位回调监听
        aMapLocationClient.setLocationOption(locationOption);
        aMapLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means success; anything else is logged and the previous city is
            // kept.
            if (aMapLocation.getErrorCode() == 0) {
                //获取城市和区域编码
                currentCity = aMapLocation.getCity();
                currentAdCode = aMapLocation.getAdCode();
                Logger.info("AMapUtils", currentAdCode + " onLocationChanged city=" + currentCity);
                PreferenceUtils.putPreference("config_file", adCodeKey, currentAdCode);
                this.queryWeather(currentCity);
                aMapLocationClient.stopLocation();
                aMapLocationClient.onDestroy();
            } else {
                Logger.error("AMapUtils", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
            // Runs on both success and error. With no city known, the fixed default name is sent,
            // and on the error path no weather query starts.
            if (cityCallback != null)
                cityCallback.onCityChanged(TextUtils.isEmpty(currentCity) ? "南京市":currentCity);
        }
    }

    public interface CityCallback{
        void onCityChanged(String city);
    }

    public interface WeatherCallback{
        void onWeatherLoaded(List<WeatherInfo> weatherInfos);
    }
}
