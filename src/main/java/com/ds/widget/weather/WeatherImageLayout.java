/*
 * A weather style with three image views (main, day and night), each set from the WeatherInfo
 * passed to its bind method through one shared label-to-icon lookup. initViews finds the three
 * views once from the constructor. Nothing is scheduled, so showing and hiding need no work.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.widget.ImageView;

public class WeatherImageLayout extends WeatherStyleView {
    private ImageView mainIcon;
    private ImageView dayIcon;
    private ImageView nightIcon;

    public WeatherImageLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Uses the same label groups and default as WeatherFlipperLayout.getIconRes but returns this
     * style's own icon resources; a null info, 晴 and unlisted labels share the default. All three
     * bind methods go through here. So each icon depends only on getDayWeather of the info passed
     * in, and that includes the night icon.
     */
    private int getIconRes(WeatherInfo weatherInfo) {
        if (weatherInfo == null)
            return 2131099790;
        switch (weatherInfo.getDayWeather()) {
            case "暴雨-大暴雨":
            case "暴雨":
            case "大暴雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "大暴雨 - 特大暴雨":
                return 2131099786;
            case "中雨-大雨":
            case "大雨":
                return 2131099762;
            case "中雪-大雪":
            case "大雪":
                return 2131099764;
            case "雷阵雨并伴有冰雹":
            case "雷阵雨":
                return 2131099792;
            case "阴":
                return 2131099774;
            case "雾":
                return 2131099758;
            case "霾":
            case "轻霾":
                return 2131099760;
            case "飑":
                return 2131099784;
            case "中雨":
            case "小雨-中雨":
                return 2131099770;
            case "中雪":
            case "小雪-中雪":
                return 2131099772;
            case "冻雨":
            case "小雨":
                return 2131099766;
            case "多云":
                return 2131099752;
            case "小雪":
            case "弱高吹雪":
                return 2131099768;
            case "扬沙":
                return 2131099750;
            case "暴雪":
            case "大雪-暴雪":
                return 2131099788;
            case "浮尘":
                return 2131099756;
            case "阵雨":
                return 2131099778;
            case "阵雪":
                return 2131099782;
            case "沙尘暴":
            case "强沙尘暴":
                return 2131099776;
            case "雨夹雪":
                return 2131099780;
            case "龙卷风":
                return 2131099794;
            case "晴":
            default:
                return 2131099790;
        }
    }

    private void initViews() {
        mainIcon = view.findViewById(2131165324);
        dayIcon = view.findViewById(2131165322);
        nightIcon = view.findViewById(2131165323);
    }

    @Override
    protected void bindDayIcon(WeatherInfo weatherInfo) {
        super.bindDayIcon(weatherInfo);
        dayIcon.setImageResource(getIconRes(weatherInfo));
    }

    @Override
    protected void bindNightIcon(WeatherInfo weatherInfo) {
        super.bindNightIcon(weatherInfo);
        nightIcon.setImageResource(getIconRes(weatherInfo));
    }

    @Override
    protected void bindMainIcon(WeatherInfo weatherInfo) {
        super.bindMainIcon(weatherInfo);
        mainIcon.setImageResource(getIconRes(weatherInfo));
    }

    @Override
    protected int getLayoutRes() {
        return 2131296337;
    }

    /**
     * No timer or listener is started by this style, so there is nothing to stop or restart; the
     * base methods are not called either.
     */
    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

}
