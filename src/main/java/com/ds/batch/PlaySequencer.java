/*
 * Plays one batch's templates in list order, reporting each new item to a listener and reporting
 * the batch finished after the last one. scheduleBatch has to run first, because it loads the list
 * and shows the first item; each later playNext advances one step. pausePlay and resumePlay only
 * clear pendingMessage.
 */
package com.ds.batch;

import android.os.Message;

import com.ds.event.Pauseable;
import com.ds.ui.Template;
import com.ds.util.Utils2;

import java.util.List;

// 合量节目列表播放播放器
public class PlaySequencer implements Pauseable {
    private Message pendingMessage;

    private List<Template> items;
    private AdBatch batch;
    private PlayListener listener;

    // 当前播放位置
    private Template currentItem;

    private void moveToNext() {
        int last = items.size() - 1;
        // Before the first step currentItem is null, so indexOf gives -1 and (−1+1) % size picks
        // index 0. With three items, a call at index 2 reports the batch finished and leaves the
        // item unchanged. A template listed twice resolves to its first position.
        int i = items.indexOf(currentItem);
        if (i == last) {// 最后一项
            if (listener != null) {
                listener.onBatchFinished(batch);
            }
        } else {
            int index = (i + 1) % items.size();
            currentItem = items.get(index);

            if (listener != null) {
                listener.onItemChanged(currentItem);
            }
        }
    }

    public void playNext() {
        moveToNext();
    }

    /**
     * Clears the listener, batch and position but keeps the item list. After a reset, the next
     * step starts again from the first item.
     */
    public void reset() {
        listener = null;
        batch = null;
        currentItem = null;
        pendingMessage = null;
    }

    public void scheduleBatch(AdBatch nextBatch, PlayListener playListener) {
        Utils2.logDebug("Scheduler", "scheduleBatch No=" +  nextBatch.getAdId());
        reset();
        items = nextBatch.getItems();
        listener = playListener;
        batch = nextBatch;
        // An empty or null item list reports the batch finished at once and shows no item.
        if (items == null || items.isEmpty()) {
            if (listener != null) {
                listener.onBatchFinished(batch);
            }
            return;
        }
        moveToNext();
    }

    @Override
    public void pausePlay() {
        pendingMessage = null;
    }

    @Override
    public void resumePlay() {
        if (pendingMessage != null) {
            pendingMessage = null;
        }
    }

    public interface PlayListener {
        void onItemChanged(Template item);

        void onBatchFinished(AdBatch batch);
    }
}
