package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.ds.launcher.HomeActivity;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ezvizuikit.open.EZUIPlayer;

import app.core.multiscreen.SwitchController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EtbViewFlipperTest {
    private HomeActivity activity;
    private final Section section = new Section();
    private final List<EtbViewFlipper> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(HomeActivity.class).get();
        // what HomeActivity.onCreate sets up for live video
        Field controller = HomeActivity.class.getDeclaredField("switchController");
        controller.setAccessible(true);
        controller.set(activity, new SwitchController(new ArrayList<>()));
    }

    /** An item as BatchParser makes it from an Advertisement element. */
    private MediaItem item(String id, int type, int seconds, String file) {
        MediaItem item = new MediaItem();
        item.setTitle(id);
        item.setType(type, section);
        item.setRepeatCount(String.valueOf(seconds));
        item.setPhotoUrl(file);
        return item;
    }

    /** Builds and starts a flipper the way HomeActivity's play path does. */
    private EtbViewFlipper play(MediaItem... items) {
        EtbViewFlipper[] holder = new EtbViewFlipper[1];
        Handler handler = new Handler(Looper.getMainLooper(), msg -> {
            holder[0].playNext();
            return true;
        });
        EtbViewFlipper flipper = new EtbViewFlipper(activity, handler, finished::add);
        holder[0] = flipper;
        flipper.setPlayArea(section);
        flipper.setBatchNo("B1");
        flipper.setLayoutParams(new FrameLayout.LayoutParams(320, 240));
        // shown in a window, as HomeActivity's batch container is
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(flipper);
        flipper.setAdList(new ArrayList<>(Arrays.asList(items)));
        flipper.setFinished(false);
        flipper.playCurrent();
        idle(0);
        return flipper;
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void imagesSwitchOnTheirDurationsAndAPassEndsAtTheLastItem() {
        EtbViewFlipper flipper = play(item("a", 1, 5, "media/a.png"), item("b", 1, 3, "media/b.png"));
        assertTrue(flipper.getCurrentView() instanceof SlideView);
        assertEquals(AppPaths.advertisementsPath + "a.png", flipper.getCurrentView().getTag());
        idle(4900);
        assertEquals(0, flipper.getCurrentAdvIndex());
        idle(100);
        assertEquals(1, flipper.getCurrentAdvIndex());
        assertEquals(AppPaths.advertisementsPath + "b.png", flipper.getCurrentView().getTag());
        assertTrue(finished.isEmpty());
        idle(3000);
        // the last item ends the pass: the listener decides, the index stays
        assertEquals(Arrays.asList(flipper), finished);
        assertTrue(flipper.isFinished());
        assertEquals(1, flipper.getCurrentAdvIndex());
    }

    @Test
    public void videoPlaysThroughThePlayerAndTheNextItemFollowsItsEnd() {
        String video = AppPaths.advertisementsPath + "v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(6000, 0));
        EtbViewFlipper flipper = play(item("v", 2, 1, "media/v.mp4"), item("a", 1, 5, "media/a.png"));
        EtbVideoLayout layout = flipper.getVideoLayout();
        assertSame(layout, flipper.getCurrentView());
        assertTrue(layout.getVideoView() instanceof IjkVideoView);
        assertTrue(layout.isPlaying());
        // the item's own duration (1 s) does not cut a video short: its end does the switch
        idle(5900);
        assertEquals(0, flipper.getCurrentAdvIndex());
        idle(200);
        assertEquals(1, flipper.getCurrentAdvIndex());
        assertTrue(flipper.getCurrentView() instanceof SlideView);
        assertFalse(layout.isPlaying());
    }

    @Test
    public void resumingDuringTheImageAfterAVideoDoesNotPlayTheVideoAgain() {
        String video = AppPaths.advertisementsPath + "v.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(6000, 0));
        EtbViewFlipper flipper = play(item("v", 2, 1, "media/v.mp4"), item("b", 1, 10, "media/b.png"));
        idle(6100);
        assertEquals(1, flipper.getCurrentAdvIndex());
        flipper.pausePlay();
        flipper.resumePlay();
        idle(9800);
        assertTrue(finished.isEmpty());
        assertFalse(flipper.getVideoLayout().isPlaying());
    }

    @Test
    public void aVideoThatCannotPlayIsLeftAfterTenSeconds() {
        EtbViewFlipper flipper = play(item("bad", 2, 1, "media/missing.mp4"), item("a", 1, 5, "media/a.png"));
        idle(9900);
        assertEquals(0, flipper.getCurrentAdvIndex());
        idle(100);
        assertEquals(1, flipper.getCurrentAdvIndex());
    }
    @Test
    public void aWebPageLoadsItsUrlAndRunsItsScriptAfterEachLoad() {
        MediaItem web = item("w", 9, 4, null);
        web.setContentJson("127.0.0.1:1/menu.html");
        web.setTag("showMenu()");
        EtbViewFlipper flipper = play(web);
        WebViewLayout layout = (WebViewLayout) flipper.getCurrentView();
        ShadowWebView shadow = shadowOf(layout.webView);
        assertEquals("http://127.0.0.1:1/menu.html", shadow.getLastLoadedUrl());

        shadow.getWebViewClient().onPageFinished(layout.webView, shadow.getLastLoadedUrl());
        idle(29000);
        assertEquals(null, shadow.getLastEvaluatedJavascript());
        idle(1000);
        assertEquals("showMenu()", shadow.getLastEvaluatedJavascript());

        // a refresh reloads the page and runs the item's script again
        web.setTag("showMenu(2)");
        flipper.refreshWebOrVideo();
        shadow.getWebViewClient().onPageFinished(layout.webView, shadow.getLastLoadedUrl());
        idle(30000);
        assertEquals("showMenu(2)", shadow.getLastEvaluatedJavascript());
    }

    @Test
    public void eachCameraStreamItemReplacesThePlayerViewOfTheOneBefore() {
        MediaItem first = item("cam1", 10, 2, null);
        first.setContentJson("ezopen://open.example/1.live");
        MediaItem second = item("cam2", 10, 2, null);
        second.setContentJson("ezopen://open.example/2.live");
        EtbViewFlipper flipper = play(first, second);
        View firstPlayer = flipper.getCurrentView();
        assertTrue(firstPlayer instanceof EZUIPlayer);
        int children = flipper.getChildCount();

        idle(2000);
        assertEquals(1, flipper.getCurrentAdvIndex());
        assertEquals(children, flipper.getChildCount());
        assertEquals(-1, flipper.indexOfChild(firstPlayer));
    }

    @Test
    public void choosingToLoopAllAfterOneTitleRotatesTheListAgain() throws Exception {
        EtbViewFlipper flipper = play(item("a", 1, 5, "media/a.png"), item("b", 1, 5, "media/b.png"), item("c", 1, 5, "media/c.png"));
        String key = "B1-" + section.getKey();
        try {
            // what 节目设置's image chooser does for the area
            AppConfig.loopPlayFileConfig.put(key, "b");
            flipper.playMatchingAd();
            assertEquals(1, flipper.getCurrentAdvIndex());
            AppConfig.loopPlayFileConfig.put(key, "loop_play_all");
            flipper.playMatchingAd();

            idle(5000);
            assertEquals(2, flipper.getCurrentAdvIndex());
            assertTrue(finished.isEmpty());
        } finally {
            AppConfig.loopPlayFileConfig.remove(key);
        }
    }
}
