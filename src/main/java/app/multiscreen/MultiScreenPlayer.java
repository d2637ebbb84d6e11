/*
 * Plays one cell of a video wall: every device shows its own slice of each program in a batch of
 * templates, as a video in an IjkVideoView or as an image in a SlideView stacked above it.
 * playBatch sorts the templates by start time, and on the server device it hands the batch to a
 * PlaybackScheduler. The overridden listener methods (prepare, playIndex, stop, syncPosition,
 * getPosition, onResyncRequested) are the outside entry points, and most of them move their view
 * work onto the UI thread. Preparing runs prepareProgram. Its load callbacks, onPrepared and
 * onLoaded, cancel a 2 s timeout and report the index through controller.startPlayback. The end of
 * a program goes through onReset, and the server then waits out the gap to the next template.
 * playIndex, playing and playBatch are state shared by all of these paths.
 */
package app.multiscreen;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.audio.ChangeListener;
import app.audio.LanSyncManager;
import app.audio.PlaybackListener;
import app.audio.ResetListener;

import com.ds.batch.AdBatch;
import com.ds.event.BatchFinishEvent;
import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.ui.IjkVideoView;
import com.ds.ui.MediaItem;
import com.ds.ui.Section;
import com.ds.ui.SlideView;
import com.ds.ui.Template;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.ImageLoader;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MultiScreenPlayer
        implements PlaybackListener,
        IMediaPlayer.OnPreparedListener,
        ResetListener,
        ImageLoader.OnLoadListener,
        ChangeListener,
        BooleanCheck {

    private static final String TAG = "Tango";

    /**
     * When set, this matrix replaces both the computed grid crop for images and videoMatrix for
     * videos in every template whose screen type is not "1".
     */
    private Matrix overlayMatrix;

    // 播放列表的index
    private int playIndex = 0;
    // 多屏配置 行列数
    private Point rowColumn;
    // 多屏配置 所处位置
    private Point position;
    // 多屏配置 总屏数
    private int deviceCount;
    //是否初始化过
    private boolean initialized;
    // 是否Server模式
    private boolean server;
    // 是否正在播放
    private boolean playing;
    // 播放视频用的Matrix
    private Matrix videoMatrix;
    // 图片层显示动画
    private ObjectAnimator showAnimator;
    // 图片层隐藏动画
    private ObjectAnimator hideAnimator;
    /**
     * Fades the whole container in and out. animateAlpha rebuilds it on each call after ending any
     * run that is still going.
     */
    private ObjectAnimator alphaAnimator;
    // 播放容器
    private ViewGroup container;
    // 播放节目
    private AdBatch playBatch;
    /**
     * Gets this object as its listener. Only the server calls schedule, and release() shuts it
     * down.
     */
    private PlaybackScheduler batchDispatcher;
    // 视频播放器 使用IjkVideoView
    private IjkVideoView videoView;
    // 图片播放器
    private SlideView slideView;
    // 播放activity
    private HomeActivity activity;
    //控制器(端对端通信)
    private LanSyncManager controller;

    /**
     * The container's context must be a HomeActivity, or the cast throws. check(false) reads the
     * wall layout at once; if that fails, playBatch retries it.
     */
    public MultiScreenPlayer(ViewGroup container) {
        this.container = container;
        this.activity = (HomeActivity) container.getContext();
        batchDispatcher = new PlaybackScheduler(this);
        check(false);
    }

    /**
     * First undoes the view's own stretch to the screen, then rotates by screenOrientation around the
     * screen center, then scales so the frame covers rows*columns screens, then shifts so this
     * device's cell sits on screen.
     */
    private void updateVideoMatrix(int vWidth, int vHeight) {
        // A zero size would make the scale factors below divide by zero. The method then returns
        // and leaves any earlier videoMatrix as it was.
        if (vHeight == 0 || vWidth == 0) {
            Logger.logError("calculateVideoMatrix error:" + vHeight + vWidth);
            return;
        }
        // These factors are how far the view stretches the video to fill the screen. The first
        // postScale divides them back out, so the later steps work in the video's own proportions.
        float scaleXFull = AppConfig.screenWidth / (float) vWidth;
        float scaleYFull = AppConfig.screenHeight / (float) vHeight;
        // 计算屏幕中心
        int centerX = AppConfig.screenWidth / 2;
        int centerY = AppConfig.screenHeight / 2;

        // Only ±90 swaps the axes. 0 and 180 keep the width and height as they are.
        boolean isRotate = Math.abs(AppConfig.screenOrientation) == 90;
        int screenW = isRotate ? AppConfig.screenHeight : AppConfig.screenWidth;
        int screenH = isRotate ? AppConfig.screenWidth : AppConfig.screenHeight;

        // rowColumn.x is the row count and rowColumn.y is the column count. Taking the larger
        // factor makes the frame cover the whole wall and crops the extra on the other axis. For
        // example, with a 1920x1080 screen, a 2x2 wall and a 1920x1080 video, scaleX = 3840/1920 =
        // 2, scaleY = 2160/1080 = 2, so scale = 2.
        float scaleX = screenW * rowColumn.y / (float) vWidth;
        float scaleY = screenH * rowColumn.x / (float) vHeight;
        float scale = Math.max(scaleX, scaleY);

        if (videoMatrix == null) {
            videoMatrix = new Matrix();
        }
        // The matrix is reused from video to video, so earlier transforms must be cleared first.
        videoMatrix.reset();
        // 恢复正常
        videoMatrix.postScale(1 / scaleXFull, 1 / scaleYFull, centerX, centerY);
        // 旋转 画面中心为轴
        videoMatrix.postRotate(AppConfig.screenOrientation, centerX, centerY);

        Logger.debug(TAG, "scale=" + scale + ",scaleX=" + scaleX + ",scaleY=" + scaleY);
        // 放大
        videoMatrix.postScale(scale, scale, centerX, centerY);

        // 计算偏移量
        int rotateDegree = isRotate ? AppConfig.screenOrientation / 90 : 1;

        // Without rotation, offsetX holds the vertical shift, which is why postTranslate swaps the
        // two values. With the 2x2 example at position (1,1): offsetX = (1 - 0.5)*1080 = 540 and
        // offsetY = (1 - 0.5)*1920 = 960. The translate is (960, 540), which moves the frame that
        // was doubled around the center to x 0..3840, so the screen shows its top-left quarter.
        float offsetX = (rowColumn.x / 2.0f - (position.x - 0.5f)) * screenH * rotateDegree;
        offsetX = isRotate ? -offsetX : offsetX;
        float offsetY = (rowColumn.y / 2.0f - (position.y - 0.5f)) * screenW * rotateDegree;

        videoMatrix.postTranslate(isRotate ? offsetX : offsetY, isRotate ? offsetY : offsetX);

        // 根据矩阵缩放

        if (isDirectVideo() && overlayMatrix == null) {
            videoView.setMatrix(videoMatrix);
        }
    }

    /**
     * Returns the wait in seconds before the next program, from the start and end offsets of
     * templates sorted by start; returns 0 with no batch or an index out of range.
     */
    private int getNextDelay() {
        if (playBatch == null) {
            return 0;
        }
        if (playIndex >= playBatch.getItems().size() || playIndex < 0) {
            return 0;
        }

        int templatePosition = playIndex;
        // The modulo wraps the last index back to 0.
        int newIndex = (templatePosition + 1) % playBatch.getItems().size();
        Template template = playBatch.getItems().get(newIndex);
        // With a single template newIndex equals playIndex, and the wait is that template's start
        // offset.
        if (newIndex == playIndex) {  //  只有一个节目的情况
            return template.getStartTime();
        }
        // 标识已经到了批次结尾返回到Batch头进行循环。delay第一个节目的值
        if (playIndex == playBatch.getItems().size() - 1) {
            return playBatch.getItems().get(0).getStartTime();
        }

        int newStart = template.getStartTime();
        Template preTemplate = playBatch.getItems().get(playIndex);
        int previousEnd = preTemplate.getEndTime();

        // For example, if the current template ends at 30 and the next starts at 45, the wait is
        // 15 s. Overlapping templates give zero or a negative wait, and onReset treats that as
        // advancing at once.
        return newStart - previousEnd;
    }

    /**
     * The controller is built once. Its server flag is fixed then, and later layout changes reach
     * it only through setDeviceCount in check.
     */
    private void initController(boolean server) {
        Logger.info(TAG, "initController rowColumn:" + rowColumn.toString() + ",position=" + position.toString() + ",deviceCount=" + deviceCount + ",isServer=" + server);
        if (controller == null) {
            controller = new LanSyncManager(this, server, deviceCount);
        }
    }


    /**
     * Builds the two views once. Adding slideView after videoView stacks the image layer above the
     * video.
     */
    private void initViews() {
        if (videoView == null || slideView == null) {
            videoView = new IjkVideoView(activity);
            slideView = new SlideView(activity);
            slideView.setBackgroundColor(0xFF000000);
            videoView.setOnPreparedListener(this);
            videoView.setOnCompletionListener(this);
            videoView.setOnErrorListener(this);
            videoView.setDisplaySize(activity, AppConfig.screenWidth, AppConfig.screenHeight);
            slideView.setSlideMode(SlideView.DEFAULT_STRIPS);

            // Both layers fade over 500 ms by animating the SlideView's alpha.
            showAnimator = ObjectAnimator.ofFloat(slideView, "alpha", 0f, 1f);
            showAnimator.setDuration(500L);
            hideAnimator = ObjectAnimator.ofFloat(slideView, "alpha", 1f, 0f);
            hideAnimator.setDuration(500L);
            hideAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Drops the bitmap once the image layer is invisible, so that layer holds no
                    // image while hidden.
                    slideView.setBitmap(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            // Any earlier content of the container is discarded before the player's own views go
            // in.
            container.removeAllViews();
            container.addView(videoView);
            container.addView(slideView);
        }
    }


    /**
     * True only when the current template's first item is a video (type 2) and its screen type is
     * "0". It assumes playIndex is in range and that the first section and item exist.
     */
    private boolean isDirectVideo() {
        if (playBatch == null) {
            return false;
        }
        Template template = playBatch.getItems().get(playIndex);
        int type = template.getSections().get(0).getItems().get(0).getType();
        // 2: 视频
        if (type == 2) {
            return TextUtils.equals(template.getScreenType(), "0");
        }
        return false;
    }

    /**
     * videoView takes up the new matrix only at its next prepareProgram. slideView, if it exists,
     * is updated now.
     */
    public void setOverlayMatrix(Matrix overlayMatrix) {
        this.overlayMatrix = overlayMatrix;
        if (slideView != null) {
            slideView.setMatrix(overlayMatrix);
        }
    }


    /**
     * Screen type "1" shows the whole image full-screen. Otherwise the overlay matrix is used if
     * set, or the region for this cell is cut out. prepareProgram calls this with a null view and
     * this object as the load listener; playIndex calls it with slideView and no listener.
     */
    private void showFile(final SlideView v, Template template, String file, ImageLoader.OnLoadListener listener) {
        // 全屏模板1,不设置matrix
        if (TextUtils.equals(template.getScreenType(), "1")) {

            if (v != null) {
                v.updateMatrix();
            }
            ImageLoader.getInstance().loadImageRegion(v, file, listener, null, null);
        } else {
            if (overlayMatrix != null) {
                if (v != null) {
                    v.setMatrix(overlayMatrix);
                }
                ImageLoader.getInstance().loadImageRegion(v, file, listener, null, null);
                return;
            }
            if (v != null) {
                v.updateMatrix();
            }
            boolean isRotate = Math.abs(AppConfig.screenOrientation) == 90;
            int screenW = AppConfig.screenWidth;
            int screenH = AppConfig.screenHeight;
            if (isRotate) {
                screenW = AppConfig.screenHeight;
                screenH = AppConfig.screenWidth;
            }
            // source spans the whole wall in pixels, and destination is this device's cell. For
            // example, with 1920x1080 screens, 2 rows by 3 columns and position (2,3): source is
            // (0,0,5760,2160) and destination is (3840,1080,5760,2160).
            int wid = screenW * rowColumn.y;
            int hei = screenH * rowColumn.x;
            Rect source = new Rect(0, 0, wid, hei);
            Rect destination = new Rect(
                    (position.y - 1) * screenW,
                    (position.x - 1) * screenH, position.y * screenW,
                    position.x * screenH);
            ImageLoader.getInstance().loadImageRegion(v, file, listener, source, destination);
        }
    }

    /**
     * 任务超时 立马执行下一个任务
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            String file = "";
            container.removeCallbacks(timeoutRunnable);
            playNext();
            try {
                // This is read after playNext, so the logged file is the program now being
                // prepared.
                file = playBatch.getItems().get(playIndex).getSections().get(0).getItems().get(0).getLocalPhoto();
            } catch (Exception e) {
            }
            Logger.error(TAG, "Server准备超时,file=" + file);
        }
    };

    /**
     * Cancels every pending runnable and shuts down the scheduler, the controller and the player.
     * It does not reset playing and does not fade the container.
     */
    public void release() {
        container.removeCallbacks(timeoutRunnable);
        container.removeCallbacks(advanceRunnable);
        if (slideView != null) {
            slideView.removeCallbacks(completeRunnable);
        }
        batchDispatcher.release();
        if (controller != null) {
            controller.onSyncStop();
            controller.reset();
        }
        if (videoView != null) {
            videoView.stop();
            videoView.release(true);
        }
    }

    /**
     * Prepares the current index and arms the 2.5 s fallback. If playIndex has not begun a program
     * by then, switchRunnable calls stop.
     */
    public void startAutoPlay() {
        if (!playing) {
            prepareCurrent();
            container.removeCallbacks(switchRunnable);
            container.postDelayed(switchRunnable, 2500L);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void playBatch(AdBatch batch) {
        Logger.info(TAG, "playBatch:" + batch);
        // A null batch stops any batch that is playing. With nothing playing it is ignored.
        if (batch == null) {
            if (playBatch != null) {
                playBatch = null;
                stopBatch();
                Logger.warn(TAG, "empty batch stop play");
            }
            return;
        }
        // Resending the batch that is already playing (same ad id) is ignored, which also makes
        // the replay from check(true) do nothing while playing.
        if (playing && playBatch != null && TextUtils.equals(playBatch.getAdId(), batch.getAdId())) {
            Logger.warn(TAG, "same batch drop");
            return;
        }
        // The batch is stored before the layout check, so a later check(true) can replay it.
        playIndex = 0;
        playBatch = batch;
        if (!initialized && !check(false)) {
            Logger.warn(TAG, "设备多屏位置信息未知");
            return;
        }
        List<Template> templates = batch.getItems();
        if (templates == null || templates.isEmpty()) {
            Logger.warn(TAG, "empty play List");
            return;
        }

        Logger.warn(TAG, "play multi batch" + "========" + batch.getAdId());
        initViews();
        initController(server);
        // Sorts the batch's own list in place, so every index used afterwards follows start order.
        Collections.sort(templates, new Comparator<Template>() {
            @Override
            public int compare(Template o1, Template o2) {
                return o1.getStartTime() - o2.getStartTime();
            }
        });
        // Only the server starts the schedule. Other devices act only when their entry points are
        // called.
        if (server) {
            batchDispatcher.schedule(playBatch);
        }
    }

    /**
     * 切换到普通节目
     */
    Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            Utils2.logWarn(TAG, "播放超时，切换到普通节目");
            stop();
        }
    };

    /**
     * 停止播放
     */
    public void stopBatch() {
        // The views and the controller may not exist yet if playBatch returned early.
        if (videoView != null) {
            videoView.stop();
            videoView.release(true);
        }
        container.removeCallbacks(advanceRunnable);
        if (slideView != null) {
            slideView.removeCallbacks(completeRunnable);
        }
        container.removeCallbacks(timeoutRunnable);
        container.removeCallbacks(switchRunnable);
        // Only the server sends a stop to the controller before resetting it.
        if (server && controller != null) {
            controller.sendStop();
            controller.reset();
        }
        // stop() does the fade-out and the BatchFinishEvent, and only if a program was playing.
        stop();
    }

    /**
     * 请求同步
     */
    @Override
    public void onPrepareTimeout() {
        // Assumes the controller has been built, which happens only in playBatch.
        controller.requestResync();
    }

    /**
     * onReset posts this after a long gap, and onResyncRequested runs it at once.
     */
    Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            playNext();
        }
    };

    @Override
    public boolean check(boolean rePlay) {
        String rowColumnStr = DeviceInfo.getRowColumn();
        String posStr = DeviceInfo.getMultiScreenPosition();
        if (TextUtils.isEmpty(posStr) || TextUtils.isEmpty(rowColumnStr)) {
            Logger.warn(TAG, "多屏信息为空" + posStr);
            return false;
        }
        rowColumn = DeviceInfo.getRowColumnSize();
        position = DeviceInfo.getMultiScreenPositionSize();
        if (rowColumn == null || position == null) {
            Logger.error(TAG, "获取多屏位置失败");
            return false;
        }
        server = DeviceInfo.isServerDevice();
        deviceCount = DeviceInfo.getDeviceCount();
        videoMatrix = new Matrix();
        if (controller != null) {
            controller.setDeviceCount(deviceCount);
        }
        initialized = true;
        // The replay is posted to the UI thread because playBatch touches views.
        if (rePlay && playBatch != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playBatch(playBatch);
                }
            });
        }
        return true;
    }

    /**
     * Posted on slideView for an image's duration, so the end of an image goes through the same
     * path as the end of a video.
     */
    Runnable completeRunnable = new Runnable() {
        @Override
        public void run() {
            onReset();
        }
    };

    @Override
    public void onReset() {
        int delay = getNextDelay() * 1000;
        Logger.debug(TAG, playIndex + " onComplete next wait:" + delay);
        if (server) {
            if (delay > 1000) {
                controller.sendStop();
                container.removeCallbacks(advanceRunnable);
                container.postDelayed(advanceRunnable, delay);
            } else {
                playNext();
            }
        }
        // 切换普通节目
        container.removeCallbacks(switchRunnable);
        container.postDelayed(switchRunnable, 2500L);
    }

    @Override
    public void syncPosition(final double pts) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoView.isPlaying()) {
                    videoView.setCurrentPts(pts);
                }
            }
        });
    }

    @Override
    public void onChanged() {
        Logger.debug(TAG, "多屏视频播放异常play video error");
        onReset();
    }

    @Override
    public double getPosition() {
        if (videoView.isPlaying() && videoView.getVisibility() == View.VISIBLE) {
            double pts = videoView.getCurrentPts();
            int duration = videoView.getDuration() / 1000;
            Logger.debug(TAG, "duration=" + duration + ",currentPts=" + pts);
            if (Double.isNaN(pts) || (pts - duration) > 10) {
                Logger.error(TAG, "视频pts异常，超出duration,currentPts=" + pts + ",duration=" + duration);
                onReset();
            } else {
                return pts;
            }
        }
        return Double.MAX_VALUE;
    }

    @Override
    public void onLoaded() {
        Logger.debug(TAG, "image onPrepared");
        container.removeCallbacks(timeoutRunnable);
        notifyControllerReady();
    }

    @Override
    public void playIndex(final int index) {
        if (playBatch == null) {
            Logger.warn(TAG, "播放多屏节目失败： mPlayBatch == null");
            return;
        }
        if (index < 0 || index >= playBatch.getItems().size()) {
            Logger.error(TAG, "播放多屏节目失败： start failed index out of size:" + index);
            return;
        }
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (playBatch == null) {
                    Logger.warn(TAG, "播放多屏节目失败： mPlayBatch == null");
                    return;
                }
                // 取消切换普通节目
                container.removeCallbacks(switchRunnable);

                playIndex = index;
                slideView.removeCallbacks(completeRunnable);
                playing = true;
                activity.stopAll();
                animateAlpha(1.0f);
                Template template = playBatch.getItems().get(playIndex);
                Section section = template.getSections().get(0);
                MediaItem item = section.getItems().get(0);
                int type = item.getType();
                Logger.info(TAG, playIndex + " start:" + item.getLocalPhoto());
                // 2: 视频, 1: 图片
                if (type == 2) {
                    // A video that is not prepared is not started. The controller is asked to
                    // resync instead.
                    if (!videoView.isPrepared()) {
                        Logger.error(TAG, "播放异常:videoView未准备");
                        controller.requestResync();
                        return;
                    }
                    videoView.start();
                    videoView.setVisibility(View.VISIBLE);
                    // 延迟隐藏图片层
                    videoView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            videoView.setVisibility(View.VISIBLE);
                            if (slideView.getAlpha() == 1) {
                                hideAnimator.start();
                            }
                        }
                    }, 200);
                } else if (type == 1) {
                    // Stops any running video so that only the image is shown.
                    videoView.stop();
                    showFile(slideView, template, item.getLocalPhoto(), null);
                    if (slideView.getAlpha() == 0) {
                        showAnimator.start();
                    }
                    // The display time comes from the template's offsets, with a floor of 1 s. For
                    // example, start 10 and end 10 gives 0 ms, which becomes 1000 ms.
                    int wait = (template.getEndTime() - template.getStartTime()) * 1000;
                    wait = wait >= 1000 ? wait : 1000;
                    slideView.postDelayed(completeRunnable, wait);
                }
            }
        });
    }

    @Override
    public void stop() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playing) {
                    container.removeCallbacks(switchRunnable);
                    videoView.stop();
                    videoView.release(true);
                    animateAlpha(0f);
                    playing = false;
                    EventBus.getDefault().post(new BatchFinishEvent(null, true));
                }
            }
        });
    }

    private void animateAlpha(final float alpha) {
        // end() finishes a running fade at once, so its listener cleans up before the new fade
        // starts from the current alpha.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }
        // No animator is built if the container already has the target alpha.
        if (container.getAlpha() == alpha) {
            return;
        }
        alphaAnimator = ObjectAnimator.ofFloat(container, "alpha", container.getAlpha(), alpha);
        alphaAnimator.setStartDelay(100L);
        alphaAnimator.setDuration(500L);
        alphaAnimator.start();
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (Float.compare(alpha, 1.0f) == 0) {

                    return;
                }
                // 切换到普通任务，隐藏多屏层
                if (Float.compare(alpha, 0.0f) == 0) {

                    slideView.setAlpha(0f);
                    slideView.setBitmap(null);
                    if (videoView.getVisibility() == View.VISIBLE) {
                        videoView.setVisibility(View.GONE);
                    }
                    return;
                }
                // 透明度异常
                Logger.error(TAG, "onAnimationEnd透明度异常=" + alpha);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onResyncRequested() {
        if (server) {
            container.removeCallbacks(advanceRunnable);
            if (slideView != null) {
                slideView.removeCallbacks(completeRunnable);
            }
            activity.runOnUiThread(advanceRunnable);
        }
    }

    /**
     * Reports the index just prepared. The controller must exist.
     */
    private void notifyControllerReady() {
        controller.startPlayback(playIndex);
    }

    @Override
    public boolean prepare(final int index) {
        if (playBatch == null) {
            Logger.warn(TAG, "准备多屏节目失败： mPlayBatch == null");
            return false;
        }
        if (index < 0 || index >= playBatch.getItems().size()) {
            Logger.warn(TAG, "准备多屏节目失败： index out of size" + index);
            return false;
        }
        MediaItem item = playBatch.getItems().get(index).getSections().get(0).getItems().get(0);
        String file = item.getLocalPhoto();
        if (!new File(file).exists()) {
            // 文件不存在
            return false;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                prepareProgram(index);
            }
        });
        return true;
    }

    /**
     * A null batch ends playback. Otherwise the index wraps; for example, with 3 templates, index
     * 2 becomes 0.
     */
    private void playNext() {
        if (playBatch == null) {
            Logger.error(TAG, "server准备节目失败:mPlayBatch == null");
            stop();
            return;
        }
        container.removeCallbacks(advanceRunnable);
        int nextPosition = (playIndex + 1) % playBatch.getItems().size();
        playIndex = nextPosition;
        prepareCurrent();
    }

    /**
     * Sets playIndex even when the file is missing. In that case no load callback follows, and the
     * 2 s timeout moves playback on.
     */
    private void prepareProgram(int index) {
        if (playBatch == null) {
            Logger.error(TAG, " prepareProgramFile empty batch");
            return;
        }
        if (index < 0 || index >= playBatch.getItems().size()) {
            Logger.error(TAG, " prepare failed index out of size:" + index);
            return;
        }
        playIndex = index;
        Template template = playBatch.getItems().get(playIndex);
        Section section = template.getSections().get(0);
        MediaItem item = section.getItems().get(0);
        String file = item.getLocalPhoto();
        int type = item.getType();
        if (!new File(file).exists()) {
            Logger.error(TAG, " 多屏文件不存在：" + file);
            return;
        }

        Logger.debug(TAG, "prepare Program: " + playIndex + " file=" + file);
        // 2: 视频, 1: 图片
        if (type == 2) {
            // Screen type "1" plays the video full-screen. Otherwise the overlay matrix or the
            // grid matrix is used until onPrepared recomputes it from the real video size.
            if (TextUtils.equals(template.getScreenType(), "1")) {
                videoView.resetMatrix(true);
            } else {
                videoView.setMatrix(overlayMatrix != null ? overlayMatrix : videoMatrix);
            }
            videoView.openVideo(file, false);
        } else if (type == 1) {
            // The image is only preloaded here, with no view. onLoaded then reports it ready.
            showFile(null, template, file, this);
        }
    }

    /**
     * The finally block posts the 2 s timeout even when preparing throws.
     */
    private boolean prepareCurrent() {
        try {
            prepareProgram(playIndex);
            return true;
        } catch (Exception e) {
            Logger.error(TAG, "Server准备失败----" + e);
        } finally {
            container.postDelayed(timeoutRunnable, 2000L);
        }
        return false;
    }

    @Subscribe
    public void onNetEvent(NetEvent event) {
        // Only NET_AVAILABLE is handled. It restarts syncing once a controller exists.
        switch (event.getCommand()) {
            case "NET_AVAILABLE":
                if (controller != null) {
                    controller.onSyncStart();
                }

                break;
        }
    }

    /**
     * Null until playBatch has built the views.
     */
    public IjkVideoView getVideoView() {
        return videoView;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Logger.debug(TAG, "video onPrepared");
        int vHeight = mp.getVideoHeight();
        updateVideoMatrix(mp.getVideoWidth(), vHeight);
        container.removeCallbacks(timeoutRunnable);
        notifyControllerReady();
    }


}
