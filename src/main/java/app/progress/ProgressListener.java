/*
 * Callbacks for counted progress: finished count per step, final total, and per-item updates.
 */
package app.progress;

/**
 * 进度监听器
 */
public interface ProgressListener {
    /**
     * 进度变更回调
     */
    void onProgress(int finishCount);

    void onComplete(int totalCount);

    void onItemUpdated(ProgressItem item, int finishedCount);
}
