package com.ds.batch;

import java.io.Serializable;

/**
 * Batch of the kitchen-display variant, carried by KdsBatchReady; nothing in this app reads its
 * content.
 */
public class AnimBatch implements Serializable {
}
