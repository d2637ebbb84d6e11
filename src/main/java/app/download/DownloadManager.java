/*
 * Downloads the media files that ad batches need and keeps the advertisements folder within
 * storage limits. A DownloadBatch event reaches onDownloadBatch through EventBus, which frees
 * space and then wraps each missing file in a DownloadTask queued with the LAN manager. The
 * callback given to that manager forwards any task passed to startTask to the OSS downloader. Each
 * task reports back through onSuccess or onFailed, which find the batches in
 * PlayPlanManager.batches naming the file, report status codes 2 or 3 and post events. Space
 * cleanup skips file names that some batch in PlayPlanManager.batches still lists.
 */
package app.download;

import android.os.StatFs;
import android.text.TextUtils;

import app.lan.transfer.LanDownloadManager;
import app.device.sync.AdDownloader;

import com.ds.batch.AdBatch;
import com.ds.batch.BatchFile;
import com.ds.batch.PlayPlanManager;
import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.event.DownloadInfo;
import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.Template;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManager implements DownloadTask.TaskListener {
    private static DownloadManager instance;
    private static OssDownloader ossDownloader;
    private static LanDownloadManager lanDownloadManager;
    /**
     * Shared by the LAN manager created in getInstance; it forwards a task to ossDownloader, which
     * getInstance has already created by the time that manager exists.
     */
    private static LanDownloadManager.FinishCallback callback = new LanDownloadManager.FinishCallback() {
        @Override
        public void startTask(DownloadTask task) {
            ossDownloader.startDownload(task);
        }
    };

    /**
     * Lazily creates the singleton and its helpers. Each call also re-registers the instance on
     * the default EventBus if it was unregistered, so onDownloadBatch keeps receiving events.
     * ossDownloader is created before lanDownloadManager so the callback finds it set.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        if (ossDownloader == null) {
            ossDownloader = new OssDownloader();
        }
        if (lanDownloadManager == null) {
            lanDownloadManager = new LanDownloadManager(callback);
        }
        return instance;
    }


    /**
     * 删除之前收到的文件
     */
    public void clearAllDownloads() {
        // With a null event, cleanupStorage ignores the free-space thresholds and deletes every
        // top-level file in the advertisements folder that no batch still names, oldest first.
        cleanupStorage(null);

        // Deletes each plain file in the log folder; subfolders there are left in place.
        File dir = new File(AppPaths.logDir);
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
        File baseDir = new File(AppPaths.basePath);
        File[] harFiles = baseDir.listFiles();
        if (harFiles != null) {
            for (int i = 0; i < harFiles.length; i++){
                // device_id.txt in the base folder is kept; every other plain file directly in
                // that folder is deleted.
                if (harFiles[i].isFile() && !"device_id.txt".equals(harFiles[i].getName())) {
                    harFiles[i].delete();
                }
            }
        }
        // cleanupStorage skips directories, so subfolders of the advertisements folder are removed
        // here recursively.
        deleteSubdirectories();

        lanDownloadManager.clearTasks();
    }

    /**
     * 收到批次，开始下载文件
     *
     */
    @Subscribe
    public void onDownloadBatch(DownloadBatch event) {
        // Frees space first so the new files have room, then queues the batch's own file list
        // followed by up to three files per media item.
        AdBatch batch = event.getBatch();
        try {
            cleanupStorage(event);
            List<Template> templates = batch.getItems();
            if (!batch.getFiles().isEmpty()) {
                for (BatchFile bFile : batch.getFiles()) {
                    enqueueFile(batch, bFile.path, bFile.name,bFile.key,bFile.url);
                }
            }
            // A batch with no templates returns here, so neither the DownloadInfo event nor the
            // status-1 report below is sent for it.
            if (templates == null || templates.isEmpty()) {
                return;
            }
            for (Template t : templates) {
                List<Section> sections = t.getSections();
                if (sections == null) {
                    continue;
                }
                for (Section s : sections) {
                    List<MediaItem> items = s.getItems();
                    for (MediaItem item : items) {
                        // Arguments follow enqueueFile's path, name, key, url order. The name
                        // argument is the value collectFileNames records, which keeps these files
                        // safe from cleanup.
                        enqueueFile(batch, item.getLocalPhoto(), item.getFileName(), item.getPhotoUrl(), item.getThumbName());
                        enqueueFile(batch, item.getLocalBigPhoto(), item.getBigFileName(), item.getBigPhotoUrl(), item.getThumbUrl());
                        enqueueFile(batch, item.getLabel(), item.getRemark(), item.getSubtitle(), item.getTag());
                    }
                }
            }
            // Posted once the files are queued, not downloaded. Status 1 is reported here, 2 when
            // the batch completes in onSuccess, and 3 in onFailed.
            EventBus.getDefault().post(new DownloadInfo(true, batch.getAdId(), batch.getFilePercent()));
            AdDownloader.reportDownloadStatus(batch.getAdId(), 1);
        } catch (Exception e) {
            // An exception stops queuing the rest of this batch; files already queued stay queued.
            Utils2.logError("Download", batch.getAdId() + "file download Exception=", e);
        }
    }

    /**
     * 加入下载队列
     *
     */
    private void enqueueFile(AdBatch batch, String path, String name, String key,String url) {
        // A file lacking a key, path or name is skipped without creating a task.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(path) || TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(path);
        // An existing file gets no task, so onSuccess is not called on its behalf; the batch
        // completes through the success of another file.
        if (file.exists()) {
            Utils2.logDebug("Download", "file download exists=" + path);
            return;
        }
        DownloadTask task = new DownloadTask(path, name, key,url);
        task.setListener(this);
        // From here the LAN manager holds the task, and this manager is its listener for the
        // outcome.
        lanDownloadManager.addTask(task);
    }

    /**
     * Returns the top-level entries of the advertisements folder ordered by modification time,
     * oldest first, so cleanupStorage removes the oldest files first.
     */
    public static List<File> listFilesByModifiedTime() {
        File dir = new File(AppPaths.advertisementsPath);
        List<File> filesList = new ArrayList<>(Arrays.asList(dir.listFiles()));
        if (filesList.size() == 0) {
            return filesList;
        }

        Collections.sort(filesList, new Comparator<File>() {
            @Override
            public int compare(File f1, File f2) {
                // Returns the sign of the long difference instead of casting it to int, which
                // could overflow and flip the order. For example, times 5000 and 2000 give a diff
                // of 3000 and a result of 1.
                long diff = f1.lastModified() - f2.lastModified();
                if (diff == 0) {
                    return 0;
                } else {
                    return diff > 0 ? 1 : -1;
                }
            }
        });

        return filesList;
    }

    //Get available space in bytes.
    public static long getAvailableSpace() {
        // Zero is returned if StatFs fails, and cleanupStorage then treats the disk as full.
        long freeSpace = 0L;
        try {
            StatFs stat = new StatFs(AppPaths.basePath);
            // The block count is cast to long before multiplying, so 2,000,000 blocks of 4096
            // bytes give 8,192,000,000 instead of wrapping in int arithmetic.
            freeSpace = ((long) stat.getAvailableBlocks()) * stat.getBlockSize();
        } catch (Exception ex) {
            Utils2.logError("Download", "Fail to access external storage", ex);
        }
        return freeSpace;
    }

    /**
     * 删除文件
     *
     */
    private synchronized void cleanupStorage(DownloadBatch event) {
        // Synchronized on the manager, so two cleanups cannot run at the same time.
        try {
            long availableSpace = getAvailableSpace();
            Utils2.logWarn("Download", "file AvailableSpace=" + availableSpace / 1024 / 1024 + "MB");

            // With an event, cleanup is skipped when at least 1000 MiB (1,048,576,000 bytes) is
            // free. A null event from clearAllDownloads always proceeds.
            if (availableSpace >= 1000 * 1024 * 1024 && event != null) {
                return;
            }

            // 空间不足时删除旧文件，但不删除批次仍需要的文件
            List<String> necessaryFiles = collectNecessaryFileNames();
            List<File> filesList = listFilesByModifiedTime();
            // Once started, deletion continues until 5000 MiB is free, or, for a null event, until
            // the list runs out. The L suffix computes 5,242,880,000 as a long, which is beyond
            // int range.
            while (availableSpace < 5000 * 1024 * 1024L || event == null) {
                if (filesList.isEmpty()) {
                    break;
                }

                File rmFile = filesList.remove(0);
                String tempName = rmFile.getName();

                // A partial download named clip.mp4.tmp is matched as clip.mp4, so a needed file's
                // partial download is kept for resuming.
                if (tempName.endsWith(".tmp")) {
                    tempName = tempName.substring(0, tempName.indexOf(".tmp"));
                }
                // Directories are not removed here; deleteSubdirectories handles them.
                if (rmFile.isDirectory() || necessaryFiles.contains(tempName)) {
                    Utils2.logWarn("Download", "can not delete necessary file:" + rmFile.getName());
                    continue;
                }
                rmFile.delete();
                // Space is measured again after each deletion, so the loop stops as soon as the
                // threshold is met.
                availableSpace = getAvailableSpace();
                Utils2.logWarn("Download", "after delete file " + rmFile.getName() + " AvailableSpace=" + availableSpace / 1024 + "kb");
            }
        } catch (Exception ex) {
            Logger.logMessage("clear file error:"  + ex);
        }
    }

    private void deleteSubdirectories() {
        File dir = new File(AppPaths.advertisementsPath);
        File[] subFiles = dir.listFiles();
        if (subFiles == null) {
            return;
        }
        List<File> filesList = new ArrayList<>(Arrays.asList(subFiles));
        for (File f : filesList) {
            if (f.isDirectory()) {
                FileOperator.deleteRecursively(f);
            }
        }
    }

    /**
     * Records the same name fields that onDownloadBatch passes as enqueueFile's name, so on-disk
     * names can be matched against them. An exception ends collection for this batch only, and the
     * names gathered so far are kept.
     */
    private void collectFileNames(List<String> names, AdBatch batch) {
        try {
            if (!batch.getFiles().isEmpty()) {
                for (BatchFile bFile : batch.getFiles()) {
                    names.add(bFile.name);
                }
            }
            List<Template> templates = batch.getItems();
            if (templates == null || templates.isEmpty())  {
                return;
            }
            for (Template t : templates) {
                List<Section> sections = t.getSections();
                if (sections == null) {
                    continue;
                }
                for (Section s : sections) {
                    List<MediaItem> items = s.getItems();
                    for (MediaItem item : items) {
                        if (!TextUtils.isEmpty(item.getFileName())) {
                            names.add(item.getFileName());
                        }
                        if (!TextUtils.isEmpty(item.getBigFileName())) {
                            names.add(item.getBigFileName());
                        }
                        if (!TextUtils.isEmpty(item.getRemark())) {
                            names.add(item.getRemark());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Utils2.logError("Download", batch.getAdId() + "addBatchFileToList Exception=" , ex);
        }
    }

    // 收集必须要的文件列表
    private List<String> collectNecessaryFileNames() {
        // Iterates while holding the lock on PlayPlanManager.batches. Names shared by several
        // batches appear more than once.
        List<String> names = new ArrayList<>();
        synchronized (PlayPlanManager.batches) {
            for (Map.Entry<String, AdBatch> entry : PlayPlanManager.batches.entrySet()) {
                AdBatch batch = entry.getValue();
                collectFileNames(names, batch);
            }
        }
        return names;
    }

    //Get total size of the memory in byte.
    public static long getTotalSpace() {
        // Takes the larger of two estimates: the summed total sizes of /data, /system and /dev,
        // and the total size of the volume holding the base path. Every path through the method
        // returns at least 1, including when StatFs throws.
        long totalSpace = 0;
        //total size in bytes through the File class, using getTotalSpace()
        try {
            File internalData = new File("/data");
            File internalSystem = new File("/system");
            File internalDev = new File("/dev");
            totalSpace = internalData.getTotalSpace() + internalSystem.getTotalSpace() + internalDev.getTotalSpace();
        } catch (Exception ex) {
            Utils2.logError("Download", "Fail to access external storage", ex);
        }
        try {
            //total size in bytes through the StatFs class, using block count * block size
            StatFs stat2 = new StatFs(AppPaths.basePath);
            long totalSpace2 = (long) stat2.getBlockCount() * stat2.getBlockSize();
            totalSpace = Math.max(totalSpace2, totalSpace);
            if (totalSpace <= 0L) {
                totalSpace = 1L;
            }
        } catch (Exception ex) {
            Utils2.logError("Download", "Fail to access StatFs api ", ex);
            totalSpace = 1L;
        }

        return totalSpace;
    }

    @Override
    public void onFailed(DownloadTask task, String error) {
        Logger.logInfo("Download","file download failed:" + error);
        // Each failure counts toward a limit of 1000. Only when the limit is reached are the
        // batches holding this file reported as failed (status 3) and given a 100-percent
        // DownloadInfo. OssDownloader sets the count to 1000 for final errors, so the increment to
        // 1001 triggers the report at once.
        task.retryCount++;
        // The LAN manager is told the task ended before the limit check, so it hears of every
        // failure.
        lanDownloadManager.onDownloadFinished(false,task);
        if (task.retryCount < 1000) {
            return;
        }
        for (Map.Entry<String,AdBatch> entry : PlayPlanManager.batches.entrySet()) {
            AdBatch batch = entry.getValue();
            if (batch.hasDownloadedFile(task.getName())) {
                String batchNo = batch.getAdId();
                AdDownloader.reportDownloadStatus(batchNo, 3);
                BatchDownloadStatusEvent statusEvent = new BatchDownloadStatusEvent(batch,false, BatchDownloadStatusEvent.Status.FAILED);
                EventBus.getDefault().post(statusEvent);
                EventBus.getDefault().post(new DownloadInfo(true, batchNo, 100));
            }
        }
    }

    @Override
    public void onSuccess(DownloadTask task) {
        // The LAN manager is told first. Then each batch naming this file is checked, and a batch
        // whose files all exist now is reported with status 2 and announced as ready.
        lanDownloadManager.onDownloadFinished(true,task);
        boolean existInBatch = false;
        Iterator i = PlayPlanManager.batches.entrySet().iterator();
        if (PlayPlanManager.batches.isEmpty()) {
            Logger.logNotice("onDownloadSuccess batch list is empty");
        }
        while (i.hasNext()) {
            Map.Entry<String,AdBatch> entry = (Map.Entry) i.next();
            AdBatch batch = entry.getValue();

            if (batch.hasDownloadedFile(task.getName())) {
                existInBatch = true;
                // One finished file can complete several batches, while a batch still missing
                // files only logs.
                if (AdBatch.checkFilesExist(batch)) {
                    Logger.logNotice("batch download finished:" + batch.getAdId());
                    AdDownloader.reportDownloadStatus(batch.getAdId(), 2);
                    EventBus.getDefault().post(new BatchReady(batch));
                    EventBus.getDefault().post(new DownloadInfo(true, batch.getAdId(), 100));
                } else {
                    Logger.logNotice(batch.getAdId() + " 下载其他文件");
                }
            }
        }
        if (!existInBatch) {
            Logger.logNotice("文件下载完成，未找到相关batch");
        }
    }
}
