package com.ds.widget.weather;

import android.content.Context;
import android.util.SparseArray;

/**
 * Makes the weather style view for a style id (2: scene flipper, any other: simple icons), once
 * per style.
 */
public class WeatherStyleFactory {
    private final Context context;
    private final SparseArray<WeatherStyleView> styles = new SparseArray<>();

    public WeatherStyleFactory(Context context) {
        this.context = context;
    }

    public WeatherStyleView create(int style) {
        // Every style but 2 shares key 1, so styles 0, 1 and 5 get the same WeatherImageLayout.
        int key = style == 2 ? 2 : 1;
        WeatherStyleView view = styles.get(key);
        // Cached, so repeat calls return the same view instance.
        if (view == null) {
            view = key == 2 ? new WeatherFlipperLayout(context) : new WeatherImageLayout(context);
            styles.put(key, view);
        }
        return view;
    }
}
