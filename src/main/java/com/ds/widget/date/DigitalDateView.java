/*
 * Single-line, white, centred TextView for a date string; on each layout its text size is set to
 * the view's height and then reduced until a sample date fits the width. setStyle switches between
 * the default typeface and a digital font asset.
 */
package com.ds.widget.date;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class DigitalDateView extends TextView {

    private Typeface digitalTypeface = Typeface.createFromAsset(getResources().getAssets(),
            "fonts/digital.ttf");

    public DigitalDateView(Context context) {
        this(context, null);
    }

    public DigitalDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Starts at the full height in pixels; e.g. a 60 px tall view tries 60 px, then 59 px and
        // so on while the measured sample is wider than the view, stopping at 0.
        int textSize = getHeight();
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        final TextPaint paint = getPaint();
        float textWidth = paint.measureText("2222-02-22");
        int width = getWidth();
        // shrink the text until a full date fits the width
        while (textWidth > width && textSize > 0) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSize);
            textWidth = paint.measureText("2222-02-22");
        }
    }

    public void setStyle(int style) {
        // Style 0 uses the default typeface; every other value uses the digital font.
        switch (style) {
            case 0:
                setTypeface(Typeface.DEFAULT);
                break;
            default:
                setTypeface(digitalTypeface);
                break;
        }
    }
}
