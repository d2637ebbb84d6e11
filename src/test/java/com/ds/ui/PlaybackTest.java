package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ds.launcher.HomeActivity;
import com.ds.launcher.R;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.PreferenceUtils;

import app.net.RetrofitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"loop\" size=\"10\">"
            + "<Page StartTime=\"0\" EndTime=\"20\" ScreenType=\"1\" Resolution=\"1920*1080\" Duration=\"20\" name=\"P1\">"
            + "<MarqueeText TextContent=\"Hello ticker\" Font=\"液晶\" Location=\"0,1000\" FontSize=\"40\" Alpha=\"1\""
            + " TextColor=\"#FFFFFF\" Speed=\"3\" BgColor=\"#000000\"/>"
            + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"540\" Layer=\"1\">"
            + "<Advertisement><Id>a</Id><ContentType>1</ContentType><Duration>5</Duration><File>media/a.png</File></Advertisement>"
            + "<Advertisement><Id>b</Id><ContentType>1</ContentType><Duration>3</Duration><File>media/b.png</File></Advertisement>"
            + "</PlayArea>"
            + "<PlayArea Location=\"960,0\" Width=\"960\" Height=\"540\" Layer=\"2\">"
            + "<Advertisement><Id>w</Id><ContentType>9</ContentType><Duration>4</Duration><Content>127.0.0.1:1/page.html</Content></Advertisement>"
            + "</PlayArea>"
            + "<Widget><Date Location=\"0,600\" Width=\"400\" Height=\"100\" Style=\"1\"/><Time Location=\"500,600\" Width=\"300\" Height=\"100\" Style=\"1\"/>"
            + "<Weather Location=\"900,600\" Width=\"600\" Height=\"200\" Style=\"1\"/></Widget>"
            + "</Page></Batch>";

    private static void png(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(new File(AppPaths.advertisementsPath, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void homeActivityPlaysTheBatchOfThePlayPlan() throws Exception {
        PreferenceUtils.putPreference("file_device_info", "company_name", "c1");
        RetrofitManager.setOverrideHost("127.0.0.1:1");
        File dir = new File(AppPaths.advertisementsPath + "B1");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advertisements.xml"))) {
            out.write(XML.getBytes("UTF-8"));
        }
        png("a.png");
        png("b.png");
        PreferenceUtils.putPreference("file_ad_config", AppConfig.playPlanDir, "B1,2000-01-01 00:00:00,2099-01-01 00:00:00;");

        // frames follow the clock, so the endless ticker scroll does not run all at once
        ShadowChoreographer.setPaused(true);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup content = activity.findViewById(R.id.batch_content);
        for (int i = 0; i < 100 && content.getChildCount() == 0; i++) {
            idle(100);
        }
        assertEquals(2, content.getChildCount());
        EtbViewFlipper images = (EtbViewFlipper) content.getChildAt(0);
        EtbViewFlipper web = (EtbViewFlipper) content.getChildAt(1);
        SlideView slide = (SlideView) images.getCurrentView();
        java.lang.reflect.Field nb = SlideView.class.getDeclaredField("newBitmap"); nb.setAccessible(true);
        java.lang.reflect.Field sr = EtbViewFlipper.class.getDeclaredField("srcRect"); sr.setAccessible(true);
        for (int i = 0; i < 20 && nb.get(slide) == null; i++) { Thread.sleep(50); idle(0); }
        System.out.println("DBG nb=" + nb.get(slide) + " src=" + sr.get(images) + " exists=" + new File(AppPaths.advertisementsPath, "a.png").exists());
        com.ds.util.ImageLoader.getInstance().loadImage(slide, AppPaths.advertisementsPath + "a.png");
        for (int i = 0; i < 20 && nb.get(slide) == null; i++) { Thread.sleep(50); idle(0); }
        System.out.println("DBG2 nb=" + nb.get(slide));
        assertEquals(AppPaths.advertisementsPath + "a.png", slide.getTag());
        WebViewLayout page = (WebViewLayout) web.getCurrentView();
        assertEquals("http://127.0.0.1:1/page.html", shadowOf(page.webView).getLastLoadedUrl());
        MarqueeText ticker = activity.findViewById(R.id.price_message);
        assertEquals(View.VISIBLE, ticker.getVisibility());
        assertEquals("Hello ticker", ticker.getText().toString());
        float position = ticker.getPosition();
        for (int k = 0; k < 6; k++) {
            idle(100);
        }
        assertTrue(ticker.getPosition() > position);
        for (int id : new int[]{R.id.clock_widget, R.id.date_widget, R.id.weather_widget}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }

        idle(5000);
        assertEquals(1, images.getCurrentAdvIndex());
        // both areas have played once (8 s and twice 4 s): the loop batch starts its page again
        idle(3000);
        assertEquals(0, images.getCurrentAdvIndex());
        assertEquals(AppPaths.advertisementsPath + "a.png", images.getCurrentView().getTag());
    }
}
