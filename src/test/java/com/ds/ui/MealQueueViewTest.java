package com.ds.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.R;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.util.AppConfig;
import com.ds.util.PreferenceUtils;
import com.ds.util.VoiceClips;
import com.ds.util.device.DeviceControl;

import app.net.RetrofitManager;
import server.ManagementServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

/** Calls and order states as the home screen gets them: the kds_* commands it handles. */
@RunWith(RobolectricTestRunner.class)
public class MealQueueViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private ManagementServer server;
    private HomeActivity home;
    private MealQueueView view;
    private final List<byte[]> played = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> played.add(data);

    @Before
    public void setUp() throws Exception {
        Files.write(new File(tmp.getRoot(), "devices.json").toPath(), ("{\"" + DeviceControl.getDeviceId()
                + "\":{\"companyName\":\"Acme\"}}").getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
        PreferenceUtils.putPreference("file_device_info", "company_name", "Acme");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        view = home.findViewById(R.id.meal_queue_view);
        ShadowAudioTrack.addAudioDataListener(listener);
        AppConfig.callAuthority = true;
    }

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        AppConfig.callAuthority = false;
        // Not destroyed: destroying the home screen ends the process; it only leaves the bus.
        EventBus.getDefault().unregister(home);
        server.stop();
    }

    /** Sends a kds_* command as the push channel does and waits until the home screen has shown it. */
    private void send(String command, String message, BooleanSupplier shown) throws InterruptedException {
        EventBus.getDefault().post(new NetEvent(command, message));
        for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
            byte[] clip = VoiceClips.readRawResource(home, id);
            out.write(clip, 0, clip.length);
        }
        return out.toByteArray();
    }

    @Test
    public void callShowsTheNumberAndPlaysItsClipsInOrder() throws Exception {
        send("kds_call", "MT,A12", () -> !played.isEmpty());

        assertEquals(View.VISIBLE, view.getVisibility());
        RecyclerView list = view.findViewById(R.id.meal_view).findViewById(R.id.call_list);
        TextView number = list.getChildAt(0).findViewById(R.id.tv_call_number);
        TextView channel = list.getChildAt(0).findViewById(R.id.tv_call_channel);
        assertEquals("A12", number.getText().toString());
        assertEquals(home.getString(R.string.call_source_mt), channel.getText().toString());
        // "A12": prompts, the Meituan prompt, the letter, then twelve said as "ten two".
        assertEquals(1, played.size());
        assertArrayEquals(clips(R.raw.start, R.raw.start2, R.raw.mt, R.raw.a, R.raw.ten, R.raw.two,
                R.raw.end), played.get(0));
    }

    @Test
    public void numbersAreSaidAsTensAndHundredsUpToThreeDigits() {
        VoiceClips.loadClips(home, (ArrayList<Integer>) VoiceClips.specialResIds);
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
    public void callMovesAnOrderFromPreparingToReady() throws Exception {
        send("kds_preparing", "ELM,B7", () -> numbers(R.id.preparing_view).contains("B7"));
        send("kds_preparing", "ELM,B8", () -> numbers(R.id.preparing_view).contains("B8"));
        send("kds_preparing_cancel", "ELM,B8", () -> !numbers(R.id.preparing_view).contains("B8"));
        assertEquals(List.of("B7"), numbers(R.id.preparing_view));
        assertTrue(numbers(R.id.meal_view).isEmpty());

        send("kds_call", "ELM,B7", () -> !numbers(R.id.meal_view).isEmpty());

        assertTrue(numbers(R.id.preparing_view).isEmpty());
        assertEquals(List.of("B7"), numbers(R.id.meal_view));
    }

    @Test
    public void callWithoutAuthorityIsRefusedWithTheMessage() throws Exception {
        AppConfig.callAuthority = false;

        send("kds_call", "A12", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(home.getString(R.string.call_authority_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(numbers(R.id.meal_view).isEmpty());
        assertTrue(played.isEmpty());
    }
}
