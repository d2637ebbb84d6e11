/*
 * Draws the time as HH:mm with a blinking colon and a black drop shadow, painting the text itself
 * in onDraw. ClockLayout calls setTime about once a second; onLayout sizes the text to the view
 * and computes the baseline that onDraw uses.
 */
package com.ds.widget.time;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

public class DigitalClockView extends TextView {

    private Typeface digitalTypeface = Typeface.createFromAsset(getResources().getAssets(),
            "fonts/digital.ttf");
    private int hour, minute;
    /**
     * Toggled on each setTime and again 500 ms later, so with one tick per second the colon shows
     * for half of every second.
     */
    private boolean colonVisible;
    private float baselineY;

    public DigitalClockView(Context context) {
        this(context, null);
    }

    public DigitalClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(Calendar calendar) {
        colonVisible = !colonVisible;
        minute = calendar.get(Calendar.MINUTE);
        // HOUR_OF_DAY gives 24-hour output, e.g. 9:05 in the evening shows as 21:05.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        setText(String.format(Locale.CHINA, "%02d:%02d", hour, minute));
        invalidate();
        // blink the colon half a second later
        postDelayed(new Runnable() {
            @Override
            public void run() {
                colonVisible = !colonVisible;
                invalidate();
            }
        }, 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        String text = getText().toString();
        if (!TextUtils.isEmpty(text) && text.contains(":")) {
            String hour = text.substring(0, text.indexOf(":"));
            String minute = text.substring(text.indexOf(":") + 1);
            // With the digital typeface a "11" is drawn as "1 1", with a space between the two
            // ones.
            if ("11".equals(hour) && getTypeface() == digitalTypeface) {
                hour = "1 1";
            }
            if ("11".equals(minute) && getTypeface() == digitalTypeface) {
                minute = "1 1";
            }
            float hourWidth = paint.measureText(hour);
            float allWidth = paint.measureText(text);
            float colonWidth = paint.measureText(":");
            // Centred horizontally by the full text's measured width, cut to a whole pixel.
            float x = (int) ((getWidth() - allWidth) / 2f);
            float y = baselineY;
            // black shadow first, then the white text slightly up and left
            paint.setColor(Color.BLACK);
            canvas.drawText(hour, x, y, paint);
            if (colonVisible) {
                canvas.drawText(":", x + hourWidth, y, paint);
            }
            // The minute always starts one colon width past the hour, so hiding the colon does not
            // move it.
            canvas.drawText(minute, x + hourWidth + colonWidth, y, paint);
            // The offset is a tenth of the colon width; e.g. a 20 px colon moves the white text 2
            // px up and 2 px left.
            float d = colonWidth / 10f;
            x -= d;
            y -= d;
            paint.setColor(Color.WHITE);
            canvas.drawText(hour, x, y, paint);
            if (colonVisible) {
                canvas.drawText(":", x + hourWidth, y, paint);
            }
            canvas.drawText(minute, x + hourWidth + colonWidth, y, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int textSize = getHeight();
        // The text is sized to the height unless the view is narrower than 2.5 heights; e.g.
        // 200x100 gives 200/2.5 = 80 px.
        if (getWidth() < getHeight() * 2.5f) {
            textSize = (int) (getWidth() / 2.5f);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        baselineY = (getHeight() / 2);
        final Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // Adding half the ascent-to-descent span minus the descent places the middle of the text
        // box on the view's vertical middle.
        baselineY += ((fontMetrics.descent - fontMetrics.ascent) / 2f - fontMetrics.descent);
    }

    public void setStyle(int style) {
        if (style != 0) {
            setTypeface(digitalTypeface);
        } else {
            setTypeface(Typeface.DEFAULT);
        }
    }
}
