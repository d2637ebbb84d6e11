package app.device.sync;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.batch.BatchParser;
import com.ds.event.BatchUnzip;
import com.ds.net.bean.GetAdBean;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.device.DeviceControl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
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

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    /**
     * Events arrive on other threads. The test polls with a timeout and relies on their order.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onAds(GetAdBean bean) {
        events.add(bean);
    }

    @Subscribe
    public void onUnzip(BatchUnzip unzip) {
        events.add(unzip);
    }

    @Before
    public void setUp() throws Exception {
        File data = tmp.getRoot();
        // Registers this device's id, so the server answers its requests.
        Files.write(new File(data, "devices.json").toPath(),
                ("{\"" + DeviceControl.getDeviceId() + "\":{\"companyName\":\"Acme\"}}").getBytes(StandardCharsets.UTF_8));
        // An end date far ahead keeps the batch current.
        Files.write(new File(data, "ads.json").toPath(), ("[{\"batchNo\":\"B100\",\"PublicDate\":\"2026-01-01 00:00:00\","
                + "\"EndDate\":\"2099-01-01 00:00:00\",\"file\":\"B100.zip\"}]").getBytes(StandardCharsets.UTF_8));
        new File(data, "files").mkdirs();
        // Seven bytes starting with the zip signature PK\3\4; their count comes back as the file
        // size "7".
        Files.write(new File(data, "files/B100.zip").toPath(), new byte[]{'P', 'K', 3, 4, 1, 2, 3});
        server = new ManagementServer(0, data, 0);
        server.start();
        // Points requests at the local server; tearDown clears it so other tests use the normal
        // host.
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RetrofitManager.setOverrideHost(null);
        server.stop();
    }

    @Test
    public void fetchAdsPostsTheServersListAndDownloadsEachBatchZip() throws Exception {
        AdLoader.fetchAds(DeviceControl.getDeviceId());

        // The list arrives first, then a BatchUnzip once the zip is downloaded.
        GetAdBean ads = (GetAdBean) events.poll(10, TimeUnit.SECONDS);
        assertEquals(1, ads.getAdList().size());
        GetAdBean.AdsBean ad = ads.getAdList().get(0);
        assertEquals("B100", ad.getBatchNo());
        assertEquals("2099-01-01 00:00:00", ad.getEndDate());
        assertEquals("7", ad.getFileSize());
        // The message shows the actual uri on failure.
        assertTrue(ad.getUri(), ad.getUri().startsWith("http://127.0.0.1:" + server.getPort() + "/"));

        BatchUnzip unzip = (BatchUnzip) events.poll(10, TimeUnit.SECONDS);
        // The downloaded file matches the served bytes exactly.
        assertArrayEquals(new byte[]{'P', 'K', 3, 4, 1, 2, 3}, Files.readAllBytes(new File(unzip.getAbPath()).toPath()));
    }

    @Test
    public void aListEntryWithoutAFileDoesNotStallTheNextBatch() throws Exception {
        // The first entry has no file; the second must still be downloaded.
        Files.write(new File(tmp.getRoot(), "ads.json").toPath(),
                "[{\"batchNo\":\"B0\"},{\"batchNo\":\"B101\",\"file\":\"B100.zip\"}]".getBytes(StandardCharsets.UTF_8));
        AdLoader.fetchAds(DeviceControl.getDeviceId());

        assertEquals(2, ((GetAdBean) events.poll(10, TimeUnit.SECONDS)).getAdList().size());
        assertEquals("B101", ((BatchUnzip) events.poll(10, TimeUnit.SECONDS)).getBatchNo());
    }

    @Test
    public void aZipLeftHalfByABrokenDownloadIsFetchedAfreshAndParses() throws Exception {
        // A real batch zip, read relative to the working directory.
        byte[] zip = Files.readAllBytes(new File("stubs/server/example/files/B1.zip").toPath());
        Files.write(new File(tmp.getRoot(), "files/B1.zip").toPath(), zip);
        Files.write(new File(tmp.getRoot(), "ads.json").toPath(),
                "[{\"batchNo\":\"B1\",\"file\":\"B1.zip\"}]".getBytes(StandardCharsets.UTF_8));
        new File(AppPaths.advertisementsDir).mkdirs();
        // Half the zip is already in place, as an interrupted download leaves it; parsing succeeds
        // only if the whole file is fetched again.
        Files.write(new File(AppPaths.advertisementsDir, "B1.zip").toPath(), Arrays.copyOf(zip, zip.length / 2));
        AdLoader.fetchAds(DeviceControl.getDeviceId());

        // Discards the ad list.
        events.poll(10, TimeUnit.SECONDS);
        BatchUnzip unzip = (BatchUnzip) events.poll(10, TimeUnit.SECONDS);
        FileOperator.unzip(unzip.getAbPath(), AppPaths.advertisementsPath + "B1");
        assertTrue(BatchParser.loadBatch("B1").getProgress().isParsed());
    }
}
