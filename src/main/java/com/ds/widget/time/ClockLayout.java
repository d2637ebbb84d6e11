/*
 * Clock widget showing either a digital or an analog clock, chosen by the style from the Geometry.
 * A main-looper Handler runs refreshTime, which reads the current time, schedules the next tick
 * and passes the time to the active child view; show starts this loop and hide stops it.
 */
package com.ds.widget.time;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import com.ds.ui.Geometry;
import com.ds.widget.BaseWidgetLayout;

import java.util.Calendar;

public class ClockLayout extends BaseWidgetLayout {

    private int style;
    private Calendar calendar;
    private DigitalClockView digitalView;
    private AnalogClockView analogView;

    public ClockLayout(Context context) {
        this(context, null);
    }

    public ClockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Message 0 is the only tick; other message codes are ignored.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                refreshTime();
            }
        }
    };

    private void refreshTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int milliseconds = calendar.get(Calendar.MILLISECOND);
        // 1500 minus the current millisecond puts the next tick half a second into the following
        // second: at 12:00:00.200 the delay is 1300, firing at 12:00:01.500.
        refreshHandler.sendEmptyMessageDelayed(0, 1500 - milliseconds);
        if (style != 2) {
            digitalView.setTime(calendar);
        } else {
            analogView.setTime(calendar);
        }
    }

    /**
     * Style 2 installs the analog view; any other value installs the digital view with that style,
     * replacing any previous child.
     */
    private void setStyle(int style) {
        this.style = style;
        removeAllViews();
        if (style != 2) {
            addView(digitalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            digitalView.setStyle(style);
        } else {
            addView(analogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        refreshHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected Point getPosition(Geometry geometry) {
        return geometry.getAnchor();
    }

    @Override
    protected int measureHeight(Geometry geometry) {
        // Height comes from the Geometry's paddingLeft, and width below from its bottom value.
        return geometry.getPaddingLeft();
    }

    @Override
    protected int measureWidth(Geometry geometry) {
        return geometry.getBottom();
    }

    @Override
    protected void initViews() {
        calendar = Calendar.getInstance();
        analogView = new AnalogClockView(getContext());
        digitalView = new DigitalClockView(getContext());
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
        // Clearing pending messages first stops repeated show calls from running two tick loops at
        // once.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshTime();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void setOwnInfo(Geometry geometry) {
        setStyle(geometry.getPaddingRight());
    }
}
