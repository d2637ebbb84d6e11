package com.ds.event;

/**
 * Progress of the upgrade APK download.
 */
public class DownloadApkEvent {
    private int totalSize;
    private int downloadSize;

    /**
     * The file argument is not stored; listeners get only the two sizes.
     */
    public DownloadApkEvent(int totalSize, int downloadSize, String file) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }
}
