/*
 * Hosts one WeatherStyleView at a time, chosen by a style number, and passes it the forecast list
 * and show and hide events. The visible flag records what the host asked for, but the view only
 * becomes VISIBLE once a non-empty list is stored. So show() before the first forecast stays
 * hidden until setWeather arrives. Geometry fields are read for other purposes: pivot as position,
 * radius as height, rotation as width and alpha as style.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ds.ui.Geometry;
import com.ds.widget.BaseWidgetLayout;

import java.util.List;

public class WeatherLayout extends BaseWidgetLayout {
    private WeatherStyleFactory styleFactory;
    private WeatherStyleView currentStyle;
    private boolean visible;
    private List<WeatherInfo> weathers;

    public WeatherLayout(Context context) {
        this(context, null);
    }
    /**
     * Hides and detaches the old style before attaching the new one. It then replays the stored
     * list, so the new style has data without waiting for the next query. styleFactory must
     * already exist from initViews.
     */
    private void setStyle(int style) {
        if (this.currentStyle != null){
            View view = this.currentStyle.getView();
            this.currentStyle.onHide();
            if (view.getParent() != null)
                removeView(view);
        }
        this.currentStyle = styleFactory.create(style);
        View view = this.currentStyle.getView();
        if (view.getParent() == null)
            addView(view);
        if (this.weathers != null && !this.weathers.isEmpty()){
            this.currentStyle.setWeathers(this.weathers);
            this.currentStyle.onShow();
        }
    }

    @Override
    public void hide() {
        this.visible = false;
        setVisibility(INVISIBLE);
        if (this.currentStyle != null)
            this.currentStyle.onHide();
    }

    @Override
    protected Point getPosition(Geometry geometry) {
        return geometry.getPivot();
    }

    @Override
    protected int measureHeight(Geometry geometry) {
        return geometry.getRadius();
    }

    @Override
    protected int measureWidth(Geometry geometry) {
        return geometry.getRotation();
    }

    @Override
    protected void setOwnInfo(Geometry geometry) {
        int style = geometry.getAlpha();
        setStyle(style);
    }

    @Override
    protected void initViews() {
        this.styleFactory = new WeatherStyleFactory(getContext());
    }

    @Override
    public void show() {
        this.visible = true;
        if (this.weathers != null && !this.weathers.isEmpty()){
            setVisibility(VISIBLE);
            if (this.currentStyle != null)
                this.currentStyle.onShow();
        }
    }

    /**
     * Null or empty lists are ignored, so the last list stays in place. Example: show() followed
     * by an empty forecast leaves the widget hidden; a later three-day list makes it VISIBLE and
     * calls onShow on the style.
     */
    public void setWeather(List<WeatherInfo> weathers){
        if (weathers != null && !weathers.isEmpty()){
            if (this.visible && getVisibility() != VISIBLE)
                setVisibility(VISIBLE);
            this.weathers = weathers;
            if (this.currentStyle != null){
                this.currentStyle.setWeathers(weathers);
                if (this.visible)
                    this.currentStyle.onShow();
            }
        }
    }

    public WeatherLayout(Context context, AttributeSet set) {
        super(context, set);
    }
}
