package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.RetrofitManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSyncTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ManagementServer server;
    private String id;
    /**
     * Only CLIENT_ commands are queued, so other NetEvents cannot shift the order that next()
     * reads.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Subscribe
    public void onNetEvent(NetEvent event) {
        if (event.getCommand().startsWith("CLIENT_")) {
            events.add(event.getCommand());
        }
    }

    @Before
    public void setUp() throws Exception {
        // devices.json is keyed by this device's own id, so login(id) and fetchDeviceInfo(id) find
        // this entry.
        id = DeviceControl.getDeviceId();
        // The plan values feed the fetch test: time off 08:00–22:30, a volume plan of 7 from 09:00
        // to 18:00, and a device volume of 3.
        Files.write(new File(tmp.getRoot(), "devices.json").toPath(), ("{\"" + id + "\":{\"companyName\":\"Acme\","
                + "\"shopNumber\":\"S9\",\"deviceInfo\":{\"deviceName\":\"Lobby\",\"volumeValue\":3},"
                + "\"deviceTimeOffList\":[{\"openHour\":8,\"openMin\":0,\"closeHour\":22,\"closeMin\":30,\"timeType\":0}],"
                + "\"deviceVolumeList\":[{\"openHour\":9,\"openMin\":0,\"closeHour\":18,\"closeMin\":0,\"value\":7}]}}")
                .getBytes(StandardCharsets.UTF_8));
        server = new ManagementServer(0, tmp.getRoot(), 0);
        server.start();
        RetrofitManager.setOverrideHost("127.0.0.1:" + server.getPort());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // The default EventBus is shared across tests, so this instance must stop receiving events
        // when the test ends.
        EventBus.getDefault().unregister(this);
        RetrofitManager.setOverrideHost(null);
        server.stop();
    }

    private String next() throws InterruptedException {
        // Returns null after 10 s, so a missing event fails the next assertEquals instead of
        // blocking.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void loginOfAnUnknownDeviceAsksForANewOneThenAKnownDeviceStoresItsAccount() throws Exception {
        // An unknown id yields two events in this order: new device, then login retry.
        DeviceInfoSync.login("UNKNOWN-1");
        assertEquals(NetEvent.CLIENT_NEW_DEVICE, next());
        assertEquals(NetEvent.CLIENT_LOGIN_IN_RETRY, next());

        DeviceInfoSync.login(id);
        assertEquals(NetEvent.CLIENT_LOGIN_SUCCESS, next());
        assertEquals(NetEvent.CLIENT_GET_DEVICE_INFO, next());
        assertEquals("Acme", PreferenceUtils.getPreference("file_device_info", "company_name", ""));
        assertEquals("S9", PreferenceUtils.getPreference("file_device_info", "shop_number", ""));
        assertEquals(true, PreferenceUtils.getPreference("file_device_info", "is_free_user", false));
    }

    @Test
    public void fetchDeviceInfoAppliesTheNameAndThePowerAndVolumePlans() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).get();
        BlockingQueue<Boolean> checked = new LinkedBlockingQueue<>();
        DeviceInfoSync.fetchDeviceInfo(id, activity, result -> checked.add(result));

        assertEquals(true, checked.poll(10, TimeUnit.SECONDS));
        // The server knows no resolution yet, so the device is asked to report its own.
        assertEquals(NetEvent.CLIENT_INIT_TO_SERVER, next());
        assertEquals("Lobby", PreferenceUtils.getPreference("file_device_info", "device_name", ""));
        // Times are stored as milliseconds since midnight followed by ";". For example, 22:30
        // gives (22*60+30)*60000 = 81,000,000.
        assertEquals((22 * 60 + 30) * 60000L + ";", PreferenceUtils.getPreference("power_time_off_file", "time_off_day_sleep", ""));
        assertEquals(8 * 60 * 60000L + ";", PreferenceUtils.getPreference("power_time_off_file", "time_off_day_wakeup", ""));
        // 09:00 gives 32,400,000 followed by the plan value ":7".
        assertEquals(9 * 60 * 60000L + ":7;", PreferenceUtils.getPreference("file_volume_plan", "volume_plan_open", ""));
        // The closing entry carries 3, the deviceInfo volumeValue, not the plan's 7.
        assertEquals(18 * 60 * 60000L + ":3;", PreferenceUtils.getPreference("file_volume_plan", "volume_plan_close", ""));
    }

    @Test
    public void uploadDeviceInfoReportsToTheServerAndAnswersTheCallback() throws Exception {
        BlockingQueue<Boolean> answered = new LinkedBlockingQueue<>();
        DeviceInfoSync.uploadDeviceInfo("Hall", new Callback<UpdateDeviceInfoResult>() {
            @Override
            public void onResponse(Call<UpdateDeviceInfoResult> call, Response<UpdateDeviceInfoResult> response) {
                answered.add(response.isSuccessful());
            }

            @Override
            public void onFailure(Call<UpdateDeviceInfoResult> call, Throwable t) {
                answered.add(false);
            }
        });

        assertEquals(true, answered.poll(10, TimeUnit.SECONDS));
        // The server files each upload under received/device_info/ with the device id as the name.
        JsonObject sent = JsonParser.parseString(new String(Files.readAllBytes(
                new File(tmp.getRoot(), "received/device_info/" + id + ".json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals("Hall", sent.get("deviceName").getAsString());
        assertEquals(id, sent.get("deviceId").getAsString());
        assertTrue(sent.get("space").getAsString().endsWith("MB"));
    }
}
