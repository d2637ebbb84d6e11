package com.ds.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchParser;
import com.ds.event.ShowBatch;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.R;
import com.ds.util.AppPaths;
import com.ds.util.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"loop\" size=\"10\" AllowTakeDown=\"true\">"
            + "<Page StartTime=\"0\" EndTime=\"20\" ScreenType=\"1\" Resolution=\"1920*1080\" Thumbnail=\"t.jpg\" Duration=\"20\" name=\"P1\">"
            + "<MarqueeText TextContent=\"Hello ticker\" Font=\"液晶\" Location=\"0,1000\" FontSize=\"40\" Alpha=\"1\" TextColor=\"#FFFFFF\" Speed=\"3\" BgColor=\"#000000\"/>"
            + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"540\" Layer=\"1\">"
            + "<Advertisement><Id>a</Id><ContentType>1</ContentType><Duration>5</Duration><File>media/a.png</File></Advertisement>"
            + "<Advertisement><Id>b</Id><ContentType>1</ContentType><Duration>3</Duration><File>media/b.png</File></Advertisement>"
            + "</PlayArea>"
            + "<PlayArea Location=\"960,0\" Width=\"960\" Height=\"540\" Layer=\"2\">"
            + "<Advertisement><Id>w</Id><ContentType>9</ContentType><Duration>4</Duration><Content>127.0.0.1:1/page.html</Content></Advertisement>"
            + "</PlayArea>"
            + "<Widget><Date Location=\"0,600\" Width=\"200\" Height=\"50\" Style=\"1\"/><Time Location=\"300,600\" Width=\"150\" Height=\"60\" Style=\"2\"/>"
            + "<Weather Location=\"600,600\" Width=\"300\" Height=\"80\" Style=\"1\"/></Widget>"
            + "</Page></Batch>";

    static void png(File f) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF2196F3);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void explore() throws Exception {
        PreferenceUtils.putPreference("file_device_info", "company_name", "c1");
        File dir = new File(AppPaths.advertisementsPath + "B1");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advertisements.xml"))) {
            out.write(XML.getBytes("UTF-8"));
        }
        png(new File(AppPaths.advertisementsPath, "a.png"));
        png(new File(AppPaths.advertisementsPath, "b.png"));
        PreferenceUtils.putPreference("file_ad_config", com.ds.util.AppConfig.playPlanDir, "B1,2000-01-01 00:00:00,2099-01-01 00:00:00;");
        long t0 = System.currentTimeMillis();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        System.out.println("setup took " + (System.currentTimeMillis() - t0));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = activity.findViewById(R.id.batch_content);
        System.out.println("children " + content.getChildCount());
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            System.out.println(v + " " + (v instanceof EtbViewFlipper ? ((EtbViewFlipper) v).getCurrentView() + " idx " + ((EtbViewFlipper) v).getCurrentAdvIndex() : ""));
        }
        t0 = System.currentTimeMillis();
        System.out.println("=== advancing");
        for (int k = 0; k < 10; k++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); System.out.println("count " + content.getChildCount()); }
        System.out.println("took " + (System.currentTimeMillis() - t0));
        for (int i = 0; i < content.getChildCount(); i++) {
            View v = content.getChildAt(i);
            System.out.println(v + " " + (v instanceof EtbViewFlipper ? ((EtbViewFlipper) v).getCurrentView() + " idx " + ((EtbViewFlipper) v).getCurrentAdvIndex() : ""));
        }
        for (int id : new int[]{R.id.clock_widget, R.id.date_widget, R.id.weather_widget, R.id.price_message}) {
            View v = activity.findViewById(id);
            System.out.println(v + " vis=" + v.getVisibility() + " " + v.getX() + "," + v.getY() + " " + v.getWidth() + "x" + v.getHeight());
        }
    }
}
