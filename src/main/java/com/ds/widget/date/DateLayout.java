/*
 * Date widget that shows either one digital text line in yyyy-MM-dd form or a day-and-month
 * layout, chosen by the style taken from the Geometry. setWidgetInfo calls setOwnInfo to install
 * the matching child view, then show starts a self-reposting refresh task that rewrites the text;
 * hide makes the widget invisible and cancels the pending task.
 */
package com.ds.widget.date;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ds.R;
import com.ds.ui.Geometry;
import com.ds.util.Utils2;
import com.ds.widget.BaseWidgetLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期widget
 */
public class DateLayout extends BaseWidgetLayout {

    /**
     * Style from the Geometry: 2 selects the inflated day/month layout, any other value the
     * DigitalDateView.
     */
    private int style;
    private View dateView;
    private TextView dayText;
    private TextView monthText;
    private DigitalDateView digitalView;
    /**
     * Reused by every refresh and reset to the current time before it is read.
     */
    private Calendar calendar;

    public DateLayout(Context context) {
        this(context, null);
    }

    public DateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps the zero-based Calendar month to its string resource and writes the day of month as a
     * plain number; only used in style 2, because these TextViews belong to dateView.
     */
    private void updateText() {
        String month;
        switch (calendar.get(Calendar.MONTH)) {
            case Calendar.JANUARY:
                month = getContext().getString(R.string.date_jan);
                break;
            case Calendar.FEBRUARY:
                month = getContext().getString(R.string.date_feb);
                break;
            case Calendar.MARCH:
                month = getContext().getString(R.string.date_mar);
                break;
            case Calendar.APRIL:
                month = getContext().getString(R.string.date_apr);
                break;
            case Calendar.MAY:
                month = getContext().getString(R.string.date_may);
                break;
            case Calendar.JUNE:
                month = getContext().getString(R.string.date_jun);
                break;
            case Calendar.JULY:
                month = getContext().getString(R.string.date_jul);
                break;
            case Calendar.AUGUST:
                month = getContext().getString(R.string.date_aug);
                break;
            case Calendar.SEPTEMBER:
                month = getContext().getString(R.string.date_sep);
                break;
            case Calendar.OCTOBER:
                month = getContext().getString(R.string.date_oct);
                break;
            case Calendar.NOVEMBER:
                month = getContext().getString(R.string.date_nov);
                break;
            case Calendar.DECEMBER:
                month = getContext().getString(R.string.date_dec);
                break;
            default:
                month = "";
                break;
        }
        dayText.setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        monthText.setText(month);
    }

    private void refresh() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Waits as long as Utils2.millisUntil reports, but never less than one second, so the loop
        // cannot run more than once a second.
        int delay = Math.max(Utils2.millisUntil(Utils2.getCurrentTimeSeconds(), 1), 1000);
        Utils2.logInfo("DateLayout", "query weather delay=" + delay / 1000);
        // Rescheduling comes before the text update, and each run posts the next one, so the loop
        // continues until hide removes the callback.
        postDelayed(refreshTask, delay);
        if (style != 2) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            String date = format.format(new Date());
            digitalView.setText(date);
        } else {
            updateText();
        }
    }

    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * Removes any previous child first, so calling this again with another style swaps the views
     * instead of stacking them; each child fills the frame.
     */
    private void setStyle(int style) {
        this.style = style;
        removeAllViews();
        if (style != 2) {
            addView(digitalView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            digitalView.setStyle(style);
        } else {
            addView(dateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void hide() {
        setVisibility(INVISIBLE);
        removeCallbacks(refreshTask);
    }

    @Override
    protected Point getPosition(Geometry geometry) {
        return geometry.getOrigin();
    }

    @Override
    protected int measureHeight(Geometry geometry) {
        // Height is read from the Geometry's left value, and width below from its top value.
        return geometry.getLeft();
    }

    @Override
    protected int measureWidth(Geometry geometry) {
        return geometry.getTop();
    }

    @Override
    protected void initViews() {
        calendar = Calendar.getInstance();
        dateView = View.inflate(getContext(), R.layout.layout_date, null);
        dayText = (TextView) dateView.findViewById(R.id.day_text);
        monthText = (TextView) dateView.findViewById(R.id.month_text);
        digitalView = new DigitalDateView(getContext());
    }

    @Override
    public void show() {
        // Must come after setOwnInfo, because refresh reads style and writes into whichever child
        // setStyle installed.
        setVisibility(VISIBLE);
        refresh();
    }

    @Override
    protected void setOwnInfo(Geometry geometry) {
        setStyle(geometry.getRight());
    }
}
