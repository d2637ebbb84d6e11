/*
 * Event carrying one AdBatch for download, which the accessors can read or replace.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class DownloadBatch {
    private AdBatch batch;

    public DownloadBatch(AdBatch batch) {
        this.batch = batch;
    }

    public AdBatch getBatch() {
        return batch;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }
}
