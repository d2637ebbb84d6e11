/*
 * Holds one ad batch: its id, name, templates (Template to Section to MediaItem) and extra
 * BatchFile downloads, and tracks their download state in an AdBatchState. collectFiles rebuilds
 * the state's file list from what is on disk for every referenced path; checkFilesExist,
 * hasEnoughStorage and hasDownloadedFile then read that list, while updateFileProgress and
 * getFilePercent feed the percentage that notifyProgress posts on the EventBus. Other methods
 * derive display data for ImageListAdapter and a product id list. collectFiles must run before the
 * readers of progress.files, and reset drops files, templates and progress together.
 */
package com.ds.batch;

import android.text.TextUtils;

import com.ds.event.DownloadInfo;
import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.Template;
import com.ds.ui.adapter.ImageListAdapter;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import app.download.DownloadManager;
import app.multiscreen.ScheduleItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdBatch implements Serializable {
    private String adId;
    /**
     * Starts true; setAutoDownload turns it off only for the exact string "false".
     */
    private boolean autoDownload = true;
    private ScheduleItem callback;
    private List<BatchFile> files = new ArrayList<>();
    private List<Template> items;
    /**
     * Time of the last posted progress event, used to throttle notifyProgress; zero until the
     * first post.
     */
    private long lastNotifyTime;
    private String name;
    private AdBatchState progress = new AdBatchState();
    private String saveDir;
    private String tag;
    private String updateTime;
    private String thumbUrl;
    /**
     * Starts at 1 so a fresh batch has a non-zero divisor in getFilePercent; setTotalSize only
     * ever replaces it with a positive value.
     */
    private int totalSize = 1;

    public AdBatch() {
    }

    public AdBatch(String adId) {
        this.adId = adId;
    }

    public AdBatch(String adId, String name, String thumbUrl) {
        this.adId = adId;
        this.name = name;
        this.thumbUrl = thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setItems(List<Template> items) {
        this.items = items;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCallback(ScheduleItem callback) {
        this.callback = callback;
    }

    /**
     * Empty, non-numeric, zero or negative input leaves the previous value: "2048" sets 2048,
     * while "-5" or "abc" change nothing.
     */
    public void setTotalSize(String totalSize) {
        if (!TextUtils.isEmpty(totalSize)) {
            try {
                int size = Integer.parseInt(totalSize);
                if (size > 0) {
                    this.totalSize = size;
                }
            } catch (Exception e) {
            }
        }
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    void addFile(String url) {
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = AppPaths.advertisementsPath + fileName;
        // Like an item's music path, the value is the file's storage key; its url is signed by key.
        BatchFile item = new BatchFile(filePath, fileName, url, null);
        // Equality is judged by BatchFile.equals, so adding the same url twice keeps one entry
        // when that method matches them.
        if (!this.files.contains(item)) {
            this.files.add(item);
        }
    }

    public void setAutoDownload(String autoDownload) {
        this.autoDownload = !"false".equals(autoDownload);
    }

    /**
     * Static synchronized, so rebuilds of all batches share the class lock. The list is cleared
     * and refilled with BatchFile paths first, then each media item's label, local photo and local
     * big photo, skipping empty ones; nothing is deduplicated, so a path used by two items is
     * listed twice.
     */
    public static synchronized void collectFiles(AdBatch batch) {
        List<Template> items = batch.getItems();
        batch.getProgress().files.clear();
        if (!batch.getFiles().isEmpty()) {
            for (BatchFile file : batch.getFiles()) {
                addFileInfo(file.path, batch.getProgress());
            }
        }
        if (items != null) {
            Iterator<Template> it = items.iterator();
            while (it.hasNext()) {
                List<Section> sections = it.next().getSections();
                if (sections != null) {
                    Iterator<Section> sectionIterator = sections.iterator();
                    while (sectionIterator.hasNext()) {
                        List<MediaItem> mediaItems = sectionIterator.next().getItems();
                        if (mediaItems != null) {
                            Iterator<MediaItem> itemIterator = mediaItems.iterator();
                            while (itemIterator.hasNext()) {
                                MediaItem item = itemIterator.next();
                                String label = item.getLabel();
                                if (!TextUtils.isEmpty(label)) {
                                    addFileInfo(label, batch.getProgress());
                                }
                                String photo = item.getLocalPhoto();
                                if (!TextUtils.isEmpty(photo)) {
                                    addFileInfo(photo, batch.getProgress());
                                }
                                String bigPhoto = item.getLocalBigPhoto();
                                if (!TextUtils.isEmpty(bigPhoto)) {
                                    addFileInfo(bigPhoto, batch.getProgress());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // status: 0 = missing, 1 = partial ".tmp" file present, 2 = file exists
    private static void addFileInfo(String item, AdBatchState progress) {
        // An existing file gives its own length and status 2; a missing one reads the length of
        // item + ".tmp" instead. Example: missing "/x/a.mp4" with a 500-byte "/x/a.mp4.tmp" yields
        // ("a.mp4", 500, 1); with no temp file, length is 0 and status 0. The entry stores only
        // the last path segment.
        File file = new File(item);
        long length = file.length();
        int status = 0;
        if (!file.exists()) {
            File fileTmp = new File(item + ".tmp");
            length = fileTmp.length();
            if (length > 0) {
                status = 1;
            }
        } else {
            status = 2;
        }
        progress.files.add(new AdBatchState.FileEntry(file.getName(), length, status));
    }

    /**
     * Subtracts the sizes already recorded from the expected total: a total of 1000 with entries
     * of 300 and 200 needs 500 bytes, and passes only if available space exceeds 500. Without a
     * prior collectFiles the list is empty and the full total is required.
     */
    public static boolean hasEnoughStorage(AdBatch batch) {
        long totalSize = batch.getTotalSize();
        for (AdBatchState.FileEntry entry : batch.progress.files) {
            totalSize -= entry.size;
        }
        long space = DownloadManager.getAvailableSpace();
        boolean prepared = totalSize < space;
        if (!prepared) {
            // Logs the batch id followed by the available and required byte counts.
            Logger.error(batch.getAdId() + "\u4e0b\u8f7d\u5931\u8d25\uff0c\u5b58\u50a8\u7a7a\u95f4\u4e0d\u8db3\uff1a" + space + " < " + totalSize);
        }
        return prepared;
    }

    public void reset() {
        this.files.clear();
        this.progress = new AdBatchState();
        this.items = null;
    }

    public boolean hasDownloadedFile(String localPath) {
        for (AdBatchState.FileEntry entry : getProgress().files) {
            if (TextUtils.equals(localPath, entry.path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first call switches the state to downloading even when no entry matches. Sizes are
     * recorded only for entries already built by collectFiles, and every entry whose path equals
     * filePath is updated, so duplicates stay in step.
     */
    public void updateFileProgress(String filePath, int totalSize, int currentSize) {
        if (!this.progress.isDownloading()) {
            this.progress.markDownloading();
        }
        if (getProgress().files.isEmpty()) {
            return;
        }
        for (AdBatchState.FileEntry entry : getProgress().files) {
            if (TextUtils.equals(filePath, entry.path)) {
                entry.size = totalSize;
                entry.downloadedSize = currentSize;
            }
        }
    }

    /**
     * Sums downloaded bytes into an int, which becomes the new divisor for getFilePercent.
     */
    private void recomputeTotalSize() {
        int total = 0;
        for (AdBatchState.FileEntry entry : getProgress().files) {
            total = (int) (total + entry.downloadedSize);
        }
        this.totalSize = total;
    }

    /**
     * Posts at most one event per 2000 ms; the first call always posts because lastNotifyTime
     * starts at zero.
     */
    public void notifyProgress() {
        long now = System.currentTimeMillis();
        if (now - this.lastNotifyTime > 2000) {
            EventBus.getDefault().post(new DownloadInfo(true, getAdId(), getFilePercent()));
            this.lastNotifyTime = now;
        }
    }

    /**
     * Rebuilds progress.files as a side effect; any exception is logged and reported as false.
     */
    public static boolean checkFilesExist(AdBatch batch) {
        try {
            collectFiles(batch);
            return batch.getProgress().checkFilesValid();
        } catch (Exception e) {
            Utils2.logError("Batch", "checkAdFileExist - error: ", e);
            return false;
        }
    }

    /**
     * Same test as isMarketAd, usable on a raw id without a batch instance.
     */
    public static boolean isMarketId(String adId) {
        return !TextUtils.isEmpty(adId) && adId.startsWith("M");
    }

    /**
     * Conditions are checked in order and the first match wins: a loop batch gives 5, an unplayed
     * batch 4, a batch the manager does not report ready 3, otherwise 1.
     */
    private int resolveStatus(PlayPlanManager manager) {
        if (TextUtils.equals(AppConfig.loopBatchNo, getAdId()) || TextUtils.equals(AppConfig.loopBgmBatchNo, getAdId())) {
            return 5;
        }
        if (AppConfig.unPlayBatchNos.contains(getAdId())) {
            return 4;
        }
        return !manager.isBatchReady(getAdId()) ? 3 : 1;
    }

    /**
     * Only the first template's sections are examined.
     */
    private boolean hasSections() {
        if (this.items == null) {
            return false;
        }
        if (this.items.isEmpty()) {
            return false;
        }
        List<Section> sections = this.items.get(0).getSections();
        return sections != null && !sections.isEmpty();
    }

    public ImageListAdapter.ImageItem getAdThumbnail(PlayPlanManager manager) {
        // Market ads (id starting with "M") get 3; otherwise 2 when hasDownloadableFiles holds,
        // else 1.
        int resolvedAdType = (hasDownloadableFiles() || isMarketAd()) ? 2 : 1;
        int type = isMarketAd() ? 3 : resolvedAdType;
        List<Template> items = getItems();
        // Null items throw inside the try and give null. The template's own thumbnail wins;
        // otherwise the first media item's local photo is used, only for types 1, 2 or 11. An
        // empty sections or items list makes get(0) throw, which is also caught and gives null.
        try {
            if (items.isEmpty()) {
                return null;
            }
            Template template = items.get(0);
            if (!TextUtils.isEmpty(template.getThumbnail())) {
                ImageListAdapter.ImageItem imageItem = new ImageListAdapter.ImageItem(template.getThumbnail(), template.getName());
                imageItem.id = getAdId();
                imageItem.status = resolveStatus(manager);
                imageItem.available = this.autoDownload;
                imageItem.type = type;
                return imageItem;
            }
            List<Section> sections = template.getSections();
            if (sections == null) {
                return null;
            }
            List<MediaItem> mediaItems = sections.get(0).getItems();
            if (mediaItems == null) {
                return null;
            }
            MediaItem mediaItem = mediaItems.get(0);
            if (mediaItem.getType() != 1 && mediaItem.getType() != 2 && mediaItem.getType() != 11) {
                return null;
            }
            ImageListAdapter.ImageItem imageItem = new ImageListAdapter.ImageItem(mediaItem.getLocalPhoto(), template.getName());
            imageItem.id = getAdId();
            imageItem.status = resolveStatus(manager);
            imageItem.available = this.autoDownload;
            imageItem.type = type;
            return imageItem;
        } catch (Exception e) {
            Logger.error("getAdThumbnail error\uff1a" + e);
            return null;
        }
    }

    public List<BatchFile> getFiles() {
        return this.files;
    }

    /**
     * Sums each entry's recorded size, narrowed to int; with no entries the result is 0.
     */
    public int getDownloadedBytes() {
        if (getProgress().files.isEmpty()) {
            return 0;
        }
        int total = 0;
        for (AdBatchState.FileEntry entry : getProgress().files) {
            total = (int) (total + entry.size);
        }
        return total;
    }

    public String getProductList() {
        // This one id yields null instead of a string.
        if ("D8888888".equals(getAdId())) {
            return null;
        }
        // Each id is followed by a comma, so ids 5 and 9 give "5,9,"; no matches give "". On an
        // exception the ids gathered so far are returned.
        StringBuilder playList = new StringBuilder();
        List<Template> items = getItems();
        try {
            for (int i = 0; i < items.size(); i++) {
                List<Section> sections = items.get(i).getSections();
                if (sections != null) {
                    for (int ii = 0; ii < sections.size(); ii++) {
                        List<MediaItem> mediaItems = sections.get(ii).getItems();
                        if (mediaItems != null) {
                            for (MediaItem mi : mediaItems) {
                                if (mi.getType() == 14 && mi.getContentInfo() != null && mi.getContentInfo().getProductId() != 0) {
                                    playList.append(mi.getContentInfo().getProductId()).append(",");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("getProductList error\uff1a" + e);
        }
        return playList.toString();
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    /**
     * Example: 450 of 1000 bytes gives 450 * 1000 / 1000 = 450, then 450 / 10 + 0.5 = 45.5,
     * truncated to 45; 456 bytes gives 46.1, so 46. The +0.5 makes the truncation round to
     * nearest, and the result is capped at 100. When the byte count exceeds totalSize, the divisor
     * is rebuilt first from downloaded bytes.
     */
    public float getFilePercent() {
        float pct;
        try {
            int percent = getDownloadedBytes();
            if (percent > this.totalSize) {
                recomputeTotalSize();
            }
            pct = (percent * 1000.0f) / this.totalSize;
            pct = (pct / 10.0f) + 0.5f;
        } catch (Exception e) {
            Utils2.logError("Batch", "getFilePercent - error: ", e);
            pct = 0.0f;
        }
        return Math.min((int) pct, 100);
    }

    /**
     * Only the first media item of each section is checked, and it must be type 13 with a matching
     * area. isPhoto 0 takes the big photo; otherwise the local photo is used only when the content
     * has a photo. Empty paths and localPhoto itself are skipped.
     */
    public ArrayList<ImageListAdapter.ImageItem> getImgList(int isPhoto, int area, String localPhoto) {
        ArrayList<ImageListAdapter.ImageItem> imageList = new ArrayList<>();
        List<Template> items = getItems();
        try {
            for (int i = 0; i < items.size(); i++) {
                List<Section> sections = items.get(i).getSections();
                if (sections != null) {
                    for (int ii = 0; ii < sections.size(); ii++) {
                        List<MediaItem> mediaItems = sections.get(ii).getItems();
                        MediaItem mi = mediaItems.get(0);
                        if (mi.getType() == 13 && mi.getContentInfo() != null && mi.getContentInfo().getArea() == area) {
                            String photo = TextUtils.isEmpty(mi.getContentInfo().getPhoto()) ? "" : mi.getLocalPhoto();
                            if (isPhoto == 0) {
                                photo = mi.getLocalBigPhoto();
                            }
                            if (!TextUtils.isEmpty(photo) && !TextUtils.equals(localPhoto, photo)) {
                                imageList.add(new ImageListAdapter.ImageItem(photo, ""));
                            }
                        }
                    }
                }
            }
            // Both inserts go to index 0, so the final order is localPhoto, "sold_out", then the
            // matches; an exception in the loop skips both inserts.
            imageList.add(0, new ImageListAdapter.ImageItem("sold_out", null));
            imageList.add(0, new ImageListAdapter.ImageItem(localPhoto, ""));
        } catch (Exception e) {
            Logger.error("getImgList error\uff1a" + e);
        }
        return imageList;
    }

    /**
     * Empty only when there are no templates and no extra files.
     */
    public boolean isBatchEmpty() {
        List<Template> list = this.items;
        return (list == null || list.isEmpty()) && this.files.isEmpty();
    }

    public String getAdId() {
        return this.adId;
    }

    public List<Template> getItems() {
        return this.items;
    }

    public boolean isMarketAd() {
        return !TextUtils.isEmpty(this.adId) && this.adId.startsWith("M");
    }

    /**
     * True when extra files exist and the first template has no sections.
     */
    public boolean hasDownloadableFiles() {
        return !this.files.isEmpty() && !hasSections();
    }

    public String getName() {
        return this.name;
    }

    public ScheduleItem getCallback() {
        return this.callback;
    }

    public int getTotalSize() {
        return this.totalSize;
    }

    public AdBatchState getProgress() {
        return this.progress;
    }

    public String getSaveDir() {
        return this.saveDir;
    }

    /**
     * The Batch tag's type, the same attribute that selects the schedule.
     */
    public boolean isMulti() {
        return "multiScreen".equals(this.tag);
    }

    /**
     * A known multi-screen batch whose files are all on disk.
     */
    public static boolean isBatchAvailable(String batchNo) {
        // An unknown id gives null and so false; checkFilesExist also rebuilds the batch's
        // progress.files.
        AdBatch batch = PlayPlanManager.batches.get(batchNo);
        return batch != null && batch.isMulti() && checkFilesExist(batch);
    }

    public String getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
