/*
 * Event describing a batch's download state: the AdBatch, a fromLan flag and a Status of PROGRESS,
 * CANCELED or FAILED. The constructor sets all three values, and the setters can replace any of
 * them later.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class BatchDownloadStatusEvent {

    public enum Status {
        PROGRESS, CANCELED, FAILED
    }

    private AdBatch batch;
    private boolean fromLan;
    private Status status;

    public BatchDownloadStatusEvent(AdBatch batch, boolean fromLan, Status status) {
        this.batch = batch;
        this.fromLan = fromLan;
        this.status = status;
    }

    public AdBatch getBatch() {
        return batch;
    }

    public Status getStatus() {
        return status;
    }

    public boolean isFromLan() {
        return fromLan;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }

    public void setFromLan(boolean fromLan) {
        this.fromLan = fromLan;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
