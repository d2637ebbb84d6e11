package com.ds.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.launcher.MyApplication;
import com.ds.util.device.DeviceControl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void logFolderIsSentToTheServer() throws Exception {
        File data = tmp.newFolder("data");
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("http://127.0.0.1:" + server.getPort());
        File log = new File(AppPaths.logDir, "failure/2026-12-14.log");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "download failed\n".getBytes(StandardCharsets.UTF_8));

        MyApplication.getInstance().initLogUpload();

        File dir = new File(data, "received/logs");
        File[] stored = null;
        for (int i = 0; i < 100 && (stored == null || stored.length == 0); i++) {
            Thread.sleep(100);
            stored = dir.listFiles();
        }
        assertTrue(stored != null && stored.length == 1);
        assertTrue(stored[0].getName().endsWith(DeviceControl.getDeviceId() + "_log.zip"));
        try (ZipFile zip = new ZipFile(stored[0])) {
            ZipEntry entry = zip.getEntry("log/failure/2026-12-14.log");
            assertEquals(16, entry.getSize());
        }
    }
}
