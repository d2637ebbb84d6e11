/*
 * A container that stacks a player view, a full-size cover image and a centred semi-transparent
 * spinner, and forwards playback calls to the player. initPlayer must run first: every player
 * method checks for null and does nothing, or returns false, 0 or null, until then. The view tag
 * holds the MediaItem being played, and play uses it to force looping when the same item restarts
 * within a second of finishing. On old Xiaomi devices, or when hardware decoding is off, play
 * extracts a frame near the end on a background thread and shows it in the cover through a
 * main-thread handler.
 */
package com.ds.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import app.audio.ChangeListener;
import app.audio.ResetListener;
import com.ds.launcher.PlayerType;
import com.ds.media.ijk.HardwareDecodeConfig;
import com.ds.util.AppConfig;
import com.ds.util.Logger;
import com.ds.util.RotateTransformation;
import com.ds.util.device.XiaomiDevice;

import java.io.IOException;

public class EtbVideoLayout extends RelativeLayout {

    /**
     * Created by initPlayer, together with loadingBar and coverView; all three are null before
     * that call.
     */
    MediaPlayerControl player;
    ProgressBar loadingBar;
    ImageView coverView;


    public EtbVideoLayout(Context context) {
        super(context);
    }

    private Bitmap lastFrame = null;
    /**
     * lastFrame is written on the background thread, and this handler reads it on the main looper,
     * where the Glide load into coverView is started with a rotation by
     * AppConfig.screenOrientation.
     */
    private final Handler frameHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(lastFrame);
            requestBuilder.apply(RequestOptions.bitmapTransform(new RotateTransformation(getContext(), AppConfig.screenOrientation)));
            requestBuilder.into(coverView);
        }
    };


    /**
     * A null bitmap counts as blank. Otherwise pixels are compared with the top-left pixel,
     * scanning only the top-left block of width/s by height/s; a 1920x1080 frame with s of 4 scans
     * 480x270 pixels. Any differing pixel means the frame is not blank.
     */
    private boolean isBlankFrame(Bitmap bitmap, int s) {
        if (bitmap == null) {
            return true;
        }
        int color = bitmap.getPixel(0, 0);
        for (int i = 0; i < bitmap.getWidth() / s; i++) {
            for (int j = 0; j < bitmap.getHeight() / s; j++) {
                if (bitmap.getPixel(i, j) != color) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Runs on the thread started by play. If the near-end frame is missing or blank, it falls back
     * to the frame the retriever chooses itself, and it posts to the handler even when both
     * attempts return null.
     */
    private void loadLastFrame(String src) {
        lastFrame = extractFrameNearEnd(src);
        if (lastFrame == null) {
            lastFrame = extractLastFrame(src);
        }
        frameHandler.sendEmptyMessage(0);
    }

    public Bitmap extractLastFrame(String url) {
        Bitmap bitmap = null;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(url);
            bitmap = mmr.getFrameAtTime();
            mmr.release();
        } catch (IllegalArgumentException | IOException e) {
            Logger.error("getVideoLastFramePic error:" + e);
        }

        return bitmap;
    }

    /**
     * Returns null when the duration metadata is empty, when extraction throws one of the caught
     * exceptions, or when the frame looks blank, so that loadLastFrame falls back.
     */
    public Bitmap extractFrameNearEnd(String src) {
        Bitmap result;
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(src);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                mediaMetadataRetriever.release();
                return null;
            }
            // Duration metadata is in milliseconds, while getFrameAtTime takes microseconds: a
            // duration of 15000 targets (15000-100)*1000 = 14,900,000 µs. OPTION_PREVIOUS_SYNC
            // takes the sync frame at or before that time.
            Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime((Long.parseLong(duration) - 100L) * 1000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
            mediaMetadataRetriever.release();
            if (isBlankFrame(bitmap, 4)) {
                result = null;
            } else {
                result = bitmap;
            }
        } catch (IllegalArgumentException | IOException e) {
            Logger.error("getVideoLastFramePic error:" + e);
            return null;
        }
        return result;
    }

    /**
     * Adds the player, the cover and the spinner in that order, so later children draw over the
     * video; the cover and spinner start hidden. width and height are passed to the player's
     * prepare.
     */
    public void initPlayer(Context context,int width,int height) {
        Logger.info("使用播放器:" + AppConfig.playerType.displayName);
        if (AppConfig.playerType == PlayerType.SYSTEM && !TextUtils.equals("skwtv", "skwtv")) {
            player = new EtbVideoView(context);
        } else {
            player = new IjkVideoView(context);
        }
        RelativeLayout.LayoutParams videoViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoViewLp.addRule(CENTER_IN_PARENT);
        ((View) player).setLayoutParams(videoViewLp);
        player.prepare(context,width,height);
        addView((View) player);

        coverView = new ImageView(context);
        RelativeLayout.LayoutParams coverViewLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        coverView.setLayoutParams(coverViewLp);
        coverView.setVisibility(View.GONE);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(coverView);

        loadingBar = new ProgressBar(context);
        RelativeLayout.LayoutParams progressBarLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBarLP.addRule(CENTER_IN_PARENT);
        loadingBar.setLayoutParams(progressBarLP);
        loadingBar.setVisibility(View.GONE);
        loadingBar.setAlpha(0.4f);
        addView(loadingBar);
    }

    /**
     * Items of type 10 skip the forced looping and the cover-frame extraction in play.
     */
    public boolean isSpecialTag() {
        Object object = getTag();
        return object instanceof MediaItem && ((MediaItem) object).getType() == 10;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /**
     * Uses reference comparison, so an equal but different MediaItem instance does not match.
     */
    public boolean isTagged(MediaItem file) {
        Object object = getTag();
        return object instanceof MediaItem && file == object;
    }

    public ResetListener getCompletionListener() {
        if (player != null) {
            return player.getOnCompletionListener();
        }
        return null;
    }

    public int getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    public View getVideoView() {
        return (View) player;
    }

    public void pausePlayback() {
        if (player != null) {
            player.pause();
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void seekTo(int pos) {
        if (player != null) {
            player.seekTo(pos);
        }
    }

    @SuppressLint("CheckResult")
    public void play(String url, boolean loopPlay, MediaItem tag) {
        if (player == null) {
            return;
        }
        // If this same item finished less than a second ago and is not of type 10, looping is
        // forced on; abs accepts a last-complete time on either side of now.
        if (Math.abs(System.currentTimeMillis() - player.getLastCompleteTime()) < 1000L && !isSpecialTag() && isTagged(tag)) {
            Logger.info("play same video loopPlay =true");
            loopPlay = true;
        }
        // The tag is set before the data source, so the next play call compares against this item.
        setTag(tag);
        player.setDataSource(url, loopPlay);
        HardwareDecodeConfig config = new HardwareDecodeConfig(getContext());
        if ((XiaomiDevice.isOldXiaomi() || !config.isHardwareDecoding()) && coverView != null && !isSpecialTag()) {
            // Extraction runs on a new thread because MediaMetadataRetriever decodes the file
            // synchronously.
            new Thread(()->loadLastFrame(url)).start();
        }
    }

    public void startPlayback() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
    }

    /**
     * focus true hides the spinner and the cover; false shows both, with the cover holding any
     * extracted frame. Nothing happens before initPlayer has created them.
     */
    public void setLoadingVisible(boolean focus) {
        if (coverView == null || loadingBar == null) {
            return;
        }
        loadingBar.setVisibility(focus ? GONE : VISIBLE);
        coverView.setVisibility(focus ? GONE : VISIBLE);
    }

    public void setOnCompletionListener(ResetListener listener) {
        if (player != null) {
            player.setOnCompletionListener(listener);
        }
    }

    public void setOnErrorListener(ChangeListener listener) {
        if (player != null) {
            player.setOnErrorListener(listener);
        }
    }

    public EtbVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EtbVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
