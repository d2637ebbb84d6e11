package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ds.net.bean.InsertMessageBean;
import com.ds.util.AppConfig;
import com.google.gson.Gson;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class MarqueeTextTest {

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void anInsertMessageScrollsInFromTheRightAtItsSpeedAndLoops() {
        // frames at a display's rate
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        MarqueeText text = new MarqueeText(activity);
        screen.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(screen);
        InsertMessageBean message = new Gson().fromJson("{messageId:7,content:'Today 20% off',fontColor:-1,fontSize:30,"
                + "fontStyle:'液晶',bgColor:-16777216,opacity:0.8,position:'底部',speed:'很快',lastDurationTime:60000}", InsertMessageBean.class);
        text.setInsertMessage(message);
        idle(0);
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
        text.startScroll(-1);
        assertTrue(text.getScrollStatus());
        assertEquals(-AppConfig.screenWidth, text.getPosition(), 0.5f);

        // "很快" is a third of the screen width per second
        idle(1500);
        float moved = text.getPosition() + AppConfig.screenWidth;
        assertEquals(AppConfig.screenWidth / 3f * 1.5f, moved, AppConfig.screenWidth / 3f * 0.1f);
        // once the text has passed, it comes in from the right again
        idle(4000);
        assertTrue(text.getScrollStatus());
        assertTrue(text.getPosition() < 0);

        text.stopScroll();
        float stopped = text.getPosition();
        idle(1000);
        assertFalse(text.getScrollStatus());
        assertEquals(stopped, text.getPosition(), 0f);
    }
}
