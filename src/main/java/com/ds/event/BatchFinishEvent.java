/*
 * Event that carries a finished AdBatch. The public next flag stays false unless the two-argument
 * constructor sets it.
 */
package com.ds.event;

import com.ds.batch.AdBatch;

public class BatchFinishEvent {
    private AdBatch batch;
    public boolean next;

    public BatchFinishEvent(AdBatch batch) {
        this.batch = batch;
    }

    public AdBatch getBatch() {
        return batch;
    }

    public void setBatch(AdBatch batch) {
        this.batch = batch;
    }

    public BatchFinishEvent(AdBatch batch, boolean next) {
        this.batch = batch;
        this.next = next;
    }
}
