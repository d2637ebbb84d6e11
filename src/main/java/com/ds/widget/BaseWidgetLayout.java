/*
 * Base for positioned widgets: setWidgetInfo asks the subclass for a position and size from a
 * Geometry, builds layout params, rotates the frame when the screen orientation is ±90, then
 * passes the Geometry to setOwnInfo and calls show. Subclasses build their child views in
 * initViews, which runs inside the constructor.
 */
package com.ds.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ds.ui.Geometry;
import com.ds.util.AppConfig;

/**
 * widget的基类
 */
public abstract class BaseWidgetLayout extends FrameLayout implements Widget {

    public BaseWidgetLayout(Context context) {
        this(context, null);
    }

    public BaseWidgetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initViews runs before the subclass's own field initializers, so a subclass field
        // assigned there must not have an initializer of its own, or that initializer overwrites
        // it.
        initViews();
    }

    protected abstract Point getPosition(Geometry geometry);

    protected abstract int measureHeight(Geometry geometry);

    protected abstract int measureWidth(Geometry geometry);

    protected abstract void initViews();

    protected abstract void show();

    protected abstract void setOwnInfo(Geometry geometry);

    @Override
    public void setWidgetInfo(Geometry geometry) {
        Point position = getPosition(geometry);
        int w = measureWidth(geometry);
        int h = measureHeight(geometry);
        int wh = Math.max(w, h);
        LayoutParams params = new LayoutParams(w, h);
        boolean rotated = Math.abs(AppConfig.screenOrientation) == 90;
        int x = position.x;
        int y = position.y;
        if (rotated) {
            // a rotated widget gets a square frame, centred on its original area
            params = new LayoutParams(wh, wh);
            // Example: w=200, h=100 gives a 200x200 frame; wh>w fails, so y moves up by 50 and the
            // square keeps the original area's centre, which is the point the view rotates about.
            if (wh > w) {
                x -= (wh - w) / 2;
            } else if (wh > h) {
                y -= (wh - h) / 2;
            }
            setRotation(AppConfig.screenOrientation);
        }
        setX(x);
        setY(y);
        setLayoutParams(params);
        setOwnInfo(geometry);
        show();
    }
}
