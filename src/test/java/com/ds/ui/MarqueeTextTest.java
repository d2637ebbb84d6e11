package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.ds.net.bean.InsertMessageBean;
import com.ds.util.AppConfig;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTextTest {

    /**
     * Robolectric runs frames back to back, moving the clock one frame each, so a pass with a
     * loop count runs to its end in one idle and the clock tells how long it took.
     */
    private static long scroll(MarqueeText text, int loops) {
        long start = SystemClock.uptimeMillis();
        text.startScroll(loops);
        shadowOf(Looper.getMainLooper()).idle();
        // The status is false once all loops have run.
        assertFalse(text.getScrollStatus());
        return SystemClock.uptimeMillis() - start;
    }

    @Test
    public void anInsertMessageScrollsAcrossAtItsSpeedForItsLoops() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        MarqueeText text = new MarqueeText(activity);
        screen.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        // Gson reads unquoted names and single-quoted strings, so this shorthand parses.
        InsertMessageBean message = new Gson().fromJson("{messageId:7,content:'Today 20% off',fontColor:-1,fontSize:30,"
                + "fontStyle:'液晶',bgColor:-16777216,opacity:0.8,position:'底部',speed:'很快',lastDurationTime:60000}", InsertMessageBean.class);
        text.setInsertMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        // Position "底部" sets the text's top at the screen height minus its own height.
        assertEquals(AppConfig.screenHeight - text.getHeight(), text.getTranslationY(), 0.5f);

        // the text comes in from the right edge and leaves at the left: screen width plus its
        // own width, at a third of the screen width per second ("很快")
        float distance = AppConfig.screenWidth + text.getLayout().getLineWidth(0);
        // Example: screen 1920 and text 480 wide make 2400 px at 640 px/s, so 3.75 s, 3750 ms.
        long expected = (long) (distance / (AppConfig.screenWidth / 3f) * 1000);
        // 40 ms allows for the frame steps; two loops take twice as long.
        assertEquals(expected, scroll(text, 1), 40);
        assertEquals(2 * expected, scroll(text, 2), 80);
        // After a pass the position rests at minus the screen width.
        assertEquals(-AppConfig.screenWidth, text.getPosition(), 0.5f);

        text.setSpeedByStr("很慢");
        // "很慢" moves a fifteenth of the screen width per second, five times slower than "很快".
        assertEquals((long) (distance / (AppConfig.screenWidth / 15f) * 1000), scroll(text, 1), 40);
    }
}
