package com.ds.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ds.media.ijk.IRenderView;
import com.ds.media.ijk.TextureRenderView;
import com.ds.util.Logger;

import app.audio.ChangeListener;
import app.audio.ResetListener;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Video view on the IJK player, drawing on a TextureRenderView. start() before the player is
 * prepared is remembered and carried out once it is; after stop() it starts nothing until a new
 * source is set.
 */
public class IjkVideoView extends FrameLayout implements MediaPlayerControl {
    private final TextureRenderView renderView;
    private IMediaPlayer player;
    private Surface surface;
    private String path;
    private boolean prepared;
    private boolean startWhenPrepared;
    private long lastCompleteTime;
    private ResetListener completionListener;
    private ChangeListener errorListener;
    private IMediaPlayer.OnPreparedListener preparedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IjkVideoView(Context context) {
        super(context);
        renderView = new TextureRenderView(context);
        renderView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (player != null) {
                    player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (player != null) {
                    player.setSurface(null);
                }
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public IRenderView getRenderView() {
        return renderView;
    }

    /**
     * Opens the file and prepares it; playback begins with start().
     */
    public void openVideo(String path, boolean looping) {
        release(false);
        this.path = path;
        IjkMediaPlayer mp = new IjkMediaPlayer();
        player = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (preparedListener != null) {
                preparedListener.onPrepared(p);
            }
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
            Logger.error("IjkVideoView error " + what + "," + extra + ": " + this.path);
            startWhenPrepared = false;
            if (errorListener != null) {
                errorListener.onChanged();
            }
            return true;
        });
        try {
            mp.setLooping(looping);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.error("IjkVideoView open " + path + " failed: " + e);
            // Reported later on the main looper, as the player reports its own errors.
            mainHandler.post(() -> {
                if (errorListener != null) {
                    errorListener.onChanged();
                }
            });
        }
    }

    /**
     * Stops and frees the player; with clearTargetState a pending start() is dropped too.
     */
    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        if (clearTargetState) {
            startWhenPrepared = false;
        }
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    /**
     * Sizes the view to width x height pixels (centred, when it has no layout params yet).
     */
    public void setDisplaySize(Context context, int width, int height) {
        if (width > 0 && height > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params == null) {
                params = new LayoutParams(width, height, Gravity.CENTER);
            } else {
                params.width = width;
                params.height = height;
            }
            setLayoutParams(params);
        }
    }

    public void setMatrix(Matrix matrix) {
        renderView.setTransform(matrix);
    }

    /**
     * Drops any transform, so the video fills the view again.
     */
    public void resetMatrix(boolean fill) {
        renderView.setTransform(null);
    }

    /**
     * Position in seconds, as the multi-screen sync exchanges it.
     */
    public double getCurrentPts() {
        return getCurrentPosition() / 1000.0;
    }

    public void setCurrentPts(double pts) {
        seekTo((int) (pts * 1000));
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
        return prepared ? (int) player.getCurrentPosition() : 0;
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

    @Override
    public void prepare(Context context, int width, int height) {
        setDisplaySize(context, width, height);
    }

    @Override
    public void stop() {
        release(true);
    }

    @Override
    public void setLooping(boolean isLooping) {
        if (player != null) {
            player.setLooping(isLooping);
        }
    }

    @Override
    public void setDataSource(String path, boolean isLooping) {
        openVideo(path, isLooping);
    }

    @Override
    public long getLastCompleteTime() {
        return lastCompleteTime;
    }

    @Override
    public int getDuration() {
        return prepared ? (int) player.getDuration() : 0;
    }
}
