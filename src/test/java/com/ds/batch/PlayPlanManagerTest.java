package com.ds.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.DownloadProgressEvent;
import com.ds.util.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayPlanManagerTest {
    final PlayPlanManager plan = new PlayPlanManager(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
    final List<BatchDownloadStatusEvent> statuses = new ArrayList<>();

    @Subscribe
    public void on(BatchDownloadStatusEvent e) {
        statuses.add(e);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(plan);
        EventBus.getDefault().unregister(this);
        PlayPlanManager.batches.clear();
        AppConfig.unPlayBatchNos.clear();
    }

    @Test
    public void fileProgressCountsTowardsItsBatch() throws Exception {
        BatchParserTest.writeXml("B5", BatchParserTest.batchXml("loop", "", String.format(BatchParserTest.PAGE, "http://127.0.0.1:1")));
        AdBatch batch = BatchParser.loadBatch("B5");
        assertFalse(AdBatch.checkFilesExist(batch));
        EventBus.getDefault().register(this);

        plan.onDownloadProgressEvent(new DownloadProgressEvent(800, 300, "v.mp4"));

        assertEquals(300, batch.getDownloadedBytes());
        assertTrue(batch.getProgress().isDownloading());
        assertEquals(BatchDownloadStatusEvent.Status.PROGRESS, statuses.get(0).getStatus());
    }

    @Test
    public void theLastPlayableBatchCannotBeHidden() throws Exception {
        BatchParserTest.writeXml("B6", BatchParserTest.batchXml("loop", "", String.format(BatchParserTest.PAGE, "http://127.0.0.1:1")));
        BatchParser.loadBatch("B6");
        assertFalse(plan.addUnPlayBatch("B6"));
        assertTrue(AppConfig.unPlayBatchNos.isEmpty());
    }
}
