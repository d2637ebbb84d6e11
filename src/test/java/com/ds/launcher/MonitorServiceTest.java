package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void homeLeftForeground() {
        app.sendBroadcast(new Intent("com.ds.launcher.home_background"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
    }

    private void otherAppInFront() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.other.app", "com.other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
    }

    @Test
    public void restartsHomeActivityAfterItLeftTheForegroundUnlessTurnedOff() {
        otherAppInFront();
        Robolectric.buildService(MonitorService.class).create();

        app.sendBroadcast(new Intent("com.ds.launcher.restart").putExtra("autoRestart", false));
        homeLeftForeground();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent("com.ds.launcher.restart").putExtra("autoRestart", true));
        homeLeftForeground();
        assertEquals("com.ds.launcher.HomeActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aStoppedServiceNoLongerRestartsHomeActivity() {
        otherAppInFront();
        Robolectric.buildService(MonitorService.class).create().destroy();

        homeLeftForeground();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
