/*
 * Event carrying one AdBatch, which the accessors can read or replace.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class MultiBatch {
    private AdBatch batch;

    public MultiBatch(AdBatch batch) {
        this.batch = batch;
    }

    public AdBatch getBatch() {
        return batch;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }

}
