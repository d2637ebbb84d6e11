package com.ds.event;

/**
 * Progress of the upgrade APK download.
 */
public class DownloadApkEvent {
    private int totalSize;
    private int downloadSize;
    private String file;

    public DownloadApkEvent(int totalSize, int downloadSize, String file) {
        this.totalSize = totalSize;
        this.downloadSize = downloadSize;
        this.file = file;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }
}
