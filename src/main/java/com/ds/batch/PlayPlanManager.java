/*
 * Keeps the set of ad batches the device should hold, keyed by batch number, and decides which one
 * is on screen. updateBatchList rebuilds that set from the server list and deletes the folders of
 * dropped or expired batches. The set is persisted as a plan string that loadPlayPlan reads back
 * when the manager starts. A ScheduleController picks the next batch id, and switchBatch and
 * showBatch turn that id into a ShowBatch event. Playback only starts after the delayed
 * initPlayPlan sets initialized. Downloads, skip lists, loop choices and background-music batches
 * are coordinated through EventBus, AppConfig fields and preferences.
 */
package com.ds.batch;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchFinishEvent;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadInfo;
import com.ds.event.DownloadProgressEvent;
import com.ds.event.MultiBatch;
import com.ds.event.RemoteCommand;
import com.ds.event.ShowBatch;
import com.ds.event.StopLoopEvent;
import com.ds.event.TimeChangeEvent;
import com.ds.launcher.R;
import com.ds.net.bean.GetAdBean;
import com.ds.net.lan.LanMessenger;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.Utils2;

import app.audio.BgmPlayer;
import app.device.sync.AdDownloader;
import app.download.DownloadManager;
import app.multiscreen.ScheduleController;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PlayPlanManager {

    /**
     * Shared by every instance and iterated in insertion order. Because of that, the server's list
     * order decides which batch findPlayableBatchNo returns first.
     */
    public static Map<String, AdBatch> batches = new LinkedHashMap();
    Handler handler;
    private Context context;
    private AdBatch playingBatch = null;
    /**
     * Both callbacks pass null to switchBatch, so the controller alone chooses the next batch when
     * a slot changes or ends.
     */
    private ScheduleController scheduleController = new ScheduleController(
            new ScheduleController.Listener() {
                @Override
                public void onSwitch() {
                    switchBatch(null);
                }

                @Override
                public void onFinish() {
                    switchBatch(null);
                }
            }
    );
    private boolean initialized = false;
    private AdBatch defaultBatch;

    public PlayPlanManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        EventBus.getDefault().register(this);

        // The plan is loaded five seconds after construction on the given handler. Until then,
        // initialized is false and switchBatch does nothing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initPlayPlan();
            }
        }, 5000);
    }

    /**
     * Answers whether skipping targetBatchNo would still leave something to show. Multi batches
     * and batches with downloadable files are not counted, nor are excluded ones or the target
     * itself. For example, with {B1, B2}, no excludes and target B1, plain batch B2 counts and the
     * result is true. With only {B1}, the result is false.
     */
    private boolean hasOtherPlayableBatch(List<String> excludes, String targetBatchNo) {
        if (batches.isEmpty()) {
            return false;
        }
        if (batches.size() == 1 && batches.containsKey(targetBatchNo)) {
            return false;
        }
        for (AdBatch batch : batches.values()) {
            if (batch.isMulti() || batch.hasDownloadableFiles()) {
                continue;
            }
            if (excludes.contains(batch.getAdId())) {
                continue;
            }
            if (TextUtils.equals(targetBatchNo, batch.getAdId())) {
                continue;
            }
            return true;
        }
        return false;
    }

    /**
     * Settings tied to a batch through their "Batch" key are replaced with an empty object and
     * re-saved once that batch is no longer in the map. One exception stops the remaining
     * cleanups.
     */
    private void clearInvalidConfig() {
        try {
            if (AppConfig.imageSettings.has("Batch")) {
                String batchNo = (String) AppConfig.imageSettings.get("Batch");
                if (!batches.containsKey(batchNo)) {
                    AppConfig.imageSettings = new JSONObject();
                    PreferenceUtils.putPreference("file_ad_config", "image_settings", LanMessenger.gson.toJson(AppConfig.imageSettings));
                }
            }

            if (AppConfig.priceData.has("Batch")) {
                String batchNo = (String) AppConfig.priceData.get("Batch");
                if (!batches.containsKey(batchNo)) {
                    AppConfig.priceData = new JSONObject();
                    PreferenceUtils.putPreference("file_ad_config", "price_data", LanMessenger.gson.toJson(AppConfig.priceData));
                }
            }
            //======播放计划配置清理，如果找不到计划，删除对应的计划配置=========
            Iterator<String> it = AppConfig.loopPlayFileConfig.keys();
            boolean needCommit = false;
            while (it.hasNext()) {
                String key = it.next();
                // Loop-file keys start with the batch number before the first dash. A key made
                // only of dashes splits to an empty array and is kept.
                String[] batchKey = key.split("-");
                if (batchKey.length == 0) {
                    continue;
                }
                String batchNo = batchKey[0];
                if (!batches.containsKey(batchNo)) {
                    // This removes the key from the JSON object while iterating, so the object
                    // written below no longer has it.
                    it.remove();
                    needCommit = true;
                }
            }
            if (needCommit) {
                PreferenceUtils.putPreference("file_ad_config", "loop_play_file_config", LanMessenger.gson.toJson(AppConfig.loopPlayFileConfig));
            }
        } catch (Exception e) {
            Logger.warn("clearPriceConfig error:" + e);
        }
    }

    /**
     * The root, the batch number and the file name are joined as they are, with no separator added
     * after the root.
     */
    public static String getAdvertisementsXmlPath(String batchNo) {
        StringBuilder builder = new StringBuilder();
        builder.append(AppPaths.advertisementsPath);
        builder.append(batchNo);
        builder.append("/advertisements.xml");
        return builder.toString();
    }

    /**
     * Returns the first batch, in map order, whose files AdBatch reports as available. Returns
     * null when none qualifies.
     */
    private String findPlayableBatchNo() {
        for (String batchNo : batches.keySet()) {
            if (AdBatch.isBatchAvailable(batchNo)) {
                return batchNo;
            }
        }
        return null;
    }

    /**
     * Deletion is only posted to the handler and runs later. The method still returns true at
     * once, so the caller can skip the batch.
     */
    private boolean removeIfOverdue(String batchNo, String endDate) {
        boolean isExpired = Utils2.isExpired(endDate, "yyyy-MM-dd HH:mm:ss");
        if (isExpired) {
            Logger.info("schedule",  "-delete Overdue batchNo = " + batchNo + ", end data=" + endDate);
            handler.post(new DeleteFileTask(AppPaths.advertisementsPath + batchNo));
        }
        return isExpired;
    }

    /**
     * A null batch posts MultiBatch(null) to clear the multi view. A batch whose XML is missing
     * returns without posting anything. A batch whose files are not ready goes to the exception
     * path instead.
     */
    private void setMultiBatch(AdBatch batch) {
        if (batch != null) {
            if (!new File(getAdvertisementsXmlPath(batch.getAdId())).exists()) {
                Logger.info("schedule",  "setMultiBatch failed , file not exist: = " + batch.getAdId());
                return;
            }
            if (!prepareBatch(batch)) {
                Logger.info("schedule",  batch.getAdId() + "file  not exit!");
                handleBatchException(batch.getAdId());
                return; // 终止执行
            }
        }

        EventBus.getDefault().post(new MultiBatch(batch));
    }

    /**
     * 最主要的接口
     *
     * @param adsBeans 从服务器取回的
     */
    public synchronized void updateBatchList(List<GetAdBean.AdsBean> adsBeans) {
        // A null list is treated as empty, so every known batch is dropped and its folder deleted.
        if (adsBeans == null) {
            adsBeans = new ArrayList<>();
        }

        StringBuilder builder = new StringBuilder();
        for (GetAdBean.AdsBean adsBean : adsBeans) {
            builder.append("\n");
            builder.append(adsBean.getBatchNo());
        }

        // This is captured before the map is rebuilt so that a change in the first playable batch
        // can be detected below.
        String oldPlayableBatchNo = findPlayableBatchNo();
        Logger.debug(AppConfig.scheduleDir, ",当前节目数量=" + batches.size() + ",查询节目列表===>> = " + builder.toString());
        // 拷贝一份旧的 排期计划方便重新调度
        Map<String, AdBatch> preBatches = new HashMap<>(batches);
        batches.clear();

        for (GetAdBean.AdsBean serverBatch : adsBeans) {
            String batchNo = serverBatch.getBatchNo();
            String endTime = serverBatch.getEndDate();
            String startDate = serverBatch.getPublicDate();
            AdBatch batch = new AdBatch(batchNo, startDate, endTime);
            // end batch 是否有效 删除过期无效的节目文件夹
            if (removeIfOverdue(batchNo, endTime) || !isBatchNoValid(batchNo)) {
                Logger.warn("batch over due " + batchNo);
                continue;
            }
            // 比对旧的批次节目 进行重复数据替换
            if (preBatches.containsKey(batchNo)) {
                // The existing AdBatch object is reused so that its parse state, progress and
                // callbacks survive the refresh.
                batches.put(batchNo, preBatches.get(batchNo));
            } else {
                batches.put(batchNo, batch);

            }
        }
        Iterator<Map.Entry<String, AdBatch>> iterator = preBatches.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, AdBatch> entry = iterator.next();
            // Anything in the old map but not the new one is torn down. Downloads are cancelled
            // and reported as 100 percent, its music is removed, and its folder is deleted on the
            // handler.
            if (!batches.containsKey(entry.getKey())) {

                AdBatch batch = entry.getValue();
                if (batch.getProgress().isDownloading()) {
                    EventBus.getDefault().post(new BatchDownloadStatusEvent(entry.getValue(),
                            false,
                            BatchDownloadStatusEvent.Status.CANCELED));
                    // 发送下载进度
                    EventBus.getDefault().post(new DownloadInfo(true, entry.getKey(), 100.0F));
                }
                if (batch.hasDownloadableFiles()) {
                    BgmPlayer.getInstance().removeBgm(batch);
                }
                handler.post(new DeleteFileTask(AppPaths.advertisementsPath + batch.getAdId()));
            }
        }

        // The controller and the saved plan are synced only after the map holds its final
        // contents.
        scheduleController.syncWith(batches);
        savePlayPlan();

        String playableBatchNo = findPlayableBatchNo();

        // When no batch is playable, or the first playable batch has changed, the multi view is
        // cleared.
        if (TextUtils.isEmpty(playableBatchNo)) {
            setMultiBatch(null);
        } else if (!TextUtils.equals(playableBatchNo, oldPlayableBatchNo)) {
            setMultiBatch(null);
        }

        // A batch that is on screen but no longer listed is replaced at once by whatever the
        // controller picks next.
        if (playingBatch != null && !batches.containsKey(playingBatch.getAdId())) {
            switchBatch(null);
        }
        clearInvalidConfig();
    }

    public boolean addUnPlayBatch(String batchNo) {
        // The batch is refused with a toast when skipping it would leave no other plain batch to
        // show.
        if (!hasOtherPlayableBatch(AppConfig.unPlayBatchNos, batchNo)) {
            Toast.makeText(context, R.string.has_no_player_batch, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Duplicates return true without saving again. The list is stored as one comma-joined
        // string, and with an empty list that string is just this number.
        if (!AppConfig.unPlayBatchNos.isEmpty()) {
            if (AppConfig.unPlayBatchNos.contains(batchNo)) {
                return true;
            }
            AppConfig.unPlayBatchNos.add(batchNo);
            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", TextUtils.join(",", AppConfig.unPlayBatchNos));
        } else {
            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", batchNo);
            AppConfig.unPlayBatchNos.add(batchNo);
        }

        AdBatch batch = batches.get(batchNo);
        // Batches with downloadable files are handled by the music player only. They leave its
        // queue, drop the music loop if it pointed here, and never reach the schedule block.
        if (batch != null && batch.hasDownloadableFiles()) {
            BgmPlayer.getInstance().removeFromQueue(batchNo);
            if (TextUtils.equals(batchNo, AppConfig.loopBgmBatchNo)) {
                AppConfig.loopBgmBatchNo = "";
                PreferenceUtils.putPreference("file_ad_config", "loop_play_bgm_batch_no", "");
                return true;
            }
            return true;
        }
        if (TextUtils.equals(batchNo, AppConfig.loopBatchNo)) {
            AppConfig.loopBatchNo = "";
            PreferenceUtils.putPreference("file_ad_config", "loop_play_batch_no", "");
        }
        // Plain batches are blocked in the controller. If the skipped batch is on screen, a
        // BatchFinishEvent ends it.
        scheduleController.blockBatch(batchNo);
        AdBatch current = playingBatch;
        if (current != null) {
            if (TextUtils.equals(current.getAdId(), batchNo)) {
                EventBus.getDefault().post(new BatchFinishEvent(null, true));
            }
        }
        return true;
    }

    /**
     * Does nothing when the number is not in the skip list. Music batches go back to the music
     * queue; others are unblocked in the controller.
     */
    public void removeUnPlayBatch(String batchNo) {
        if (AppConfig.unPlayBatchNos.contains(batchNo)) {
            AppConfig.unPlayBatchNos.remove(batchNo);
            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", TextUtils.join(",", AppConfig.unPlayBatchNos));

            AdBatch batch = batches.get(batchNo);
            if (batch != null && batch.hasDownloadableFiles()) {
                BgmPlayer.getInstance().refreshQueue(batchNo);
                return;
            }
            scheduleController.unblockBatch(batchNo);
        }
    }

    /**
     * Returns true only when the files are already on disk, and the default batch always counts as
     * ready. With files missing, it reports status 3 and returns false when storage is short, and
     * otherwise posts a download request and still returns false.
     */
    public boolean prepareBatch(AdBatch batch) {
        if (batch == getDefaultBatch()) {
            return true;
        }

        boolean fileExisted = AdBatch.checkFilesExist(batch);
        if (!fileExisted) {
            if (!AdBatch.hasEnoughStorage(batch)) {
                AdDownloader.reportDownloadStatus(batch.getAdId(), 3);
                return false;
            }
            EventBus.getDefault().post(new DownloadBatch(batch));
        }
        return fileExisted;
    }

    /**
     * Cancels active downloads, empties the map and controller, clears the multi view, saves an
     * empty plan and clears music. Batch folders on disk are left in place.
     */
    public void clearAllBatch() {
        Logger.debug(AppConfig.scheduleDir, "<<===clearAllBatch===>> ");
        for (Map.Entry<String, AdBatch> entry : batches.entrySet()) {
            if (entry.getValue().getProgress().isDownloading()) {
                EventBus.getDefault().post(new BatchDownloadStatusEvent(entry.getValue(),
                        false,
                        BatchDownloadStatusEvent.Status.CANCELED));
                // 发送下载进度
                EventBus.getDefault().post(new DownloadInfo(true, entry.getKey(), 100.0F));
            }
        }

        batches.clear();

        scheduleController.reset();
        setMultiBatch(null);

        savePlayPlan();
        BgmPlayer.getInstance().clearAll();
    }

    /**
     * Clears the skip list and both loop choices in memory and in preferences, then hands control
     * back to the schedule queue and music player.
     */
    public void resetPlayConfig() {
        AppConfig.unPlayBatchNos.clear();
        AppConfig.loopBatchNo = "";
        AppConfig.loopBgmBatchNo = "";
        PreferenceUtils.putPreference("file_ad_config", "loop_play_batch_no", AppConfig.loopBatchNo);
        PreferenceUtils.putPreference("file_ad_config", "loop_play_bgm_batch_no", AppConfig.loopBgmBatchNo);
        PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", "");

        scheduleController.pauseQueue();
        BgmPlayer.getInstance().resumeIfIdle();
    }

    // 保存排期列表
    protected void savePlayPlan() {
        // Each batch becomes "id,name,thumb;" in map order, for example
        // "B1,Promo,t.png;B2,Menu,m.png;". A name containing a comma gives more than three fields,
        // and loadPlayPlan skips that entry.
        Iterator<Map.Entry<String, AdBatch>> it = batches.entrySet().iterator();
        final StringBuilder builder = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, AdBatch> entry = it.next();
            AdBatch batch = entry.getValue();
            builder.append(batch.getAdId() + "," + batch.getName() + "," + batch.getThumbUrl() + ";");
        }
        savePlanString(builder.toString());
    }

    public AdBatch getPlayingBatch() {
        return playingBatch;
    }

    /**
     * Created once and then reused. prepareBatch and onBatchFileReady compare against it by
     * identity, so this accessor must be the only source of the default batch.
     */
    public AdBatch getDefaultBatch() {
        if (defaultBatch == null) {
            defaultBatch = new AdBatch("D8888888");
        }
        return defaultBatch;
    }

    public void handleBatchException(String batchNo) {
        Logger.debug(AppConfig.scheduleDir,  "handleBatchFileException - batchNo = " + batchNo);
        if (TextUtils.isEmpty(batchNo)) {
            return;
        }
        // The batch is taken out of the schedule first. It is only passed to switchBatch, as the
        // batch to stop, when its files are also unavailable.
        scheduleController.removeItem(batchNo);

        if (!AdBatch.isBatchAvailable(batchNo)) {
            switchBatch(batchNo);
        }
    }

    public void initPlayPlan() {
        Utils2.logDebug("schedule", "<<===initPlayPlan===>> threadId = " + Thread.currentThread().getId() + ", processId = " + android.os.Process.myPid());
        // The ads root is created if needed before loading, because the plan and the batch folders
        // live under it.
        String rootPath = AppPaths.advertisementsPath;
        if (!FileOperator.fileExists(rootPath)) {
            FileOperator.makeDirs(rootPath);
        }
        loadPlayPlan();
        // This must be set before switchBatch runs below, or that call returns without showing
        // anything.
        initialized = true;

        scheduleController.printQueue();
        playFirstPlayable();
        switchBatch(null);
        BgmPlayer.getInstance().startBgm();

    }

    public boolean isBatchNoValid(String batchNo) {
        if (TextUtils.isEmpty(batchNo)) {
            return false;
        }
        // B and D prefixes are accepted without checking files, which lets a newly listed batch
        // stay and download. Other numbers need their files to be available already.
        if (batchNo.startsWith("B") || batchNo.startsWith("D")) {
            return true;
        }
        return AdBatch.isBatchAvailable(batchNo);
    }

    public boolean isBatchReady(String batchNo) {
        // A batch counts as ready if it is scheduled, queued for music, or has its files
        // available.
        if (scheduleController.hasItem(batchNo)) {
            return true;
        }
        if (BgmPlayer.getInstance().isQueued(batchNo)) {
            return true;
        }
        return AdBatch.isBatchAvailable(batchNo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressEvent(DownloadProgressEvent event) {
        // Every batch that lists the file is updated, so a file shared by several batches advances
        // each of them.
        for (Map.Entry<String, AdBatch> entry : batches.entrySet()) {// 找到文件所属的batch
            AdBatch batch = entry.getValue();
            if (batch.hasDownloadedFile(event.getFile())) {
                // An entry's size is its bytes on disk, as collectFiles records them, so the
                // downloaded count goes there.
                batch.updateFileProgress(event.getFile(), event.getDownloadSize(), event.getTotalSize());
                EventBus.getDefault().post(new BatchDownloadStatusEvent(batch, event.isFromLan(), BatchDownloadStatusEvent.Status.PROGRESS));
                batch.notifyProgress();
            }
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onRemoteCommandEvent(RemoteCommand event) {
        String command = event.getCommand();
        switch (command) {
            case "clear":
                clearAllBatch();
                // The map is already empty here, so any id the controller returns finds no entry.
                // showBatch then receives null and falls back to the default batch.
                switchBatch(null);
                DownloadManager.getInstance().clearAllDownloads();
                break;
            default:
                break;
        }
    }

    /**
     * No thread mode is set, so the reschedule runs on the thread that posted the time change.
     */
    @Subscribe
    public void onTimeChangeEvent(TimeChangeEvent event) {
        scheduleController.rescheduleAndNotify();
    }

    public boolean isBatchDownloading(String batchNo) {
        // The answer comes from the controller's forced check, the same state that setLoopBatch
        // sets through forceBatch.
        return scheduleController.isForced(batchNo);
    }

    protected boolean loadPlayPlan() {
        String planStr = readPlayPlan();
        Logger.debug(AppConfig.scheduleDir, "<<===loadPlayPlan===>> " + planStr);
        if (planStr == null || TextUtils.isEmpty(planStr)) {
            return false;
        }
        // split drops trailing empty strings, so "B1,a,b;B2,c,d;" gives exactly two entries.
        String[] planItems = planStr.split(";");
        boolean planChanged = false;
        for (String batchStr : planItems) {
            String[] segs = batchStr.split(",");
            StringBuilder stringBuilder = new StringBuilder(AppPaths.advertisementsPath);
            if (segs.length != 3) {
                Logger.warn("load plan error batch:" + segs[0]);
                continue;
            }
            // 排期如果在加载过程中超时了 直接删除本地文件
            if (Utils2.isExpired(segs[2], "yyyy-MM-dd HH:mm:ss")) {
                Logger.info("schedule",  "batch is over due " + segs[0]);
                stringBuilder.append(segs[0]);
                handler.post(new DeleteFileTask(stringBuilder.toString()));
                planChanged = true;
                continue;
            }
            Logger.debug(AppConfig.scheduleDir, "<<===loadPlayPlan add>> " + segs[0]);
            File batchXml = new File(getAdvertisementsXmlPath(segs[0]));
            // Batches whose XML is missing are not put in the map. They therefore also drop out of
            // any plan saved below.
            if (batchXml.exists()) {
                AdBatch batch = BatchParser.loadBatch(segs[0]);
                batches.put(batch.getAdId(), batch);
                // Status 2 is reported for fully present batches. A non-multi batch's callback is
                // scheduled only if the controller does not already hold it.
                if (AdBatch.checkFilesExist(batch)) {
                    AdDownloader.reportDownloadStatus(batch.getAdId(), 2);
                    if (batch.getCallback() != null && !scheduleController.containsBatch(batch.getAdId()) && !batch.isMulti()) {
                        scheduleController.scheduleItem(batch.getCallback());
                    }
                }
            } else {
                Logger.info("schedule",  "batch xml file not exist:" + segs[0]);
            }
        }
        if (planChanged) {
            savePlayPlan();
        }
        // Every loaded batch goes through prepareBatch, which starts downloads for any batch still
        // missing files.
        Iterator<Map.Entry<String, AdBatch>> pathIt = batches.entrySet().iterator();
        while (pathIt.hasNext()) {
            Map.Entry<String, AdBatch> entry = pathIt.next();
            prepareBatch(entry.getValue());
        }
        return true;
    }

    /**
     * Unparsed batches are ignored. A parsed batch replaces any earlier entry with the same
     * number, then gets scheduled if it is plain or sent to the multi view if it is multi.
     */
    public synchronized void onBatchFileReady(AdBatch batch) {
        Logger.debug(AppConfig.scheduleDir,  "<<===onBatch File ready===>>  id= " + batch.getAdId());
        if (!batch.getProgress().isParsed()) {
            Logger.info(AppConfig.scheduleDir,  batch.getAdId() + " not parsed");
            return;
        }
        batches.put(batch.getAdId(), batch);

        if (batch.getCallback() != null && !scheduleController.containsBatch(batch.getAdId()) && !batch.isMulti()) {
            scheduleController.scheduleItem(batch.getCallback());
        }
        if (batch.isMulti()) {
            setMultiBatch(batch);
        }

        AdBatch currentBatch = playingBatch;
        // If the placeholder is on screen, the schedule is asked right away for a real batch now
        // that one is ready.
        if (currentBatch == getDefaultBatch()) {
            switchBatch(null);
        }
        EventBus.getDefault().post(new StopLoopEvent());
    }

    /**
     * Sends the first available batch, in map order, through setMultiBatch, whether or not it is a
     * multi batch.
     */
    public boolean playFirstPlayable() {
        String batchNo = findPlayableBatchNo();
        if (batchNo != null) {
            setMultiBatch(batches.get(batchNo));
            return true;
        }
        return false;
    }

    protected String readPlayPlan() {
        return (String) PreferenceUtils.getPreference("file_ad_config", AppConfig.playPlanDir, "");
    }

    protected void savePlanString(String plan) {
        PreferenceUtils.putPreference("file_ad_config", AppConfig.playPlanDir, plan);//保存排期
    }

    /**
     * Choosing a music batch also takes it off the skip list. The method always returns true.
     */
    public boolean setBgmBatch(String batchNo) {
        if (AppConfig.unPlayBatchNos.contains(batchNo)) {
            AppConfig.unPlayBatchNos.remove(batchNo);
            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", TextUtils.join(",", AppConfig.unPlayBatchNos));
        }
        AppConfig.loopBgmBatchNo = batchNo;
        PreferenceUtils.putPreference("file_ad_config", "loop_play_bgm_batch_no", batchNo);
        BgmPlayer.getInstance().setCurrent(batchNo);
        return true;
    }

    public boolean setLoopBatch(String batchNo) {
        AppConfig.loopBatchNo = batchNo;
        PreferenceUtils.putPreference("file_ad_config", "loop_play_batch_no", batchNo);
        // The returned flag is the controller's result for forcing this batch, and it is passed
        // straight back to the caller.
        boolean isDownloading = scheduleController.forceBatch(batchNo);

        if (AppConfig.unPlayBatchNos.contains(batchNo)) {
            AppConfig.unPlayBatchNos.remove(batchNo);
            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", TextUtils.join(",", AppConfig.unPlayBatchNos));
        }

        AdBatch batch = playingBatch;
        // && binds before ||. The current batch is ended when a different batch is playing, or
        // when the loop choice is cleared with an empty number. For example, with B1 playing and
        // B2 chosen it ends; with nothing playing and B2 chosen it does not.
        if (batch != null && !TextUtils.equals(batch.getAdId(), batchNo) || TextUtils.isEmpty(batchNo)) {
            EventBus.getDefault().post(new BatchFinishEvent(null, true));
        }
        return isDownloading;
    }

    public void showBatch(AdBatch batch) {
        if (batch == null) {
            batch = getDefaultBatch();
        }
        // A batch that is not ready goes to handleBatchException, which may ask the controller for
        // a different batch.
        if (!prepareBatch(batch)) {
            Logger.info("schedule",  batch.getAdId() + " checkAdvFileValid! status=" + batch.getProgress().state);
            handleBatchException(batch.getAdId());
        } else {
            // Multi batches are shown but not recorded as the playing batch, so getPlayingBatch
            // keeps pointing at the last plain batch.
            if (!batch.isMulti()) {
                playingBatch = batch;
            }
            EventBus.getDefault().post(new ShowBatch(batch));
        }
    }

    public void switchBatch(String stopBatchNo) {
        if (!initialized) {
            Logger.warn("switch Batch not init");
            return;
        }

        // The controller maps the batch to stop, possibly null, to the next id. An empty id or one
        // missing from the map falls back to the default batch.
        stopBatchNo = scheduleController.nextBatchId(stopBatchNo);
        AdBatch adBatch = null;
        if (!TextUtils.isEmpty(stopBatchNo)) {
            adBatch = batches.get(stopBatchNo);
        }
        showBatch(adBatch);
    }

    /**
     * 删除文件操作的任务
     */
    private class DeleteFileTask implements Runnable {

        private String filePath;

        public DeleteFileTask(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void run() {
            // Runs on the handler's thread and removes the whole batch folder, including its XML.
            FileOperator.deleteRecursively(new File(filePath));
        }
    }
}
