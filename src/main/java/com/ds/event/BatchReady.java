/*
 * Event carrying one AdBatch, which the accessors can read or replace.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class BatchReady {
    private AdBatch batch;

    public BatchReady(AdBatch batch) {
        this.batch = batch;
    }

    public AdBatch getBatch() {
        return batch;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }
}
