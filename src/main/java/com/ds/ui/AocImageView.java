/*
 * Stacks a video surface under a SlideView overlay and plays a video URL on that surface through
 * one MediaPlayer. Playback waits for the surface: surfaceCreated sets prepared and calls
 * startPlayback, which only acts when the surface exists and a URL is set. When the player reports
 * its first rendered video frame, the overlay is hidden 200 ms later, so the cover image masks the
 * start of the video. release frees the player, so the view cannot play again afterwards.
 */
package com.ds.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

public class AocImageView extends FrameLayout {

    private SurfaceView surfaceView;
    private SlideView slideView;
    private MediaPlayer mediaPlayer;

    /**
     * Becomes true only once the surface exists, because the player cannot be given a display
     * before then.
     */
    private boolean prepared = false;
    private String videoUrl = "";

    public AocImageView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public AocImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AocImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        surfaceView = new SurfaceView(getContext());
        slideView = new SlideView(getContext());

        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        slideView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        addView(surfaceView);
        // The slide view is added second, so it is drawn on top of the video surface until
        // hideSlide makes it invisible.
        addView(slideView);

        mediaPlayer = new MediaPlayer();
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                prepared = true;

                startPlayback();
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });

        // Only the rendering-start event is acted on, and it is what hides the cover overlay.
        mediaPlayer.setOnInfoListener((mp, what, extra) -> onPlayerInfo(mp, what, extra));
    }

    private boolean onPlayerInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //首封面遮挡片刻
            postDelayed(() -> hideSlide(), 200);
        }
        // Returning false reports the info event as not handled.
        return false;
    }

    private void hideSlide() {
        slideView.setVisibility(INVISIBLE);
    }

    private void startPlayback() {
        if (prepared && !TextUtils.isEmpty(videoUrl)) {
            // reset puts the player back in its idle state, which setDataSource requires when an
            // earlier source was already loaded.
            mediaPlayer.reset();

            Uri videoUri = Uri.parse(videoUrl);
            try {
                mediaPlayer.setDataSource(getContext(), videoUri);
                // The display must be attached before start, or video plays with no surface to
                // draw on.
                mediaPlayer.setDisplay(surfaceView.getHolder());
                // prepare is synchronous, so this call returns only once the source is ready or
                // has failed with an exception.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                e.toString();
            }
        }
    }

    /**
     * After this call the MediaPlayer cannot be used again, and the overlay's bitmap is cleared.
     */
    public void release() {
        slideView.setBitmap(null);
        mediaPlayer.release();
    }

    public void setSlideMode(int slideMode) {
        slideView.setSlideMode(slideMode);
    }
}
