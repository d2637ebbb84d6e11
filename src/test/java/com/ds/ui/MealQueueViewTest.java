package com.ds.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ds.launcher.R;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.util.AppConfig;
import com.ds.util.VoiceClips;
import com.sun.net.httpserver.HttpServer;

import app.net.RetrofitManager;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MealQueueViewTest {

    private Activity activity;
    private MealQueueView view;
    private final List<byte[]> played = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> played.add(data);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MealQueueView(activity);
        activity.setContentView(view, new FrameLayout.LayoutParams(1280, 720));
        ShadowAudioTrack.addAudioDataListener(listener);
        AppConfig.mediaFlag = true;
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        AppConfig.mediaFlag = false;
    }

    private List<String> numbers(int panelId) {
        List<String> list = new ArrayList<>();
        for (MakeCallResult result : ((CallingView) view.findViewById(panelId)).getListData()) {
            list.add(result.getSortnum());
        }
        return list;
    }

    private byte[] clips(int... ids) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int id : ids) {
            byte[] clip = VoiceClips.readRawResource(activity, id);
            out.write(clip, 0, clip.length);
        }
        return out.toByteArray();
    }

    @Test
    public void callShowsTheNumberAndPlaysItsClipsInOrder() {
        view.callNumber("MT,A12");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = view.findViewById(R.id.meal_view).findViewById(R.id.call_list);
        TextView number = list.getChildAt(0).findViewById(R.id.tv_call_number);
        TextView channel = list.getChildAt(0).findViewById(R.id.tv_call_channel);
        assertEquals("A12", number.getText().toString());
        assertEquals(activity.getString(R.string.call_source_mt), channel.getText().toString());
        // "A12": prompts, the Meituan prompt, the letter, then twelve said as "ten two".
        assertEquals(1, played.size());
        assertArrayEquals(clips(R.raw.start, R.raw.start2, R.raw.mt, R.raw.a, R.raw.ten, R.raw.two,
                R.raw.end), played.get(0));
    }

    @Test
    public void numbersAreSaidAsTensAndHundredsUpToThreeDigits() {
        VoiceClips.loadClips(activity, (ArrayList<Integer>) VoiceClips.specialResIds);
        assertArrayEquals(clips(R.raw.start, R.raw.start2, R.raw.two, R.raw.ten, R.raw.end),
                VoiceClips.concatBytes(VoiceClips.buildSequence("20", null)));
        assertArrayEquals(clips(R.raw.start, R.raw.start2, R.raw.elm, R.raw.one, R.raw.hundred,
                R.raw.zero, R.raw.five, R.raw.end),
                VoiceClips.concatBytes(VoiceClips.buildSequence("105", "ELM")));
        assertArrayEquals(clips(R.raw.start, R.raw.start2, R.raw.two, R.raw.zero, R.raw.two,
                R.raw.four, R.raw.end),
                VoiceClips.concatBytes(VoiceClips.buildSequence("2024", "XX")));
        assertTrue(VoiceClips.buildSequence("--", "MT").isEmpty());
    }

    @Test
    public void callMovesAnOrderFromPreparingToReady() {
        view.showOrderStatus("ELM,B7", false);
        view.showOrderStatus("ELM,B8", false);
        view.showOrderStatus("ELM,B8", true);
        assertEquals(List.of("B7"), numbers(R.id.preparing_view));
        assertTrue(numbers(R.id.meal_view).isEmpty());

        view.callNumber("ELM,B7");

        assertTrue(numbers(R.id.preparing_view).isEmpty());
        assertEquals(List.of("B7"), numbers(R.id.meal_view));
    }

    @Test
    public void callWithoutAuthorityIsRefusedWithTheMessage() throws Exception {
        AppConfig.mediaFlag = false;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/DSService/device/callingAuthority", exchange -> {
            byte[] body = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            RetrofitManager.setOverrideHost("127.0.0.1:" + server.getAddress().getPort());
            view.callNumber("A12");
            for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            server.stop(0);
            RetrofitManager.setOverrideHost(null);
        }
        assertEquals(activity.getString(R.string.call_authority_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(numbers(R.id.meal_view).isEmpty());
        assertTrue(played.isEmpty());
    }
}
