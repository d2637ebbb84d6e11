package com.ds.ui;

import android.content.Context;

import app.audio.f_2;
import app.audio.g_2;

/**
 * Playback control; listeners are the app.audio f_2 and g_2 types.
 */
public interface MediaPlayerControl {
    void setOnCompletionListener(f_2 listener);

    f_2 getOnCompletionListener();

    void setOnErrorListener(g_2 listener);

    int getCurrentPosition();

    boolean isPlaying();

    void pause();

    void seekTo(int pos);

    void start();

    /**
     * type and position are passed through to the implementation unchanged.
     */
    void prepare(Context context, int type, int position);

    void stop();

    void setLooping(boolean isLooping);

    void setDataSource(String path, boolean isLooping);

    long getLastCompleteTime();

    int getDuration();
}
