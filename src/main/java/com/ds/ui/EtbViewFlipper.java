/*
 * Rotates a list of media items through one screen area, showing each in a child view that is
 * created on first use: a slide image, a GIF, a video layout, a web layout or an EZUIPlayer
 * stream, chosen by the item's type in playAd. Timing runs through the injected handler, where
 * scheduleNext keeps at most one what-0 message tagged with this flipper, and video completion
 * calls playNext through CompletionListener. setAdList must supply items before playCurrent,
 * playNext or playPrevious do anything. While paused, playNext and playPrevious park a message
 * that resumePlay sends, and playMatchingAd can pin one item through forcePlay so that rotation
 * reports finished to FlipListener instead of wrapping.
 */
package com.ds.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ds.event.Pauseable;
import com.ds.launcher.HomeActivity;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.ImageLoader;
import com.ds.util.Logger;
import com.ds.util.Utils2;
import com.ezvizuikit.open.EZUIPlayer;

import app.audio.ChangeListener;
import app.audio.MusicPlayer;
import app.audio.ResetListener;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

@SuppressLint({ "NewApi" })
public class EtbViewFlipper extends ViewFlipper implements View.OnTouchListener,
		GestureDetector.OnGestureListener, ChangeListener,Pauseable,EZUIPlayer.EZUIPlayerCallBack {

	private boolean enabled = true;
	private EtbVideoLayout videoLayout;// 视频播放
	private List<MediaItem> adItems;// 广告列表
	// Index into adItems of the item on screen; playNext and playPrevious wrap it modulo the list
	// size unless forcePlay is set.
	private int currentIndex;// 当前播放广告索引
	private GestureDetector gestureDetector;
	private boolean finished = false;
	private HomeActivity homeActivity;
	private GifImageView gifView;// 动图
	private Handler handler;
	private FlipListener flipListener;
	private SlideView slideView; //主图或者封面详情
	private WebViewLayout webLayout;
	private PlayErrorListener playErrorListener;
	private Section playArea;//item对应的播放分区
	// True while playMatchingAd has pinned one item; playNext and playPrevious then keep
	// currentIndex and report finished instead of moving on.
	private boolean forcePlay;
	// Set only by playSlideWithRect to now plus extraDelay, so getCurrentAdPosition counts elapsed
	// time from the end of the extension.
	private long adStartTime;
	// Extra milliseconds added once to the next type-1 slide; playNext, playPrevious and
	// playCurrent reset it to 0 after playing an item.
	private int extraDelay;
	// 60000 ms, the fixed duration for type 13 and 14 slides, which ignore the item's repeat
	// count.
	private int defaultDuration = 60 * 1000;
	private int duration;
	private Rect srcRect;
	private Rect dstRect;
	// Message parked while paused or after reporting finished; resumePlay sends it and pausePlay
	// drops it.
	private Message pendingMessage;
	private String batchNo;
	private boolean paused;
	private EZUIPlayer ezPlayer;
	/**
	 * 开启新任务
	 */
	private SwitchRunnable switchTask;

	public EtbViewFlipper(Context context) {
		super(context);
	}

	public EtbViewFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	// Bridges a video's end to the flipper: each reset advances the rotation through playNext,
	// which honours pause and end-of-list handling.
	public static class CompletionListener implements ResetListener {
		int playCount = 0;
		EtbViewFlipper flipper;
		View layout;


		public CompletionListener(View layout, EtbViewFlipper flipper) {
			this.layout = layout;
			this.flipper = flipper;
		}

		@Override
		public void onReset() {
			Utils2.logDebug("EtbViewFlipper","onCompletion playCount = " + playCount + ", videoPlayArea = "+flipper );
			if (flipper != null) {
				flipper.playNext();
			} else{
				Utils2.logDebug("EtbViewFlipper","videoPlayArea is null when video complete!");
			}
			
			
		}
	}

	/**
	 * 开启新视频切换任务
	 * 
	 */
	private class SwitchRunnable implements Runnable {
		private EtbVideoLayout layout;

		public SwitchRunnable(EtbVideoLayout layout) {
			this.layout = layout;
		}

		@Override
		public void run() {
			if (layout != null) {
				layout.setLoadingVisible(true);
				try {
					// A null listener passes the cast and gets a CompletionListener; a listener of
					// another ResetListener type throws, is logged, and playback still starts
					// below.
					if ((CompletionListener) layout.getCompletionListener() == null) {
						layout.setOnCompletionListener(new CompletionListener(layout, EtbViewFlipper.this));
					}
				} catch (ClassCastException e) {
					Utils2.logDebug("EtbViewFlipper","startToSwtich - getCompletionListener - ClassCastException");
				}
				layout.startPlayback();
				
			}
		}
	}

	/**
	 * 开始新调度切换任务
	 */
	public void scheduleSwitch(EtbVideoLayout layout) {
		if (layout != null) {
			switchTask = new SwitchRunnable(layout);
			getHandler().postDelayed(switchTask, 0);
		}
	}

	// Only this constructor assigns handler and flipListener, which scheduleNext,
	// stopVideoAndCancel and playNext rely on.
	public EtbViewFlipper(HomeActivity activity, Handler handler,
			FlipListener flipListener) {
		this(activity);
		this.handler = handler;
		this.flipListener = flipListener;
		initialize(activity);

	}

	// Long-click and the touch listener route touches to the gesture detector, whose onFling
	// advances items; calcRects fixes the split-screen crop once here.
	public void initialize(HomeActivity activity) {
		homeActivity = activity;
		setLongClickable(true);
		setOnTouchListener(this);
		gestureDetector = new GestureDetector(activity, this);
		gestureDetector.setIsLongpressEnabled(true);
		calcRects();
	}

	// Type 14: shows a slide for defaultDuration, using the big photo when showType is 0 and
	// overlaying product info only for a non-zero product id.
	private void showSlideAd(MediaItem media) {
		ensureSlideView(homeActivity);
		if (getCurrentView() != slideView) {
			showView(slideView);
		}
		slideView.reset();
		String path = media.getLocalPhoto();

		if (media.getContentInfo().getShowType()==0){
			//大图
			path = media.getLocalBigPhoto();
		}
		slideView.setSlideMode(SlideView.DEFAULT_STRIPS);
		//设置商品信息
		if (media.getContentInfo().getProductId()!=0){
			slideView.setProductInfo(media.getContentInfo().getX(),media.getContentInfo().getY(),
					media.getContentInfo().getWidth(),media.getContentInfo().getHeight(),
					media.getContentInfo().getProductId(),media.getContentInfo().getTextColor(),
					media.getContentInfo().getUnitPrice());
		}
		// Scheduled after showView and before the early return, so the timer restarts even when
		// the same image is already loaded; showView cancels any earlier timer.
		scheduleNext(defaultDuration);
		// The tag holds the local photo, not the chosen path, so a repeat of the same item keeps
		// the loaded bitmap.
		if (slideView.getTag() instanceof String) {
			if (TextUtils.equals((String) slideView.getTag(), media.getLocalPhoto()))
				return;
		}

		slideView.setTag(media.getLocalPhoto());
		ImageLoader.getInstance().loadImage(slideView, path);

	}

	// Type 11: plays a GIF for repeatCount seconds, for example 15 gives 15000 ms, reusing the
	// drawable when the same file is already loaded.
	private void playGif(MediaItem media) {
		ensureGifView(homeActivity);

		try {

			if (gifView.getTag() != null) {
				if (TextUtils.equals((String) gifView.getTag(), media.getLocalPhoto())) {
					Drawable drawable = gifView.getDrawable();
					if (drawable != null && drawable instanceof GifDrawable) {
						if (!((GifDrawable) drawable).isPlaying()) {
							((GifDrawable) drawable).start();
						}
					}
					showView(gifView);
					scheduleNext(media.getRepeatCount() * 1000);
					return;
				}
			}

			GifDrawable pinkDrawable = new GifDrawable(						
					media.getLocalPhoto());
			// A loop count of 0 makes GifDrawable repeat without end; the item's duration comes
			// only from scheduleNext.
			pinkDrawable.setLoopCount(0);
			gifView.setTag(media.getLocalPhoto());
			gifView.setImageDrawable(pinkDrawable);
			pinkDrawable.start();

			showView(gifView);
		} catch (Exception e) {
			Utils2.logError("EtbViewFlipper","play gif failed", e);
		}
		// Also reached after a decode failure, so a broken GIF still hands over to the next item.
		scheduleNext(media.getRepeatCount() * 1000);		
	}
	/**
	 * 分屏显示主图
	 * 
	 * @param media
	 */
	private void playSlideWithRect(MediaItem media) {
		ensureSlideView(homeActivity);
		if (getCurrentView() != slideView) {
			showView(slideView);
		}
		slideView.reset();
		MusicPlayer.getInstance().play(adItems.hashCode(), media.getLabel());
		slideView.setSlideMode(media.getIndex());
		adStartTime = System.currentTimeMillis() + extraDelay;
		// Worked example: repeatCount 10 with extraDelay 300000 schedules the next item after
		// 310000 ms.
		scheduleNext(media.getRepeatCount() * 1000 + extraDelay);
		if (slideView.getTag() instanceof String) {
			if (TextUtils.equals((String) slideView.getTag(), media.getLocalPhoto()))
				return;
		}
		slideView.setTag(media.getLocalPhoto());

		if (srcRect != null && dstRect != null) {
			// Fresh Rect copies are handed to the loader so the shared srcRect and dstRect fields
			// keep their values.
			ImageLoader.getInstance().loadImageRegion(slideView, media.getLocalPhoto(), null, new Rect(srcRect),
					new Rect(dstRect));
		} else {
			ImageLoader.getInstance().loadImage(slideView, media.getLocalPhoto());
		}

	}

	/**
	 * 直播流
	 */
	private void playVideoLayout(MediaItem media) {
		ensureVideoLayout(homeActivity);
		if (getCurrentView() != videoLayout) {
			videoLayout.play(media.getContentJson(), false, media);
			videoLayout.setLoadingVisible(true);
			showView(videoLayout);
		} else {
			videoLayout.play(media.getContentJson(), false, media);
			videoLayout.setLoadingVisible(true);
			videoLayout.startPlayback();
		}
		scheduleNext(media.getRepeatCount() * 1000);
	}
	/**
	 * 直播流
	 */
	private void playEzopenVideo(MediaItem media) {
		recreatePlayer();
		Utils2.logDebug("EtbViewFlipper","setUrl ="+media.getContentJson()+" duration="+media.getRepeatCount());
		ezPlayer.setUrl(media.getContentJson());
		showView(ezPlayer);
		scheduleNext(media.getRepeatCount() * 1000);
	}

	/**
	 * 显示含售罄商品的主图
	 */
	private void showSlideWithSoldOut(MediaItem media) {
		ensureSlideView(homeActivity);
		if(getCurrentView() != slideView) {
			showView(slideView);
		}
		
		String path = media.getLocalPhoto();
		if (media.getContentInfo().getShowType()==0){
			//大图
			path = media.getLocalBigPhoto();
		}
		slideView.setSlideMode(SlideView.DEFAULT_STRIPS);
		try {
			slideView.reset();
			String soldOutPath = (String) AppConfig.imageSettings.get(path);
			if ("sold_out".equals(soldOutPath)) {
				slideView.setSoldOut(true);
			} else if (!TextUtils.isEmpty(soldOutPath)) {
				path = soldOutPath;
			}
		} catch (Exception e) {
			// 读取配置失败时按原图显示
		}
		scheduleNext(defaultDuration);
		// Compared with the local photo and not the replacement path, so a new replacement for the
		// same item is not loaded while the tag matches.
		if (slideView.getTag() instanceof String) {
			if (TextUtils.equals((String) slideView.getTag(), media.getLocalPhoto()))
				return;
		}

		slideView.setTag(media.getLocalPhoto());

		ImageLoader.getInstance().loadImage(slideView, path);
	}
	/**
	 * 显示直播视频
	 * 
	 * @param media
	 */
	private void playLiveVideo(MediaItem media) {
		ensureVideoLayout(homeActivity);
		if (getCurrentView() != videoLayout) {
			videoLayout.play(media.getLocalPhoto(), false, media);
			showView(videoLayout);

		} else {
			videoLayout.play(media.getLocalPhoto(), false, media);
			videoLayout.startPlayback();
		}
		homeActivity.getSwitchController().onLivePlay();

	}

	// Type 9: loads the URL from the content string; an empty URL still shows the web layout and
	// schedules the next item so the rotation keeps moving.
	private void showWeb(MediaItem media) {
		ensureWebLayout(homeActivity);//preload webview
		String url = media.getContentJson();
		
		if (TextUtils.isEmpty(url) || webLayout == null) {
			Utils2.logWarn("EtbViewFlipper","show web error:" + url);
			showView(webLayout);
			scheduleNext(media.getRepeatCount() * 1000);
			return;
		}
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		// Identity check: the same MediaItem object keeps its loaded page and init script, and a
		// different item reloads.
		if (webLayout.getTag() != media) {
			webLayout.setInitJavascript(media.getTag());
			webLayout.setTag(media);
			webLayout.loadUrl(url);
		}
		if (media.getIndex() > 0) {
			webLayout.setInitialScale(media.getIndex());
		}
		showView(webLayout);
		scheduleNext(media.getRepeatCount() * 1000);
	}

	private void clearAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			view.clearAnimation();
		}
	}

	// removeMessages matches obj by identity, so only this flipper's timer is replaced when
	// several flippers share the handler.
	private void scheduleNext(int duration) {
		handler.removeMessages(0, this);
		Message message = handler.obtainMessage(0, this);
		handler.sendMessageDelayed(message, duration);
	}

	/**
	 * 播放指定广告
	 * 
	 * @param view
	 */
	private void showView(View view) {
		stopVideoAndCancel();
		View currentView = getCurrentView();
		if (currentView != null && currentView instanceof EtbVideoLayout && switchTask != null){
			getHandler().removeCallbacks(switchTask);
		}
		if (view == currentView){
			if (getCurrentView() != null && getCurrentView() == videoLayout) {
				scheduleSwitch(videoLayout);
			}
			return;
		} 
		// Focus is turned off around the child switch and restored afterwards.
		boolean focusable = isFocusable();
		if (focusable) {
			setFocusable(false);
			setFocusableInTouchMode(false);
		}
		if (view != null) {
			setDisplayedChild(indexOfChild(view));
		} else {
			// A null view just advances to the next child in ViewFlipper order.
			showNext();
		}
		if (focusable) {
			setFocusable(true);
			setFocusableInTouchMode(true);
		}
		// While paused the new child is shown but video start is deferred; resumePlay starts the
		// video layout.
		if (paused) {
			return;
		}
		if (getCurrentView() != null && getCurrentView() == videoLayout) {
			scheduleSwitch(videoLayout);
		}

	}

	/**
	 * 每次播放前先销毁播放器后再创建。
	 */
	private void recreatePlayer() {
		if (ezPlayer != null) {
			ezPlayer.releasePlayer();
			ezPlayer.stopPlay();
			removeView(ezPlayer);
			ezPlayer = null;
		}
		com.ezvizuikit.open.EZUIKit.initWithAppKey(homeActivity.getApplication(), "YOUR_APP_KEY");
		//设置开放平台申请到的accessToken参数
		com.ezvizuikit.open.EZUIKit.setAccessToken("YOUR_ACCESS_TOKEN");
		ezPlayer = new EZUIPlayer(homeActivity);
		ezPlayer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ezPlayer.setCallBack(this);
		addView(ezPlayer);
	}

	// The ensure methods each create their view once and add it as a child; showView finds it by
	// indexOfChild, so creation order does not matter.
	private void ensureGifView(Context context) {
		if (gifView != null) {
			return;
		}
		gifView = new GifImageView(context);
		gifView.setScaleType(ImageView.ScaleType.FIT_XY); // set full screen
		addView(gifView);
	}

	private void ensureSlideView(Context context) {
		if (slideView != null) {
			return;
		}
		slideView = new SlideView(context);
		slideView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(slideView);
	}

	private void ensureVideoLayout(Context context) {
		if (videoLayout != null) {
			return;
		}

		videoLayout = new EtbVideoLayout(context);
		videoLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Uses this flipper's layout params, so they must be set before the first video item
		// plays.
		videoLayout.initPlayer(context, getLayoutParams().width, getLayoutParams().height);
		// Completion advances the rotation, and this flipper as error listener gets onChanged.
		videoLayout.setOnCompletionListener(new CompletionListener(videoLayout, this));
		videoLayout.setOnErrorListener(this);
		addView(videoLayout);
	}

	/**
	 * 制作只有一个网页的分区
	 */
	private void ensureWebLayout(Context context) {
		if (webLayout != null) {
			return;
		}
		webLayout = new WebViewLayout(context);
		webLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(webLayout);
	}

	// Cancels this flipper's timer and stops only the player of the child on screen, leaving
	// hidden children as they are.
	public void stopVideoAndCancel() {
		handler.removeMessages(0, this);
		View currentView = getCurrentView();
		if (currentView != null) {
			if (currentView instanceof EtbVideoLayout) {
				EtbVideoLayout etbVideoLayout = (EtbVideoLayout) currentView;
				if (etbVideoLayout.player != null) {
					etbVideoLayout.stopPlayback();
				}
			} else if (currentView == ezPlayer) {
				ezPlayer.stopPlay();
			}
		}
	}

	/**
	 * 播放对应媒体
	 * 
	 * @param media
	 */
	private void playAd(MediaItem media) {
		// A disabled flipper or null item does nothing; an unknown type also shows nothing and
		// schedules no next message.
		if (!enabled || media == null) {
			return;
		}
		int type = media.getType();
		// Only type 1 plays music, so every other type pauses the music tied to this list.
		if (type != 1) {
			MusicPlayer.getInstance().pause(adItems.hashCode());
		}
		
		switch (type) {
		case 1:
			playSlideWithRect(media);
			break;
		case 2:
			playLiveVideo(media);
			break;
		case 9:
			// web
			showWeb(media);
			break;
		case 10:
			if (!TextUtils.isEmpty(media.getContentJson()) && media.getContentJson().startsWith("ezopen")) {
				playEzopenVideo(media);
			} else {
				playVideoLayout(media);
			}
			break;
		case 11:
			playGif(media);
			break;
		case 13:
			showSlideWithSoldOut(media);
			break;
		case 14:
			showSlideAd(media);
			break;
		}
	}

	// A null or empty list leaves the previous list and index unchanged; a new list resets the
	// index to 0 but starts nothing, so playCurrent must follow.
	public void setAdList(List<MediaItem> adList) {
		if (adList == null || adList.isEmpty()) {
			// TODO handler error
		} else {
			this.adItems = adList;
			currentIndex = 0;
			StringBuilder builder = new StringBuilder();
			for (int j = 0; j < adList.size(); j++) {
				builder.append(adList.get(j).getFileName());
				builder.append("\n");
			}
			Logger.info("adv List =" + builder.toString());
		}
	}

	public void disable() {
		this.enabled = false;
	}

	public void enable() {
		this.enabled = true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public boolean isFinished() {
		return finished;
	}

	// Starts again from item 0, though playCurrent may still pin another item through
	// playMatchingAd.
	public void restart() {
		finished = false;
		currentIndex = 0;
		playCurrent();
	}

	/**
	 * 暂停
	 */
	public void stopMedia() {
		if (videoLayout != null) {
			videoLayout.stopPlayback();
		}
		if (slideView != null) {
			slideView.setBitmap(null); // release bitmap
		}
		if (gifView != null) {
			Drawable dw = gifView.getDrawable();
			if (dw != null && dw instanceof GifDrawable) {
				((GifDrawable) dw).stop();
			}
		}
		if (ezPlayer!=null){
			ezPlayer.stopPlay();
		}
	}

	/**
	 * 清理
	 */
	public void release() {
		clearAnimations();
		if (videoLayout != null) {
			videoLayout.stopPlayback();
			if (videoLayout.getVideoView() instanceof IjkVideoView) {
				((IjkVideoView) videoLayout.getVideoView()).setMatrix(null);
			}
		}
		if (slideView != null) {
			slideView.setBitmap(null);
		}
		adItems = null;
		currentIndex = 0;
		forcePlay = false;
		setFinished(false);
		
	}

	public void restartIfFinished() {
		if (finished) {
			currentIndex = 0;
			playCurrent();
		}
	}

	/**
	 * 根据收到的消息调整播放进度
	 * @param playIndex
	 * @param playTime
	 */
	public void syncPlayback(int playIndex, int playTime) {
		Logger.debug("index=" + playIndex + "，time =" + playTime);
		if(adItems != null && !adItems.isEmpty() && playIndex < adItems.size() && playIndex >= 0) {
			MediaItem adItem = adItems.get(playIndex);

			if (currentIndex != playIndex) {
				playAd(adItem);
				currentIndex = playIndex;
			}
			int type = adItem.getType();
			switch (type) {
			case 1:
				// Worked example: repeatCount 10 and playTime 4000 reschedule after 6000 ms; when
				// playTime has already passed the duration, the timer set by playAd stays.
				int imageDuration = adItem.getRepeatCount() * 1000;
				if (slideView != null) {
					if (imageDuration > playTime) {
						scheduleNext(imageDuration - playTime);
					}
				}
				break;
			case 2:
				if (videoLayout != null) {
					long progress = videoLayout.getCurrentPosition();
					Logger.debug("seekTo=" + playTime + "，误差 =" + (progress - playTime));
					// Seeks only when the drift exceeds 200 ms, landing 30 ms past the received
					// time.
					if (Math.abs(progress - playTime) > 200) {
						videoLayout.seekTo(playTime + 30);
					}
				}
				break;
			case 11:
				// Same-file GIFs are reused, but the full repeatCount timer restarts.
				playGif(adItem);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 设置延长设置
	 */

	public void setExtendedDelay() {
		// 300000 ms, five minutes, applied to the next type-1 slide only.
		extraDelay = 300000;
	}

	public void playPrevious() {

		// While paused, the timer is cancelled and a message is parked for resumePlay to send.
		if (paused) {
			handler.removeMessages(0, this);
			pendingMessage = handler.obtainMessage(0, this);
			return;
		}
		if (adItems == null || adItems.isEmpty()) {
			return;
		}
		// Stepping back from index 0, or any step while pinned, reports finished; without a
		// listener it falls through and wraps, so with size 3 index 0 becomes (0-1+3)%3=2.
		if (currentIndex == 0 || forcePlay) {
			setFinished(true);
			if (flipListener != null) { // finished 1 duration
				flipListener.onFinished(this);
				// The parked message is delivered only if resumePlay runs later.
				pendingMessage = handler.obtainMessage(0, this);
				return;
			}
		}
		if (!forcePlay) {
			currentIndex = (currentIndex - 1 + adItems.size()) % adItems.size();
		}
		MediaItem adItem = adItems.get(currentIndex);

		playAd(adItem);
		extraDelay = 0;
	}

	public void playNext() {
		if (paused) {
			handler.removeMessages(0, this);
			pendingMessage = handler.obtainMessage(0, this);
			return;
		}
		if (adItems == null || adItems.isEmpty()) {
			return;
		}
		// Reaching the last index or being pinned reports finished when a listener exists;
		// otherwise the index wraps, so with size 3 index 2 becomes 0.
		if (currentIndex == adItems.size() - 1 || forcePlay) {
			setFinished(true);
			if (flipListener != null) { // finished 1 duration
				flipListener.onFinished(this);
				pendingMessage = handler.obtainMessage(0, this);
				return;
			}
		}
		if (!forcePlay) {
			currentIndex = (currentIndex + 1) % adItems.size();
		}
		MediaItem adItem = adItems.get(currentIndex);
		playAd(adItem);
		extraDelay = 0;
	}

	// Worked example: 2 rows and 2 columns of 1920x1080 screens with this one at row 1, column 2
	// gives a source of 3840x2160 and a destination of (1920,0,3840,1080). Both rects stay null
	// when either device point is missing, and slides then load uncropped.
	public void calcRects() {
		Point rowColumnPoint = DeviceInfo.getRowColumnSize(); // 某屏幕的行列数信息
		Point multiScreenPoint = DeviceInfo.getMultiScreenPositionSize(); // 某屏幕在多屏中的位置

		if (rowColumnPoint != null && multiScreenPoint != null) {

			int screenWidth = AppConfig.screenWidth;
			int screenHeight = AppConfig.screenHeight;
			if (Math.abs(AppConfig.screenOrientation) == 90) {
				//对于竖屏的设备，将操作系统中screenWidth,screenHeight的宽高度交换，screenWidth方向上高，screenHeight方向上宽
				screenWidth = AppConfig.screenHeight;
				screenHeight = AppConfig.screenWidth;
			}
			// The source size uses the swapped sizes for portrait, while the destination below
			// uses AppConfig's unswapped width and height.
			int sourceWidth = screenWidth * rowColumnPoint.y;
			int sourceHeight = screenHeight * rowColumnPoint.x;

			srcRect = new Rect(0, 0, sourceWidth, sourceHeight);
			dstRect = new Rect((multiScreenPoint.y - 1) * AppConfig.screenWidth, (multiScreenPoint.x - 1)
					* AppConfig.screenHeight, multiScreenPoint.y * AppConfig.screenWidth, multiScreenPoint.x
					* AppConfig.screenHeight);

		}
	}

	// "sold_out" turns on the overlay and keeps the image; any other value is loaded as a new
	// image. Neither the tag nor the timer is touched.
	public void showSoldOutText(String path) {
		ensureSlideView(homeActivity);
		if (getCurrentView() != slideView){
			showView(slideView);
		}
		if ("sold_out".equals(path)) {
			slideView.setSoldOut(true);
		} else {
			slideView.setSoldOut(false);
			ImageLoader.getInstance().loadImage(slideView, path);
		}
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public void setPlayArea(Section playArea) {
		this.playArea = playArea;
	}

	public Section getPlayArea() {
		return this.playArea;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public EtbVideoLayout getVideoLayout() {
		return videoLayout;
	}

	public interface FlipListener {
		public void onFinished(EtbViewFlipper flipper);
	}

	public interface PlayErrorListener {
		public void onPlayError();
	}

	/**
	 * 播放出错回调接口
     */
	public void setOnPlayErrorListener(PlayErrorListener playErrorListener) {
		this.playErrorListener = playErrorListener;
	}

	/**
	 * 播放当前媒体
	 */
	public void playCurrent() {
		if (adItems == null || adItems.isEmpty()) {
			return;
		}
		if (playMatchingAd()){
			return;
		}
		MediaItem adItem = adItems.get(currentIndex);
		playAd(adItem);
		extraDelay = 0;
	}

	// Needs setPlayArea first. The key joins batch number and section key, so batch "B1" and key
	// "s2" give "B1-s2". "loop_play_all" unpins; any other value pins the first item with that
	// title.
	public boolean playMatchingAd(){
		if (adItems == null || adItems.isEmpty()) {
			return false;
		}
		String batchKey = getBatchNo() + "-" + getPlayArea().getKey();
		if (AppConfig.loopPlayFileConfig.has(batchKey)) {
				String playTitle = "";
				try {
					playTitle = AppConfig.loopPlayFileConfig.getString(batchKey);
				} catch (JSONException e) {
					return false;
				}
				if ("loop_play_all".equals(playTitle)){
					forcePlay = false;
					return false;
				}else {
					for (int i = 0; i < adItems.size(); i++) {
						MediaItem item = adItems.get(i);
						if (TextUtils.equals(item.getTitle(), playTitle)) {
							handler.removeMessages(0, this);
							forcePlay = true;
							currentIndex = i;
							playAd(item);
							return true;
						}
						//播放素材列表中，定时加插的视频
					}
				}
				// No title matched: returns without resetting forcePlay, so an earlier pin stays
				// in force.
				return false;
		} else {
			// Without a config entry, the first item flagged default with type 1, 2 or 11 is
			// pinned.
			for (int i = 0; i < adItems.size(); i++) {
				MediaItem item = adItems.get(i);
				if (item.isDefault()) {
					if (item.getType()==2 || item.getType()==1 || item.getType()==11) {
						handler.removeMessages(0, this);
						forcePlay = true;
						currentIndex = i;
						playAd(item);
						return true;
					}

				}
			}
		}
		forcePlay = false;
		return false;
	}

	// Product data comes from the slide view; before one exists these return null and 0.
	public String getPrice(){
		if (slideView != null){
			return slideView.getPrice();
		} else
			return null;
	}

	public int getProductId() {
		if (slideView != null) {
			return slideView.getProductId();
		} else
			return 0;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float x1 = e1.getX();
		float x2 = e2.getX();
		// Only a leftward swipe longer than 120 pixels advances; every fling is consumed.
		if ((x1 - x2) > 120) {
			playNext();
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Reapplies the portrait rotation after each layout, once a GIF has been loaded.
		if (gifView != null) {
			if (gifView.getTag() != null) {
				setGifRotation(gifView);
			}
		}
		
	}

	/**
	 * 竖屏时按屏幕方向旋转并缩放gif视图
	 * 
	 */
	public void setGifRotation(View view) {
		boolean isPortrait = Math.abs(AppConfig.screenOrientation) == 90;
		int width = getWidth();
		int height = getHeight();
		
		if (!isPortrait || width == 0 || height == 0) {
			return;
		}
		view.setRotation(AppConfig.screenOrientation);
		view.setScaleY((float) width / (float) height);
		view.setScaleX((float) height / (float) width);
	}

	@Override
	public void pausePlay() {
		// Timer messages already queued are not removed here; while paused, playNext and
		// playPrevious turn into parking a message.
		clearAnimations();
		pendingMessage = null;
		paused = true;
		if (ezPlayer != null){
			ezPlayer.pausePlay();
		}
		if (videoLayout != null){
			videoLayout.pausePlayback();
		}
		if (slideView != null){
			slideView.pauseAnimation();
		}
	}

	@Override
	public void resumePlay() {
		paused = false;
		// The parked message is sent at once, before the players resume.
		if (pendingMessage != null) {
			handler.sendMessage(pendingMessage);
			pendingMessage = null;
		}
		if (videoLayout != null){
			videoLayout.startPlayback();
		}
		if (slideView != null){
			slideView.resumeAnimation();
		}
		if (ezPlayer != null){
			ezPlayer.resumePlay();
		}

	}



    public void setBatchNo(String batchNo) {
    	this.batchNo = batchNo;
    }

    public String getBatchNo() {
    	return this.batchNo;
    }

    public int getAdCount() {
    	return adItems != null ? adItems.size() : 0;
    }

    // Types 1 and 11 report milliseconds since adStartTime, type 2 the video position, and other
    // types or an index past the list end report 0.
    public int getCurrentAdPosition() {
		if (adItems == null || adItems.isEmpty()) {
			return 0;
		}
		if (currentIndex >= adItems.size()) {
			return 0;
		}
		MediaItem adItem = adItems.get(currentIndex);
		int position = 0;
		switch (adItem.getType()) {
		case 1:
		case 11:
			position = (int) (System.currentTimeMillis() - adStartTime);
			Logger.debug("getCurrentAdPosition 剩余=" + (adItem.getRepeatCount() * 1000 - position));
			break;
		case 2:
			if (videoLayout != null) {
				position = videoLayout.getCurrentPosition();
			}
			break;
		}
		return position;
	}

	public int getCurrentAdvIndex() {
		return currentIndex;

	}


	@Override
	public void onPlaySuccess() {

	}

	@Override
	public void onVideoSizeChange(int i,int j) {

	}

	@Override
	public void onPlayTime(Calendar calendar) {

	}

	@Override
	public void onPlayFinish() {

	}

	@Override //ezopen准备完成后开始播放
	public void onPrepared() {
		Utils2.logDebug("EtbViewFlipper","on prepared start");
		if (ezPlayer != null){
			ezPlayer.startPlay();
		}
	}

	@Override
	public void onPlayFail(com.ezvizuikit.open.EZUIError error) {

	}


	@Override //视频播放出错时回调
	public void onChanged() {
		// Needs a non-null list and a valid currentIndex. The video is set to loop, and the next
		// item is tried after 10 seconds instead of the normal duration.
		Utils2.logWarn("EtbViewFlipper","MediaPlayer onError file:" + adItems.get(currentIndex).getLocalPhoto());
		videoLayout.setLooping(true);
		if (playErrorListener != null) {
			playErrorListener.onPlayError();
		}
		// Replaces whatever timer was pending with the 10-second retry.
		scheduleNext(10 * 1000);

	}

	// Reloads the web page if it is on screen, and restarts a stopped, visible type-10 video whose
	// tag is its MediaItem from that item's content string.
	public void refreshWebOrVideo() {
		if (webLayout != null){
			if (getCurrentView() == webLayout) {
				webLayout.reload();
			}
		}
		if (videoLayout != null) {
			if (getCurrentView() == videoLayout) {
				if (!videoLayout.isPlaying() && videoLayout.getTag() != null && videoLayout.getTag() instanceof MediaItem){

					MediaItem video = (MediaItem)videoLayout.getTag();
					if (video.getType() == 10){
						if (!TextUtils.isEmpty(video.getContentJson())){
							videoLayout.stopPlayback();
							videoLayout.play(video.getContentJson(), false, video);
							videoLayout.startPlayback();
						}
					}
				}

			}
		}
	}

	/**
	 * 加载下一张商品图
	 */
	public void stopSlide(){
		// Delegates to the slide view's loadPrice; it does nothing before a slide view exists.
		if (slideView != null) {
			slideView.loadPrice();
		}
	}
}
