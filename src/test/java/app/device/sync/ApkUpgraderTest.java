package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.net.RetrofitManager;
import com.ds.util.AppPaths;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUpgraderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    /**
     * Captured when the test instance is built, before the test reassigns the static, so tearDown
     * can put the old value back.
     */
    private final String basePath = AppPaths.basePath;

    @After
    public void tearDown() {
        // AppPaths.basePath is static and outlives this test in the JVM, so it is restored before
        // anything else runs.
        AppPaths.basePath = basePath;
        RetrofitManager.setOverrideHost(null);
        if (server != null) server.stop();
    }

    @Test
    public void newerApkIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        File data = tmp.newFolder("data");
        File apk = new File(data, "files/upgrade.apk");
        apk.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("upgrade.apk")) {
            Files.copy(in, apk.toPath());
        }
        Files.write(new File(data, "apk.json").toPath(),
                "{\"versionCode\":2,\"file\":\"upgrade.apk\"}".getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("http://127.0.0.1:" + server.getPort());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AppPaths is set once per JVM; a fresh start of the app has it under this run's files dir.
        AppPaths.basePath = activity.getFilesDir().getAbsolutePath() + "/ds/";
        ApkUpgrader upgrader = new ApkUpgrader(activity);

        upgrader.checkUpgrade();

        Intent install = null;
        // Waits up to 200 rounds, about 10 s of real sleep. Each round also idles the main looper
        // so that callbacks posted to it run and the install intent can be started.
        for (int i = 0; i < 200 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            install = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("apk not handed to the installer", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.ds.fileprovider", install.getData().getAuthority());
        // The cast binds before the division, so the maximum is whole KiB: a 5,000-byte apk gives
        // 4.
        assertEquals((int) apk.length() / 1024, upgrader.progressDialog.getMax());
        // The expected name carries versionCode 2 from apk.json.
        assertTrue(new File(AppPaths.basePath, "aten_2.apk").isFile());
        upgrader.cancelDownload();
    }
}
