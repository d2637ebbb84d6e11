package app.lan.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.download.DownloadManager;
import app.download.DownloadTask;
import app.net.RetrofitManager;

import com.ds.event.DownloadProgressEvent;
import com.ds.util.AppPaths;
import com.ds.util.IpUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ManagementServer;

/**
 * The ports are fixed (UDP 6667, TCP 6668), so one manager, DownloadManager's, runs on this
 * machine: it answers its own request over 127.0.0.1 as a peer would, while this device goes by
 * another address; what no peer has, DownloadManager fetches from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LanDownloadManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    private LanDownloadManager manager;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<DownloadProgressEvent> progress = new LinkedBlockingQueue<>();

    @Subscribe
    public void onProgress(DownloadProgressEvent event) {
        progress.add(event);
    }

    @Before
    public void setUp() throws Exception {
        IpUtils.ipAddress = "127.0.0.0";
        IpUtils.broadcastAddress = "127.0.0.1";
        new File(AppPaths.advertisementsPath).mkdirs();
        new File(tmp.getRoot(), "files").mkdirs();
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
        // the one manager the fixed ports allow is DownloadManager's
        DownloadManager.getInstance();
        Field queue = DownloadManager.class.getDeclaredField("lanDownloadManager");
        queue.setAccessible(true);
        manager = (LanDownloadManager) queue.get(null);
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    private DownloadTask task(String name) {
        DownloadTask task = new DownloadTask(AppPaths.advertisementsPath + name, name, name, null);
        task.setListener(new DownloadTask.TaskListener() {
            @Override
            public void onFailed(DownloadTask task, String error) {
                results.add("failed " + error);
                manager.onDownloadFinished(false, task);
            }

            @Override
            public void onSuccess(DownloadTask task) {
                results.add("ok " + task.getName());
                manager.onDownloadFinished(true, task);
            }
        });
        return task;
    }

    @Test
    public void aFileAPeerHasIsFetchedFromThePeer() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = new File(AppPaths.advertisementsPath + "clip.mp4");
        Files.write(file.toPath(), data);

        manager.addTask(task("clip.mp4"));

        assertEquals("ok clip.mp4", results.poll(20, TimeUnit.SECONDS));
        DownloadProgressEvent event = progress.poll(1, TimeUnit.SECONDS);
        assertTrue(event.isFromLan());
        assertEquals(data.length, event.getTotalSize());
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertFalse(new File(file.getPath() + ".tmp").exists());
    }

    @Test
    public void aFileNoPeerHasIsFetchedFromTheServer() throws Exception {
        byte[] data = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        Files.write(new File(tmp.getRoot(), "files/song.mp3").toPath(), data);
        File file = new File(AppPaths.advertisementsPath + "song.mp3");
        file.delete();

        manager.addTask(task("song.mp3"));

        assertEquals("ok song.mp3", results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        for (DownloadProgressEvent event : progress) {
            assertFalse(event.isFromLan());
        }
    }
}
