/*
 * Wraps one integer download status code so it can be posted as an event.
 */
package com.ds.event;

public class BatchDownloadStatus {
    public int downloadStatus;

    public BatchDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
