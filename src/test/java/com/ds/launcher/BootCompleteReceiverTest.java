package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ds.event.TimeChangeEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onTimeChange(TimeChangeEvent event) {
        events.add(event);
    }

    @Test
    public void bootStartsHomeActivity() {
        // The standard boot action and the variant with the .TC suffix must each start the home
        // screen.
        for (String action : new String[] {Intent.ACTION_BOOT_COMPLETED, "android.intent.action.BOOT_COMPLETED.TC"}) {
            app.sendBroadcast(new Intent(action));
            // Broadcasts are delivered on the main looper; idling runs the receiver before the
            // started activity is checked.
            shadowOf(Looper.getMainLooper()).idle();

            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals("com.ds.launcher.HomeActivity", started.getComponent().getClassName());
            // The activity is started from a receiver, outside any task, so NEW_TASK must be set.
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void timeSetPostsTimeChangeEvent() {
        EventBus.getDefault().register(this);
        try {
            app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistered in finally so a failing broadcast cannot leave this test on the shared
            // default bus.
            EventBus.getDefault().unregister(this);
        }
        assertEquals(1, events.size());
    }
}
