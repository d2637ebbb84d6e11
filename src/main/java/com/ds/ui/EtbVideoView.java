package com.ds.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.ds.util.Logger;

import app.audio.ChangeListener;
import app.audio.ResetListener;

/**
 * Video view on the system player (android.media.MediaPlayer), drawing on a SurfaceView. start()
 * before the player is prepared is remembered and carried out once it is; after stop() it starts
 * nothing until a new source is set.
 */
public class EtbVideoView extends SurfaceView implements MediaPlayerControl {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String path;
    private boolean looping;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long lastCompleteTime;
    private ResetListener completionListener;
    private ChangeListener errorListener;

    public EtbVideoView(Context context) {
        super(context);
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setDisplay(null);
                }
            }
        });
    }

    private void open() {
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (startWhenPrepared) {
                p.start();
            }
        });
        mp.setOnCompletionListener(p -> {
            lastCompleteTime = System.currentTimeMillis();
            if (completionListener != null) {
                completionListener.onReset();
            }
        });
        mp.setOnErrorListener((p, what, extra) -> {
            Logger.error("EtbVideoView error " + what + "," + extra + ": " + path);
            startWhenPrepared = false;
            if (errorListener != null) {
                errorListener.onChanged();
            }
            return true;
        });
        try {
            mp.setLooping(looping);
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                mp.setDisplay(getHolder());
            }
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.error("EtbVideoView open " + path + " failed: " + e);
            // Reported later on the main looper, as the player reports its own errors.
            mainHandler.post(() -> {
                if (errorListener != null) {
                    errorListener.onChanged();
                }
            });
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void setOnCompletionListener(ResetListener listener) {
        this.completionListener = listener;
    }

    @Override
    public ResetListener getOnCompletionListener() {
        return completionListener;
    }

    @Override
    public void setOnErrorListener(ChangeListener listener) {
        this.errorListener = listener;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    @Override
    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    @Override
    public void pause() {
        startWhenPrepared = false;
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void seekTo(int pos) {
        if (prepared) {
            player.seekTo(pos);
        }
    }

    @Override
    public void start() {
        if (prepared) {
            player.start();
        } else if (player != null) {
            startWhenPrepared = true;
        }
    }

    /**
     * Sizes the view to width x height pixels.
     */
    @Override
    public void prepare(Context context, int width, int height) {
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
                setLayoutParams(params);
            }
        }
    }

    @Override
    public void stop() {
        startWhenPrepared = false;
        releasePlayer();
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.looping = isLooping;
        if (player != null) {
            player.setLooping(isLooping);
        }
    }

    @Override
    public void setDataSource(String path, boolean isLooping) {
        this.path = path;
        this.looping = isLooping;
        open();
    }

    @Override
    public long getLastCompleteTime() {
        return lastCompleteTime;
    }

    @Override
    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }
}
