/*
 * A view, hidden by default, that tracks one download batch at a time and shows its name, a
 * rounded percentage, downloaded and total size, and a per-second speed. The tracked batch is set
 * by a DownloadBatch event, or is adopted from the first status event when none is tracked. Status
 * events for any other batch are ignored by reference comparison. Progress events redraw the
 * figures and restart a two-second timer that drops the speed to zero. Canceled, failed or ready
 * events for the tracked batch hide and clear the view.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.batch.AdBatch;
import com.ds.launcher.R;
import com.ds.event.BatchDownloadStatusEvent;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.util.Utils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownloadProgressView extends FrameLayout {

    private TextView sizeText;
    private TextView nameText;
    private TextView speedText;
    private ProgressBar progressBar;
    /**
     * Posted two seconds after each progress event; handleProgress removes the pending copy first,
     * so the speed shows zero only after two seconds without progress.
     */
    private Runnable resetSpeedTask = new Runnable() {
        @Override
        public void run() {
            speedText.setText("0KB/s");
        }
    };
    /**
     * The batch on display, compared by reference with incoming events; reset sets it back to null
     * when the view is hidden.
     */
    @Nullable
    private AdBatch batch;

    /**
     * Clears the texts, the bar and the tracked batch, so the next status event that carries a
     * batch is adopted afresh.
     */
    private void reset() {
        setVisibility(GONE);
        nameText.setText(null);
        sizeText.setText(null);
        speedText.setText(null);
        progressBar.setProgress(0);
        batch = null;
    }

    /**
     * Requires a non-null batch. Shows the first item's name when there is a first item with a
     * non-empty name, and the ad id otherwise.
     */
    private void showBatch() {
        final String title = batch.getAdId();
        String name = (batch.getItems() != null && !batch.getItems().isEmpty()) && !TextUtils.isEmpty(batch.getItems().get(0).getName()) ? batch.getItems().get(0).getName() : title;
        nameText.setText(name);
        nameText.setTextColor(Color.WHITE);
        setVisibility(VISIBLE);
        updateProgress();
    }

    /**
     * Speed sampling state kept between calls: the time and byte count of the last sample, and the
     * speed computed at that sample.
     */
    long lastTimeMillis = 0;
    int lastProgress = 0;
    int speedBytes = 0;

    private float updateProgress() {
        final int progress = batch.getDownloadedBytes();
        final int total = batch.getTotalSize();
        // This is progress*100/total, and the added 0.5 makes the int cast round to nearest: 1234
        // of 5000 bytes gives 24.68 + 0.5 = 25.18, shown as 25.
        float percent = (progress * 1000F / total / 10F + 0.5F);
        progressBar.setProgress((int) percent);
        long curTime = System.currentTimeMillis();
        // Speed is recomputed at most once per second, from the byte gain over the elapsed time:
        // 2,000,000 more bytes after 1600 ms gives 1,250,000 bytes/s. Between samples, the last
        // speed is shown again.
        if (curTime - lastTimeMillis > 1000L) {
            speedBytes = (int) (((float) progress - lastProgress) / ((float) (curTime - lastTimeMillis) / 1000F));
            lastProgress = progress;
            lastTimeMillis = curTime;
        }
        sizeText.setText(getContext().getString(R.string.download_tips) + Utils2.formatFileSize(progress) + "/" + Utils2.formatFileSize(total));
        speedText.setText(Utils2.formatFileSize(speedBytes) + "/s");
        return percent;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownloadStatusEvent(BatchDownloadStatusEvent event) {
        if (batch == null && event.getBatch() != null) {
            batch = event.getBatch();
            showBatch();
        }
        // Events for a different batch object are dropped here; statuses other than the three
        // handled below are ignored.
        if (batch != event.getBatch()) {
            return;
        }
        if (event.getStatus() == BatchDownloadStatusEvent.Status.PROGRESS) {
            handleProgress(event);
        } else if (event.getStatus() == BatchDownloadStatusEvent.Status.CANCELED) {
            reset();
        } else if (event.getStatus() == BatchDownloadStatusEvent.Status.FAILED) {
            reset();
        }
    }

    private void handleProgress(BatchDownloadStatusEvent event) {
        updateProgress();
        // The size text is tinted when the data comes from the LAN and is white otherwise.
        sizeText.setTextColor(event.isFromLan() ? getResources().getColor(R.color.text_color_2) : Color.WHITE);
        removeCallbacks(resetSpeedTask);
        postDelayed(resetSpeedTask, 2000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchReadyEvent(BatchReady event) {
        if (event.getBatch() == batch) {
            reset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBatch(DownloadBatch event) {
        // Replaces any tracked batch unconditionally; a null batch clears the field without hiding
        // the view.
        batch = event.getBatch();
        if (batch != null) {
            showBatch();
        }
    }

    public DownloadProgressView(@NonNull Context context) {
        this(context, null);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_download_progress, this);
        progressBar = findViewById(R.id.progress_bar);
        sizeText = findViewById(R.id.size_text);
        nameText = findViewById(R.id.name_text);
        speedText = findViewById(R.id.speed_text);
        // Registered here and registered again on attach after a detach; the view stays hidden
        // until a batch arrives.
        EventBus.getDefault().register(this);
        setVisibility(GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
