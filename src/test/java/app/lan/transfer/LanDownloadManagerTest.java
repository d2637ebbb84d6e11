package app.lan.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.download.DownloadTask;

import com.ds.event.DownloadProgressEvent;
import com.ds.util.AppPaths;
import com.ds.util.IpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ports are fixed (UDP 6667, TCP 6668), so one manager runs on this machine; it answers its
 * own request over 127.0.0.1 as the peer would, while this device goes by another address.
 */
@RunWith(RobolectricTestRunner.class)
public class LanDownloadManagerTest {

    private static LanDownloadManager manager;
    private static final BlockingQueue<DownloadTask> serverTasks = new LinkedBlockingQueue<>();

    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();
    private final BlockingQueue<DownloadProgressEvent> progress = new LinkedBlockingQueue<>();

    @Subscribe
    public void onProgress(DownloadProgressEvent event) {
        progress.add(event);
    }

    @Before
    public void setUp() {
        IpUtils.ipAddress = "127.0.0.0";
        IpUtils.broadcastAddress = "127.0.0.1";
        new File(AppPaths.advertisementsPath).mkdirs();
        if (manager == null) {
            manager = new LanDownloadManager(new LanDownloadManager.FinishCallback() {
                @Override
                public void startTask(DownloadTask task) {
                    serverTasks.add(task);
                }
            });
        }
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private DownloadTask task(String name) {
        DownloadTask task = new DownloadTask(AppPaths.advertisementsPath + name, name, name, "http://127.0.0.1/" + name);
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
    public void fileAPeerHasIsFetchedFromItNotFromTheServer() throws Exception {
        byte[] data = new byte[20000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = new File(AppPaths.advertisementsPath + "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }

        manager.addTask(task("clip.mp4"));

        assertEquals("ok clip.mp4", results.poll(10, TimeUnit.SECONDS));
        DownloadProgressEvent event = progress.poll(1, TimeUnit.SECONDS);
        assertTrue(event.isFromLan());
        assertEquals(data.length, event.getTotalSize());
        assertEquals(data.length, file.length());
        assertTrue(!new File(file.getPath() + ".tmp").exists());
        assertEquals(null, serverTasks.poll());
    }

    @Test
    public void fileNoPeerHasFallsBackToTheServer() throws Exception {
        DownloadTask task = task("missing.jpg");

        manager.addTask(task);

        assertEquals(task, serverTasks.poll(10, TimeUnit.SECONDS));
        task.success();
        assertEquals("ok missing.jpg", results.poll(1, TimeUnit.SECONDS));
    }
}
