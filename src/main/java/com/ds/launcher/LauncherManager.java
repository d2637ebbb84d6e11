package com.ds.launcher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchParser;
import com.ds.batch.PlayPlanManager;
import com.ds.event.BatchFinishEvent;
import com.ds.event.BatchReady;
import com.ds.event.BatchUnzip;
import com.ds.net.bean.GetAdBean;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.Logger;

import app.device.sync.AdDownloader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the play plan of the home screen and joins the batch events to it: the server's batch
 * list, a downloaded batch zip (unzipped and parsed here), a batch whose files are all
 * downloaded, and the end of a batch on screen.
 */
public class LauncherManager {
    /**
     * Each create replaces this, after releasing the old manager so it stops receiving events.
     */
    private static LauncherManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PlayPlanManager playPlanManager;

    private LauncherManager(Context context) {
        playPlanManager = new PlayPlanManager(context, handler);
    }

    public static synchronized LauncherManager create(HomeActivity activity) {
        if (instance != null) {
            instance.release();
        }
        instance = new LauncherManager(activity);
        EventBus.getDefault().register(instance);
        return instance;
    }

    /**
     * The context is unused. This returns null before the first create and after release.
     */
    public static synchronized LauncherManager getInstance(Context context) {
        return instance;
    }

    public static LauncherManager from(Activity activity) {
        return getInstance(activity);
    }

    public PlayPlanManager getBatchController() {
        return playPlanManager;
    }

    public PlayPlanManager getPlayPlanManager() {
        return playPlanManager;
    }

    /**
     * Also drops runnables already posted to the handler, so a parse result that arrives after
     * release is never handed to the old plan.
     */
    public synchronized void release() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (EventBus.getDefault().isRegistered(playPlanManager)) {
            EventBus.getDefault().unregister(playPlanManager);
        }
        handler.removeCallbacksAndMessages(null);
        // Only the current manager clears the instance. A replaced manager released late must not
        // null out its successor.
        if (instance == this) {
            instance = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAdBean(GetAdBean adBean) {
        playPlanManager.updateBatchList(adBean.getAdList());
    }

    /**
     * Unzips the batch into its folder and parses it off the main thread; a parsed batch goes to
     * the play plan, which downloads its files or, when they are there, schedules it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onBatchUnzip(BatchUnzip event) {
        // Runs on an EventBus background thread, so unzipping and parsing stay off the main
        // thread.
        final String batchNo = event.getBatchNo();
        FileOperator.unzip(event.getAbPath(), AppPaths.advertisementsPath + batchNo);
        final AdBatch batch = BatchParser.loadBatch(batchNo);
        // The result goes back to the main thread, where the other subscribers also touch
        // playPlanManager.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!batch.getProgress().isParsed()) {
                    Logger.error("batch parse failed: " + batchNo);
                    // A batch that failed to parse is reported to the server with status 3 and
                    // goes no further.
                    AdDownloader.reportDownloadStatus(batchNo, 3);
                    return;
                }
                // Only a batch that prepareBatch accepts goes on to the play plan.
                if (playPlanManager.prepareBatch(batch)) {
                    playPlanManager.onBatchFileReady(batch);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchReady(BatchReady event) {
        playPlanManager.onBatchFileReady(event.getBatch());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchFinish(BatchFinishEvent event) {
        AdBatch batch = event.getBatch();
        // A finish event without a batch passes a null id.
        playPlanManager.switchBatch(batch == null ? null : batch.getAdId());
    }
}
