package com.ds.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ds.batch.AdBatch;
import com.ds.batch.PlayPlanManager;
import com.ds.event.BatchDownloadStatus;
import com.ds.event.BatchUnzip;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadProgressEvent;
import com.ds.event.ShowBatch;
import com.ds.util.AppPaths;
import com.ds.util.IpUtils;
import com.sun.net.httpserver.HttpServer;

import app.device.sync.AdLoader;
import app.download.DownloadManager;
import app.net.RetrofitManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LauncherManagerTest {
    /**
     * Batch template; %1$s is replaced with the test server's base URL. The page has two play
     * areas: the first holds an image and a video, the second a web item.
     */
    static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<Batch PublicDateTime=\"2000-01-01 00:00:00\" EndDateTime=\"2099-01-01 00:00:00\" type=\"loop\" size=\"9\">"
            + "<Page Resolution=\"1920*1080\" Duration=\"10\" name=\"Menu\">"
            + "<MarqueeText TextContent=\"Welcome\" Location=\"0,1000\"/>"
            + "<PlayArea Location=\"0,0\" Width=\"960\" Height=\"1080\" Layer=\"1\">"
            + "<Advertisement><Id>img</Id><ContentType>1</ContentType><Duration>5</Duration>"
            + "<File>media/m9.jpg</File><Url>%1$s/bridge-resource/m9.jpg</Url></Advertisement>"
            + "<Advertisement><Id>vid</Id><ContentType>2</ContentType>"
            + "<File>media/m9.mp4</File><Url>%1$s/bridge-resource/m9.mp4</Url></Advertisement></PlayArea>"
            + "<PlayArea Location=\"960,0\" Width=\"960\" Height=\"1080\" Layer=\"1\">"
            + "<Advertisement><Id>web</Id><ContentType>9</ContentType><Content>%1$s/page.html</Content></Advertisement>"
            + "</PlayArea></Page></Batch>";

    /** Records the batch events it is given. */
    public static class Recorder {
        /**
         * Bus subscribers run on the posting thread, including download threads, so the list is
         * read and written only under this object's lock.
         */
        final List<Object> events = new ArrayList<>();

        @Subscribe
        public synchronized void on(ShowBatch e) {
            events.add(e);
        }

        @Subscribe
        public synchronized void on(BatchDownloadStatus e) {
            events.add(e);
        }

        @Subscribe
        public synchronized void on(DownloadProgressEvent e) {
            events.add(e);
        }

        @Subscribe
        public synchronized void on(DownloadBatch e) {
            events.add(e);
        }

        /**
         * Returns a new list of one event type in arrival order, so callers can iterate while more
         * events arrive.
         */
        synchronized <T> List<T> of(Class<T> type) {
            List<T> list = new ArrayList<>();
            for (Object e : events) {
                if (type.isInstance(e)) list.add(type.cast(e));
            }
            return list;
        }
    }

    /**
     * Path to response body; concurrent because the server's threads read it while the test writes
     * it.
     */
    final Map<String, byte[]> served = new ConcurrentHashMap<>();
    final Recorder recorder = new Recorder();
    HttpServer server;
    String base;
    LauncherManager manager;

    @Before
    public void setUp() throws Exception {
        // Both addresses point at loopback before the manager is created.
        IpUtils.ipAddress = "127.0.0.1";
        IpUtils.broadcastAddress = "127.0.0.1";
        // Robolectric has no real file system stats; this gives the base path 10,000,000 total,
        // free and available blocks.
        ShadowStatFs.registerStats(AppPaths.basePath, 10_000_000, 10_000_000, 10_000_000);
        // Port 0 picks a free port; the real one is read back into base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            if (body == null) {
                // -1 sends no body; an unknown path answers 404, which is how the missing zip
                // fails below.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.getResponseHeaders().add("x-oss-request-id", "test");
                String path = exchange.getRequestURI().getPath();
                exchange.getResponseHeaders().add("Content-Type", path.endsWith(".jpg") ? "image/jpeg"
                        : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        // The default executor handles one exchange at a time on the server's own thread; a pool
        // lets files download at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Sends the app's Retrofit requests to this server.
        RetrofitManager.setOverrideHost(base);
        manager = LauncherManager.create(null);
        EventBus.getDefault().register(recorder);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(recorder);
        // The manager is released while the server still runs; the static batch map is cleared so
        // later tests start empty.
        manager.release();
        server.stop(0);
        PlayPlanManager.batches.clear();
    }

    void publish(String batchNo, String uri) {
        // The ad list the device fetches: one batch, valid over a span covering now, whose uri is
        // the zip to download.
        served.put("/DSService/device/ads", ("{\"adList\":[{\"batchNo\":\"" + batchNo
                + "\",\"PublicDate\":\"2000-01-01 00:00:00\",\"EndDate\":\"2099-01-01 00:00:00\",\"uri\":\""
                + uri + "\"}]}").getBytes());
        AdLoader.fetchAds("dev1");
    }

    /** The last batch of this number shown; the default batch shows until a real one is ready. */
    AdBatch shown(String batchNo) {
        AdBatch found = null;
        for (ShowBatch e : recorder.of(ShowBatch.class)) {
            // Keeps the last match, so a batch shown again returns its newest instance.
            if (batchNo.equals(e.getBatch().getAdId())) found = e.getBatch();
        }
        return found;
    }

    static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes("UTF-8"));
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper (its clock too, for the plan's start delay) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds, each advancing the looper 100 ms and sleeping 50 ms for the server
        // and download threads: about 60 s of looper time, 30 s real.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void downloadsUnzipsParsesAndPlaysAPublishedBatch() throws Exception {
        byte[] image = {1, 2, 3};
        byte[] video = {4, 5, 6, 7};
        served.put("/bridge-resource/B9.zip", zip("advertisements.xml", String.format(XML, base)));
        served.put("/bridge-resource/m9.jpg", image);
        served.put("/bridge-resource/m9.mp4", video);
        DownloadManager.getInstance();

        publish("B9", base + "/bridge-resource/B9.zip");

        waitFor(() -> shown("B9") != null);
        AdBatch shown = shown("B9");
        assertEquals(2, shown.getItems().get(0).getSections().size());
        assertTrue(new File(AppPaths.advertisementsPath + "B9/advertisements.xml").exists());
        // The zip is removed after unzipping; the extracted XML stays.
        assertFalse(new File(AppPaths.advertisementsDir, "B9.zip").exists());
        assertArrayEquals(image, Files.readAllBytes(new File(AppPaths.advertisementsPath + "m9.jpg").toPath()));
        assertArrayEquals(video, Files.readAllBytes(new File(AppPaths.advertisementsPath + "m9.mp4").toPath()));
        // The same instance, not just the same number: the plan plays the batch that was shown.
        assertTrue(manager.getPlayPlanManager().getPlayingBatch() == shown);
        DownloadProgressEvent last = null;
        for (DownloadProgressEvent e : recorder.of(DownloadProgressEvent.class)) {
            if ("m9.mp4".equals(e.getFile())) last = e;
        }
        // The video is 4 bytes, so its last progress is 4 of 4.
        assertEquals(4, last.getTotalSize());
        assertEquals(4, last.getDownloadSize());
    }

    @Test
    public void aMissingOrBrokenZipFailsTheBatch() throws Exception {
        publish("B7", base + "/bridge-resource/missing.zip");
        // Nothing is served at this path, so B7's download fails with one status event.
        waitFor(() -> recorder.of(BatchDownloadStatus.class).size() == 1);

        File broken = new File(AppPaths.advertisementsDir, "B8.zip");
        broken.getParentFile().mkdirs();
        // A file that is not a zip is handed straight to the unzip step, with no download.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a zip".getBytes());
        }
        EventBus.getDefault().post(new BatchUnzip("B8", broken.getPath()));
        waitFor(() -> recorder.of(BatchDownloadStatus.class).size() == 2);
        // The second status is B8's; neither batch reaches the download step or the screen.
        assertEquals(3, recorder.of(BatchDownloadStatus.class).get(1).downloadStatus);
        assertTrue(recorder.of(DownloadBatch.class).isEmpty());
        assertTrue(shown("B8") == null);
    }
}
