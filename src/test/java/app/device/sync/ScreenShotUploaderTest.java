package app.device.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotUploaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;

    @After
    public void tearDown() {
        RetrofitManager.setOverrideHost(null);
        // A null override puts the default host back for the tests that follow.
        if (server != null) server.stop();
    }

    @Test
    public void screenshotIsStoredByTheServer() throws Exception {
        File data = tmp.newFolder("data");
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("http://127.0.0.1:" + server.getPort());
        File shot = tmp.newFile("dev1_etb_shot.png");
        // The content is compared byte for byte with what the server stores.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(shot.toPath(), bytes);

        ScreenShotUploader.uploadScreenShot(shot.getPath());

        // The app hears the server's answer before the server stops.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("ClientPush").isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<ShadowLog.LogItem> answer = ShadowLog.getLogsForTag("ClientPush");
        assertTrue(!answer.isEmpty() && answer.get(0).msg.equals("putScreenShot success"));
        File[] stored = new File(data, "received/screenshots").listFiles();
        // The stored name only has to end with the uploaded file's name.
        assertTrue(stored != null && stored.length == 1 && stored[0].getName().endsWith("dev1_etb_shot.png"));
        assertArrayEquals(bytes, Files.readAllBytes(stored[0].toPath()));
    }
}
