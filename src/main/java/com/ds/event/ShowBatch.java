/*
 * Event carrying one AdBatch to show, which the accessors can read or replace.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class ShowBatch {
    public ShowBatch(AdBatch batch) {
        this.batch = batch;
    }

    private AdBatch batch;

    public AdBatch getBatch() {
        return batch;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }
}
