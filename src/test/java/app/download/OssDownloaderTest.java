package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ds.util.AppPaths;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class OssDownloaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    private final BlockingQueue<String> results = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        new File(tmp.getRoot(), "files/media").mkdirs();
        Files.write(new File(tmp.getRoot(), "files/media/v1.mp4").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
    }

    @After
    public void tearDown() {
        RetrofitManager.setOverrideHost(null);
        server.stop();
    }

    private DownloadTask task(String key, File file, String url) {
        DownloadTask task = new DownloadTask(file.getPath(), file.getName(), key, url);
        task.setListener(new DownloadTask.TaskListener() {
            @Override
            public void onFailed(DownloadTask t, String error) {
                results.add("failed: " + error);
            }

            @Override
            public void onSuccess(DownloadTask t) {
                results.add("ok");
            }
        });
        return task;
    }

    @Test
    public void aKeyIsSignedByTheServerAndDownloadedAndAnUnknownKeyFails() throws Exception {
        File file = new File(AppPaths.basePath, "media/v1.mp4");
        file.getParentFile().mkdirs();
        new OssDownloader().startDownload(task("media/v1.mp4", file, null));
        assertEquals("ok", results.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}, Files.readAllBytes(file.toPath()));

        File missing = new File(AppPaths.basePath, "media/none.mp4");
        new OssDownloader().startDownload(task("media/none.mp4", missing, null));
        String result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(result, result.startsWith("failed: media/none.mp4 get download url failed"));
        assertFalse(missing.exists());
    }

    @Test
    public void aTaskWhoseUrlIsNoFileUrlFails() throws Exception {
        File file = new File(AppPaths.basePath, "media/v2.mp4");
        new OssDownloader().startDownload(task("media/v2.mp4", file, "http://127.0.0.1/v2.mp4"));
        String result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(result), result != null && result.startsWith("failed: oss download url invalid!"));
        assertFalse(file.exists());
    }
}
