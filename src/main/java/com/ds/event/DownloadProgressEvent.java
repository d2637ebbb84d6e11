package com.ds.event;

/**
 * Progress of one file download, by file name; fromLan tells a LAN transfer from a server one.
 */
public class DownloadProgressEvent {
    private int totalSize;
    private int downloadSize;
    private String file;
    private boolean fromLan;

    /**
     * fromLan starts false. A LAN transfer must call setFromLan(true) before posting, or listeners
     * treat it as a server download.
     */
    public DownloadProgressEvent(int totalSize, int downloadSize, String file) {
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

    public String getFile() {
        return file;
    }

    public boolean isFromLan() {
        return fromLan;
    }

    public void setFromLan(boolean fromLan) {
        this.fromLan = fromLan;
    }
}
