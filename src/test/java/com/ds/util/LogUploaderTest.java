package com.ds.util;

import static org.junit.Assert.assertTrue;

import com.ds.launcher.MyApplication;
import com.ds.util.device.DeviceControl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;

    @After
    public void tearDown() {
        RetrofitManager.setOverrideHost(null);
        if (server != null) server.stop();
    }

    /** Log uploads answered so far: {succeeded, failed}. */
    private static int[] answered() {
        int[] n = new int[2];
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("LogUploader") && item.msg.startsWith("log uploaded")) n[0]++;
            if (item.tag.equals("Retrofit") && item.msg.contains("/device/log")) n[1]++;
        }
        return n;
    }

    /** Waits until the upload begun with these counts has ended: sent, or failed and its one retry answered. */
    private static void awaitUpload(int[] before) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            int[] now = answered();
            // Two new failures mean the attempt and its single retry have both been answered.
            if (now[0] > before[0] || now[1] >= before[1] + 2) return;
            Thread.sleep(50);
        }
    }

    @Test
    public void logFolderIsSentToTheServer() throws Exception {
        File data = tmp.newFolder("data");
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("http://127.0.0.1:" + server.getPort());
        // The upload the app began when it started writes the same zip file: it ends first.
        awaitUpload(new int[2]);
        // The file goes under the "failure" subfolder. The zip is expected to hold it at
        // log/failure/2000-01-01.log.
        File log = new File(AppPaths.logDir, "failure/2000-01-01.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "download failed\n".getBytes(StandardCharsets.UTF_8));

        int[] before = answered();
        MyApplication.getInstance().initLogUpload();
        awaitUpload(before);

        assertTrue(answered()[0] > before[0]);
        boolean sent = false;
        // Every received zip must carry this device's name. The startup upload may have left one
        // too, so any zip that holds the entry is enough.
        for (File f : new File(data, "received/logs").listFiles()) {
            assertTrue(f.getName().endsWith(DeviceControl.getDeviceId() + "_log.zip"));
            try (ZipFile zip = new ZipFile(f)) {
                ZipEntry entry = zip.getEntry("log/failure/2000-01-01.log");
                // 16 is the byte length of "download failed\n": 15 characters plus the newline.
                sent |= entry != null && entry.getSize() == 16;
            }
        }
        assertTrue(sent);
    }
}
