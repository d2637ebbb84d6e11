package app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchParser;
import com.ds.batch.PlayPlanManager;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ScheduleControllerTest {
    static final String[] DAYS = {"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"};
    static final String PAGE = "<Page Duration=\"10\"><PlayArea Location=\"0,0\" Width=\"10\" Height=\"10\" Layer=\"1\">"
            + "<Advertisement><Id>a</Id><ContentType>1</ContentType><File>a.jpg</File></Advertisement>"
            + "</PlayArea></Page>";

    final AtomicInteger switches = new AtomicInteger();
    final AtomicInteger finishes = new AtomicInteger();
    // Like the play plan, each switch or finish asks the queue for the next batch.
    final ScheduleController controller = new ScheduleController(new ScheduleController.Listener() {
        @Override
        public void onSwitch() {
            switches.incrementAndGet();
            controller.nextBatchId(null);
        }

        @Override
        public void onFinish() {
            finishes.incrementAndGet();
            controller.nextBatchId(null);
        }
    });

    static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** Parses a batch of the given schedule type, published from start to end. */
    static ScheduleItem parse(String batchNo, String type, String start, String end, String schedule) throws Exception {
        File dir = new File(AppPaths.advertisementsPath + batchNo);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "advertisements.xml"))) {
            out.write(("<Batch PublicDateTime=\"" + start + "\" EndDateTime=\"" + end + "\" type=\"" + type + "\">"
                    + schedule + PAGE + "</Batch>").getBytes("UTF-8"));
        }
        AdBatch batch = BatchParser.loadBatch(batchNo);
        return batch.getCallback();
    }

    static String today() {
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }

    static String otherDay() {
        return DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7];
    }

    Set<String> rotation() {
        Set<String> ids = new HashSet<>();
        String id = null;
        for (int i = 0; i < 6; i++) {
            id = controller.nextBatchId(id);
            ids.add(id);
        }
        return ids;
    }

    @After
    public void tearDown() {
        controller.reset();
        PlayPlanManager.batches.clear();
        AppConfig.unPlayBatchNos.clear();
        AppConfig.loopBatchNo = null;
    }

    @Test
    public void queuesLoopWeeklyAndTimeWindowBatchesAtTheirTimes() throws Exception {
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        controller.scheduleItem(parse("L1", "loop", at(-60000), at(2000), ""));
        controller.scheduleItem(parse("L2", "loop", at(1500), at(3600000), ""));
        controller.scheduleItem(parse("W1", "weekly", at(-60000), at(3600000),
                "<schedule><" + today() + "><time start=\"00:00\" end=\"23:59\"/></" + today() + "></schedule>"));
        controller.scheduleItem(parse("W2", "weekly", at(-60000), at(3600000),
                "<schedule><" + otherDay() + "><time start=\"00:00\" end=\"23:59\"/></" + otherDay() + "></schedule>"));
        controller.scheduleItem(parse("T1", "customization", at(-60000), at(3600000),
                "<schedule><window start=\"" + day + "\" end=\"" + day + "\"><time start=\"00:00\" end=\"23:59\"/></window></schedule>"));
        controller.scheduleItem(parse("T2", "customization", at(-60000), at(3600000),
                "<schedule><window start=\"2000-01-01\" end=\"2000-01-02\"><time start=\"00:00\" end=\"23:59\"/></window></schedule>"));

        // The first batch into an empty queue switches to it; the rest take turns with it.
        assertEquals(1, switches.get());
        assertEquals(new HashSet<>(java.util.Arrays.asList("L1", "W1", "T1")), rotation());
        assertEquals("L1", controller.nextBatchId("T1"));
        assertEquals(0, finishes.get());

        // L2 joins at its publish time, L1 leaves at its end time while on screen.
        Thread.sleep(3000);
        assertTrue(controller.containsBatch("L2"));
        assertFalse(controller.containsBatch("L1"));
        assertEquals(1, finishes.get());
        assertFalse(rotation().contains("L1"));
    }

    @Test
    public void hiddenBatchesAreSkippedAndTheLoopBatchIsForced() throws Exception {
        AppConfig.unPlayBatchNos.add("L3");
        AppConfig.loopBatchNo = "L5";
        controller.scheduleItem(parse("L3", "loop", at(-60000), at(3600000), ""));
        controller.scheduleItem(parse("L4", "loop", at(-60000), at(3600000), ""));
        controller.scheduleItem(parse("L5", "loop", at(-60000), at(3600000), ""));

        assertEquals(new HashSet<>(java.util.Collections.singletonList("L5")), rotation());
        // Clearing the choices (as resetPlayConfig does) gives every batch its turn again.
        controller.pauseQueue();
        assertEquals(new HashSet<>(java.util.Arrays.asList("L3", "L4", "L5")), rotation());
    }

    @Test
    public void aBadScheduleOrAnEndedBatchIsNotQueued() throws Exception {
        assertNull(parse("W3", "weekly", at(-60000), at(3600000), "<monday/>"));
        controller.scheduleItem(parse("L6", "loop", at(-7200000), at(-3600000), ""));
        assertFalse(controller.containsBatch("L6"));
        assertNull(controller.nextBatchId(null));
    }

    @Test
    public void aBatchQueuedOnceForEachOfItsSlotsStillTakesTurnsWithTheOthers() throws Exception {
        controller.scheduleItem(parse("W4", "weekly", at(-60000), at(3600000),
                "<schedule><" + today() + "><time start=\"00:00\" end=\"23:58\"/><time start=\"00:00\" end=\"23:59\"/></" + today() + "></schedule>"));
        controller.scheduleItem(parse("L7", "loop", at(-60000), at(3600000), ""));

        assertEquals(new HashSet<>(Arrays.asList("W4", "L7")), rotation());
    }
}
