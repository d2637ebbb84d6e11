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
        // The upload the app made when it started may arrive too; the one asked for holds the log.
        boolean sent = false;
        for (int i = 0; i < 100 && !sent; i++) {
            Thread.sleep(100);
            for (File f : dir.isDirectory() ? dir.listFiles() : new File[0]) {
                assertTrue(f.getName().endsWith(DeviceControl.getDeviceId() + "_log.zip"));
                try (ZipFile zip = new ZipFile(f)) {
                    ZipEntry entry = zip.getEntry("log/failure/2026-12-14.log");
                    sent |= entry != null && entry.getSize() == 16;
                } catch (java.util.zip.ZipException stillBeingWritten) {
                }
            }
        }
        assertTrue(sent);
    }
}
