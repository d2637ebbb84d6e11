/*
 * Draws an analog clock: the background drawable is the dial, and three hand bitmaps are drawn
 * rotated about its centre. setTime turns a Calendar into second, fractional minute and fractional
 * hour values and invalidates; onMeasure derives the radius and centre and sizes each hand's
 * rectangle, which onDraw uses through drawHands. Until onMeasure has run, the rectangles are
 * empty and the hands take no space.
 */
package com.ds.widget.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ds.R;

import java.util.Calendar;

public class AnalogClockView extends View {

    private static final int RED = Color.parseColor("#ffd73b3b");
    private static final int LIGHT_GRAY = Color.parseColor("#ffe4e4e4");

    private Paint bitmapPaint, hourPaint, minutePaint, secondPaint, centerPaint;
    /**
     * Half the smaller measured side; every hand length and stroke width scales from it.
     */
    private float radius;
    private Bitmap hourBitmap;
    private Bitmap secondBitmap;
    private Bitmap minuteBitmap;
    private float centerX;
    private float centerY;
    private RectF hourRect = new RectF();
    private RectF minuteRect = new RectF();
    private RectF secondRect = new RectF();
    /**
     * Seconds stay whole, so the second hand jumps, while minutes and hours carry fractions so
     * those hands move smoothly.
     */
    private int seconds;
    private float minutes;
    private float hours;

    public AnalogClockView(Context context) {
        this(context, null);
    }

    public AnalogClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * The canvas is moved to the centre, and each hand rectangle has its pivot at y=0, so rotating
     * the canvas turns the hand about the clock centre; angle 0 points straight up.
     */
    private void drawHands(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);

        // 30 degrees per hour; e.g. hours 3.5 gives 105 degrees.
        float angle = hours * 30;
        canvas.rotate(angle);
        canvas.drawBitmap(hourBitmap, null, hourRect, bitmapPaint);
        // Undoing each rotation lets the next hand start from 12 o'clock again; the second hand
        // skips this because restore resets the canvas.
        canvas.rotate(-angle);

        angle = minutes * 6;
        canvas.rotate(angle);
        canvas.drawBitmap(minuteBitmap, null, minuteRect, bitmapPaint);
        canvas.rotate(-angle);

        angle = seconds * 6;
        canvas.rotate(angle);
        canvas.drawBitmap(secondBitmap, null, secondRect, bitmapPaint);

        canvas.restore();
    }

    private void initPaints() {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setBackgroundResource(R.drawable.widget_analog_clock);

        hourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        hourPaint.setColor(Color.GRAY);
        hourPaint.setStrokeCap(Paint.Cap.ROUND);

        minutePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minutePaint.setColor(LIGHT_GRAY);
        minutePaint.setStrokeCap(Paint.Cap.ROUND);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(RED);
        secondPaint.setStrokeCap(Paint.Cap.ROUND);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);

        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        bitmapPaint.setAntiAlias(true);

        hourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_analog_clock_hour);
        secondBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_analog_clock_second);
        minuteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.widget_analog_clock_minute);
    }

    /**
     * HOUR is the 12-hour value 0 to 11. Example: 3:30:15 gives seconds 15, minutes 30.25 and
     * hours about 3.504, so the hour hand sits just past 3.
     */
    public void setTime(Calendar calendar) {
        seconds = calendar.get(Calendar.SECOND);
        minutes = calendar.get(Calendar.MINUTE) + seconds / 60f;
        hours = calendar.get(Calendar.HOUR) + minutes / 60f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawHands(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // The centre is the middle of the view on both axes; e.g. 300x200 gives radius 100 and
        // centre (150, 100).
        if (w < h) {
            radius = w / 2.f;
            centerX = radius;
            centerY = h / 2.f;
        } else {
            radius = h / 2.f;
            centerX = w / 2.f;
            centerY = radius;
        }
        // Stroke widths and shadow radii scale with the radius: at radius 100 the second, hour and
        // minute values are 2, 7 and 6 pixels.
        int shadow = (int) (radius * 0.02f);
        secondPaint.setStrokeWidth(shadow);
        secondPaint.setShadowLayer(shadow, 0, 0, Color.DKGRAY);

        shadow = (int) (radius * 0.07f);
        hourPaint.setStrokeWidth(shadow);
        hourPaint.setShadowLayer(shadow, 0, 0, Color.DKGRAY);

        shadow = (int) (radius * 0.06f);
        minutePaint.setStrokeWidth(shadow);
        minutePaint.setShadowLayer(shadow, 0, 0, Color.DKGRAY);

        // hand rectangles keep each bitmap's aspect ratio, pivoting at the clock centre
        float hw = radius * 0.57f;
        // Half-width is the hand length times the bitmap's width over twice its height; e.g. a
        // 20x200 hour bitmap at radius 100 gives length 57 and x from -2.85 to 2.85.
        hourRect.set(hourBitmap.getWidth() / 2f / hourBitmap.getHeight() * -hw, -hw,
                hw * (hourBitmap.getWidth() / 2f / hourBitmap.getHeight()), 0);

        float mw = radius * 0.76f;
        minuteRect.set(minuteBitmap.getWidth() / 2f / minuteBitmap.getHeight() * -mw, -mw,
                mw * (minuteBitmap.getWidth() / 2f / minuteBitmap.getHeight()), 0);

        // The second hand's length is split so 78.2% lies above the centre and 21.8% extends below
        // as a tail; at radius 100 it spans y from about -82.1 to 22.9.
        float sw = radius * 1.05f;
        secondRect.set(secondBitmap.getWidth() / 2f / secondBitmap.getHeight() * -sw, -sw * .782f,
                secondBitmap.getWidth() / 2f / secondBitmap.getHeight() * sw, sw * .218f);
    }
}
