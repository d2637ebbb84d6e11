package com.ds.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ds.batch.BatchParser;
import com.ds.batch.PlayPlanManager;
import com.ds.launcher.R;
import com.ds.ui.Geometry;
import com.ds.util.AppPaths;
import com.ds.widget.date.DateLayout;
import com.ds.widget.date.DigitalDateView;
import com.ds.widget.time.AnalogClockView;
import com.ds.widget.time.ClockLayout;
import com.ds.widget.time.DigitalClockView;
import com.ds.widget.weather.WeatherInfo;
import com.ds.widget.weather.WeatherLayout;
import com.ds.widget.weather.WeatherQuery;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final FrameLayout screen = new FrameLayout(activity);

    @After
    public void tearDown() {
        // Batches are kept in a static map, so batch W is dropped before the next test.
        PlayPlanManager.batches.clear();
    }

    /** The widget box of a page, as BatchParser reads it from the batch XML. */
    private Geometry widgets(int dateStyle, int timeStyle, int weatherStyle) throws Exception {
        // The publish and end dates span the present, so the batch counts as current whenever the
        // test runs.
        String xml = "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"loop\" size=\"1\">"
                + "<Page StartTime=\"0\" EndTime=\"10\" ScreenType=\"1\" Resolution=\"1920*1080\" Duration=\"10\" name=\"P\"><Widget>"
                + "<Date Location=\"0,0\" Width=\"400\" Height=\"100\" Style=\"" + dateStyle + "\"/>"
                + "<Time Location=\"400,0\" Width=\"300\" Height=\"300\" Style=\"" + timeStyle + "\"/>"
                + "<Weather Location=\"800,0\" Width=\"600\" Height=\"200\" Style=\"" + weatherStyle + "\"/>"
                + "</Widget></Page></Batch>";
        // The batch folder is named by appending "W" straight onto advertisementsPath.
        File dir = new File(AppPaths.advertisementsPath + "W");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advertisements.xml"))) {
            out.write(xml.getBytes("UTF-8"));
        }
        // Returns the geometry of the first page item, which holds all three widget boxes.
        return BatchParser.loadBatch("W").getItems().get(0).getGeometry();
    }

    /** Added as activity_home holds them: gone until the page shows them. */
    private <T extends BaseWidgetLayout> T add(T widget) {
        // Each widget starts gone, so any later visibility comes from the page.
        widget.setVisibility(FrameLayout.GONE);
        screen.addView(widget);
        return widget;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void widgetsShowTheStylesAndBoxesOfThePage() throws Exception {
        activity.setContentView(screen);
        ClockLayout clock = add(new ClockLayout(activity));
        DateLayout date = add(new DateLayout(activity));
        WeatherLayout weather = add(new WeatherLayout(activity));
        // Date style 1, time style 2, weather style 2.
        Geometry geometry = widgets(1, 2, 2);

        clock.setWidgetInfo(geometry);
        date.setWidgetInfo(geometry);
        weather.setWidgetInfo(geometry);
        WeatherQuery query = new WeatherQuery(activity);
        query.setWeatherCallback(weather::setWeather);
        query.locate(activity);
        // Runs the work already posted without moving the clock.
        idle(0);

        assertEquals(FrameLayout.VISIBLE, clock.getVisibility());
        // Time style 2 gives the analog clock. The other test shows style 1 gives the digital one.
        assertTrue(clock.getChildAt(0) instanceof AnalogClockView);
        // The clock is placed at the anchor of the geometry.
        assertEquals(geometry.getAnchor().x, (int) clock.getX());
        assertEquals(geometry.getBottom(), clock.getLayoutParams().width);
        // Date style 1 shows today as yyyy-MM-dd.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, ((DigitalDateView) date.getChildAt(0)).getText().toString());
        // the weather stand-in answers: style 2 is the scene flipper with the day's weather
        assertEquals(FrameLayout.VISIBLE, weather.getVisibility());
        TextView text = weather.findViewById(R.id.weather_text);
        assertEquals("晴 15~25℃", text.getText().toString());
        ViewFlipper flipper = weather.findViewById(R.id.weather_flipper);
        // After 5 s the flipper must have moved on to its second scene.
        idle(5000);
        assertEquals(1, flipper.getDisplayedChild());

        // Once hidden, the flipper must stop. Another 6 s leaves it on the same scene.
        weather.hide();
        clock.hide();
        idle(6000);
        assertEquals(1, flipper.getDisplayedChild());
        // hide leaves the clock invisible, not gone.
        assertEquals(FrameLayout.INVISIBLE, clock.getVisibility());
    }

    @Test
    public void otherStylesShowTheDigitalClockTheMonthNameAndTheSimpleIcons() throws Exception {
        activity.setContentView(screen);
        ClockLayout clock = add(new ClockLayout(activity));
        DateLayout date = add(new DateLayout(activity));
        WeatherLayout weather = add(new WeatherLayout(activity));
        Geometry geometry = widgets(2, 1, 1);

        clock.setWidgetInfo(geometry);
        date.setWidgetInfo(geometry);
        weather.setWidgetInfo(geometry);
        idle(0);

        // Time style 1 gives the digital clock.
        assertTrue(clock.getChildAt(0) instanceof DigitalClockView);
        int[] months = {R.string.date_jan, R.string.date_feb, R.string.date_mar, R.string.date_apr, R.string.date_may,
                R.string.date_jun, R.string.date_jul, R.string.date_aug, R.string.date_sep, R.string.date_oct,
                R.string.date_nov, R.string.date_dec};
        Calendar now = Calendar.getInstance();
        assertEquals(String.valueOf(now.get(Calendar.DAY_OF_MONTH)), ((TextView) date.findViewById(R.id.day_text)).getText().toString());
        // Calendar.MONTH counts from 0, so it indexes the months array directly.
        assertEquals(activity.getString(months[now.get(Calendar.MONTH)]), ((TextView) date.findViewById(R.id.month_text)).getText().toString());
        // the weather widget waits for a forecast, then shows the simple icons
        assertEquals(FrameLayout.GONE, weather.getVisibility());
        // Giving a forecast makes the widget visible. With weather style 1, this condition must
        // show the simple thunder-shower icon.
        weather.setWeather(Collections.singletonList(new WeatherInfo("05月01日", "25", "15", "雷阵雨")));
        assertEquals(FrameLayout.VISIBLE, weather.getVisibility());
        ImageView main = weather.findViewById(R.id.iv_weather_main);
        assertEquals(R.drawable.ic_thunder_shower_simple, shadowOf(main.getDrawable()).getCreatedFromResId());
    }
}
