package com.ds.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.multiscreen.MultiScreenPlayer;

import com.ds.batch.BatchParser;
import com.ds.util.AppPaths;
import com.ds.util.DeviceInfo;
import com.ds.util.PreferenceUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private ActivityController<HomeActivity> controller;

    private HomeActivity launchFromManifest() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        controller = Robolectric.buildActivity(HomeActivity.class, launch);
        return controller.setup().get();
    }

    @Before
    @After
    public void forgetTheCompany() {
        DeviceInfo.setCompanyName(null);
    }

    @Test
    public void freshInstallOpensTheRegisterScreen() {
        HomeActivity home = launchFromManifest();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, home.isFinishing());
    }

    @Test
    public void registeredDeviceShowsTheHomeScreenWithItsDefaultPage() {
        PreferenceUtils.putPreference("file_device_info", "company_name", "shop-co");

        HomeActivity home = launchFromManifest();

        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertNotNull(home.findViewById(R.id.batch_content));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_loading).getVisibility());
    }

    /** A 1*1 wall member of group G1 with the one-image wall batch M1 written, then the home screen. */
    private HomeActivity launchWithWallBatch() throws Exception {
        PreferenceUtils.putPreference("file_device_info", "company_name", "shop-co");
        DeviceInfo.saveMultiScreenInfo("1*1", "1*1", false, 1, "G1");
        File xml = new File(AppPaths.advertisementsPath + "M1/advertisements.xml");
        xml.getParentFile().mkdirs();
        Files.write(xml.toPath(), ("<Batch type=\"loop\"><Page Duration=\"10\"><PlayArea Location=\"0,0\" Width=\"10\" Height=\"10\" Layer=\"1\">"
                + "<Advertisement><Id>a</Id><ContentType>1</ContentType><File>a.jpg</File></Advertisement></PlayArea></Page></Batch>")
                .getBytes(StandardCharsets.UTF_8));
        return launchFromManifest();
    }

    @Test
    public void aPlayingWallIsWhatTheScreenShowsAndAnIdleOneLeavesTheNormalContent() throws Exception {
        HomeActivity home = launchWithWallBatch();
        MultiScreenPlayer player = ReflectionHelpers.getField(home, "multiScreenPlayer");
        View wall = home.findViewById(R.id.ad_content);
        ViewGroup screen = (ViewGroup) wall.getParent();

        // A member waiting for its group server: the wall's layer lets the batch or default page show.
        player.playBatch(BatchParser.loadBatch("M1"));
        assertEquals(0f, wall.getAlpha(), 0);

        player.playIndex(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, wall.getAlpha(), 0);
        assertTrue(screen.indexOfChild(wall) > screen.indexOfChild(home.findViewById(R.id.layout_loading)));
    }

    @Test
    public void anEmptyBatchStopsAPlayingWallAndGivesTheScreenBack() throws Exception {
        HomeActivity home = launchWithWallBatch();
        MultiScreenPlayer player = ReflectionHelpers.getField(home, "multiScreenPlayer");
        player.playBatch(BatchParser.loadBatch("M1"));
        player.playIndex(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());

        player.playBatch(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(false, player.isPlaying());
        assertEquals(0f, home.findViewById(R.id.ad_content).getAlpha(), 0);
    }
}
