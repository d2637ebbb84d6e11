package com.ds.ui;

import android.content.Context;

import app.audio.ChangeListener;
import app.audio.ResetListener;

/**
 * Playback control; completion reaches a ResetListener and errors a ChangeListener.
 */
public interface MediaPlayerControl {
    void setOnCompletionListener(ResetListener listener);

    ResetListener getOnCompletionListener();

    void setOnErrorListener(ChangeListener listener);

    int getCurrentPosition();

    boolean isPlaying();

    void pause();

    void seekTo(int pos);

    void start();

    /**
     * width and height are passed through to the implementation unchanged.
     */
    void prepare(Context context, int width, int height);

    void stop();

    void setLooping(boolean isLooping);

    void setDataSource(String path, boolean isLooping);

    long getLastCompleteTime();

    int getDuration();
}
