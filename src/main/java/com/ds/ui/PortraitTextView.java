/*
 * After each layout pass, turns the text by the shared screen orientation when it is 90 or -90
 * degrees and shifts it back onto the screen, using its own width and height and the screen size
 * from AppConfig; any other orientation leaves rotation and translation as they were.
 */
package com.ds.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ds.util.AppConfig;

public class PortraitTextView extends AppCompatTextView {
    public PortraitTextView(Context context) {
        super(context);
    }

    public PortraitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PortraitTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rotate the text with the screen and move it back into the visible area
        if (AppConfig.screenOrientation == 90) {
            setRotation(AppConfig.screenOrientation);
            // Rotation pivots on the centre, so for a 200x50 view the X shift is 25-100=-75, which
            // puts the turned 50-wide box flush with the old left edge.
            setTranslationX(getHeight() / 2f - getWidth() / 2f);
            setTranslationY(getHeight() / 2f + getWidth() / 2f - AppConfig.screenHeight);
        } else if (AppConfig.screenOrientation == -90) {
            setRotation(AppConfig.screenOrientation);
            setTranslationX(AppConfig.screenWidth - getHeight() / 2f - getWidth() / 2f);
            setTranslationY(getHeight() / 2f + getWidth() / 2f - AppConfig.screenHeight);
        }
    }
}
