package app.device.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ds.net.bean.InsertMessageBean;
import com.ds.util.device.DeviceControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.net.RetrofitManager;
import server.ManagementServer;

@RunWith(RobolectricTestRunner.class)
public class InsertMessageHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final BlockingQueue<InsertMessageBean> shown = new LinkedBlockingQueue<>();
    private ManagementServer server;

    @Subscribe
    public void onInsertMessage(InsertMessageBean bean) {
        shown.add(bean);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        RetrofitManager.setOverrideHost(null);
        if (server != null) server.stop();
    }

    private static void write(File dir, String name, String json) throws Exception {
        Files.write(new File(dir, name).toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void fetchedMessageIsShownAndCleanClearsIt() throws Exception {
        File data = tmp.newFolder("data");
        String id = DeviceControl.getDeviceId();
        write(data, "devices.json", "{\"" + id + "\":{\"companyName\":\"shop\"}}");
        // Message 1 has a lastDurationTime of 0 and message 2 has 60000; only message 2 is
        // expected to be shown.
        write(data, "insert_messages.json", "[{\"messageId\":1,\"content\":\"over\",\"lastDurationTime\":0},"
                + "{\"messageId\":2,\"content\":\"sale today\",\"lastDurationTime\":60000}]");
        server = new ManagementServer(0, data, 0);
        server.start();
        RetrofitManager.setOverrideHost("http://127.0.0.1:" + server.getPort());
        EventBus.getDefault().register(this);

        InsertMessageHelper.fetchInsertMessages(id);
        // Returns null if nothing arrives within 10 s, and the next line then throws.
        InsertMessageBean bean = shown.poll(10, TimeUnit.SECONDS);
        assertEquals("sale today", bean.getContent());

        InsertMessageHelper.showInsertMessage();
        // The poll does not wait, so the bean with null content must already be posted by the time
        // showInsertMessage returns.
        assertNull(shown.poll().getContent());
        InsertMessageHelper.postStoredInsertMessage();
        // After the clear, nothing stored is posted again.
        assertTrue(shown.isEmpty());
    }
}
