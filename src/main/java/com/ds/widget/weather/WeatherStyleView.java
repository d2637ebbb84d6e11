package com.ds.widget.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ds.launcher.R;

import java.util.List;

/**
 * One look of the weather widget: inflates getLayoutRes() into view, and binds the first forecast
 * day to its icons and, where the layout has them, its weather and date texts.
 */
public abstract class WeatherStyleView {
    protected View view;

    public WeatherStyleView(Context context) {
        // Called from the constructor, so getLayoutRes() must not depend on subclass fields, which
        // are still unset.
        view = LayoutInflater.from(context).inflate(getLayoutRes(), null);
    }

    protected abstract int getLayoutRes();

    public View getView() {
        return view;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void setWeathers(List<WeatherInfo> weathers) {
        // Only the first day is used; an empty list throws.
        WeatherInfo today = weathers.get(0);
        bindMainIcon(today);
        bindDayIcon(today);
        bindNightIcon(today);
    }

    protected void bindMainIcon(WeatherInfo weatherInfo) {
        TextView weatherText = view.findViewById(R.id.weather_text);
        if (weatherText != null) {
            // e.g. "Sunny", 12 and 20 give "Sunny 12~20℃", with the night temperature first.
            weatherText.setText(weatherInfo.getDayWeather() + " " + weatherInfo.getNightTemperature() + "~" + weatherInfo.getTemperature() + "℃");
        }
        TextView dateText = view.findViewById(R.id.weather_date);
        if (dateText != null) {
            dateText.setText(weatherInfo.getDate());
        }
    }

    /**
     * No-ops here; a style overrides the ones its layout needs.
     */
    protected void bindDayIcon(WeatherInfo weatherInfo) {
    }

    protected void bindNightIcon(WeatherInfo weatherInfo) {
    }
}
