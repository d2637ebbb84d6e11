package com.ds.event;

import com.ds.batch.AnimBatch;

/**
 * Event object carrying an AnimBatch once it is ready. The batch may be replaced through the
 * setter and may be null.
 */
public class KdsBatchReady {
    private AnimBatch batch;

    public KdsBatchReady(AnimBatch batch) {
        this.batch = batch;
    }

    public AnimBatch getBatch() {
        return batch;
    }

    public void setBatch(AnimBatch batch) {
        this.batch = batch;
    }
}
