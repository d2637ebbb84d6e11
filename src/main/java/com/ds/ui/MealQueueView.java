/*
 * Shows an order-number board with a preparing list and a meal list, each a CallingView, and
 * slides itself in and out as numbers arrive and lists empty. Styling and size come from a
 * CallConfig cached in preferences and refreshed by a call-authority request 5 seconds after
 * construction. CallAuthorityCallback writes the config field and posts runnables that call
 * applyConfig and, once authorised, callNumber. A called number moves from the preparing list to
 * the meal list and is announced through AudioPlayer; hiding starts 7 seconds after both lists
 * report empty and releases audio focus through EventBus.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ds.launcher.R;
import com.ds.event.AudioFocusEvent;
import com.ds.net.bean.CallConfig;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.util.AppConfig;
import com.ds.util.AudioPlayer;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.VoiceClips;
import com.ds.util.device.DeviceControl;

import app.net.RetrofitManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class MealQueueView extends FrameLayout {

    private CallingView preparingView;

    private CallingView mealView;

    private ImageView backgroundView;

    private boolean laidOut;

    private Runnable hideRunnable;

    /**
     * Time of the last authority request. It starts at 0, so the first request is never throttled.
     */
    private long lastCallTime;

    private CallingView.OnPlayHideListener playHideListener;

    /**
     * Package-private so CallAuthorityCallback can replace it. Null means no cached or received
     * config, and applyConfig then uses default sizes.
     */
    CallConfig config;

    public MealQueueView(@NonNull Context context) {
        this(context, null);
    }

    public MealQueueView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MealQueueView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.meal_queue_view, this);
        preparingView = findViewById(R.id.preparing_view);
        backgroundView = findViewById(R.id.bg_view);
        mealView = findViewById(R.id.meal_view);

        // The two lists get distinct call types and share one listener, which schedules hiding
        // once both are empty.
        preparingView.setCallType("1");
        mealView.setCallType("2");
        playHideListener = this::hideIfEmpty;
        mealView.setOnPlayHideListener(playHideListener);
        preparingView.setOnPlayHideListener(playHideListener);
        // A missing or unparsable cached config is ignored, leaving config null until the
        // authority reply arrives.
        try {
            String configJson = (String) PreferenceUtils.getPreference("file_ad_config",
                    "call_config", "");
            if(!TextUtils.isEmpty(configJson)) {
                Gson converter = new Gson();
                config = converter.fromJson(configJson, CallConfig.class);
            }
        } catch (Exception e) {
        }
        // The first authority request carries no number, so its reply only sets the authority flag
        // and applies the config.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestCallingAuthority(null);
            }
        }, 5 * 1000);
    }

    /**
     * Applies the config to the background, both lists, and this view's own size and position.
     * Sizes and positions are screen percentages, and zero or negative values keep the existing
     * setting. getLayoutParams must return FrameLayout params.
     */
    final void applyConfig() {
        if(config == null) {
            // Without a config, each list is sized for the full screen height and half its width.
            preparingView.adjustTextSize(AppConfig.screenHeight, AppConfig.screenWidth / 2);
            mealView.adjustTextSize(AppConfig.screenHeight, AppConfig.screenWidth / 2);
            return;
        }
        if(!TextUtils.isEmpty(config.bgUrl)) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.bg_of_custom_dialog_2)
                    .centerCrop();
            com.bumptech.glide.RequestBuilder<Drawable> request = Glide.with(getContext())
                    .load(config.bgUrl);
            request.apply(options);
            request.into(backgroundView);
        }
        if(config.showTitle) {
            this.preparingView.showHint();
            this.mealView.showHint();
        }
        if(!TextUtils.isEmpty(config.preparingTextColor)) {
            try {
                int preparingColor = Color.parseColor(this.config.preparingTextColor);
                this.preparingView.setTextColor(preparingColor);
            } catch (Exception e) {
                Logger.error("config color error:" + e);
            }
        }
        if(!TextUtils.isEmpty(config.mealTextColor)) {
            try {
                int mealColor = Color.parseColor(this.config.mealTextColor);
                this.mealView.setTextColor(mealColor);
            } catch (Exception e) {
                Logger.error("config color error:" + e);
            }
        }
        if(!config.showPreparing) {
            preparingView.setVisibility(View.GONE);
        }
        if(config.dismissTime > 0) {
            mealView.setDismissTime(config.dismissTime);
        }
        if(config.prepareTime > 0) {
            preparingView.setPrepareTime(config.prepareTime);
        }
        preparingView.setTurnPage(config.prepareTurnPage);
        mealView.setTurnPage(config.mealTurnPage);
        if(config.bgAlpha > 0) {
            // bgAlpha is a transparency percentage: 40 gives 255 - (int)(0.4 × 255) = 255 - 102 =
            // 153.
            backgroundView.setImageAlpha(255 - (int) (config.bgAlpha / 100f * 255f));
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        if(config.height > 0) {
            layoutParams.height = (int) (AppConfig.screenHeight * config.height / 100f);
        }
        if(config.width > 0) {
            layoutParams.width = (int) (AppConfig.screenWidth * config.width / 100f);
        }
        // Each list gets half the board width when the preparing list is shown. A 50% board on a
        // 1920-pixel screen is 960 wide, so text is sized for 480.
        int width = config.width > 0 ? layoutParams.width : AppConfig.screenWidth;
        if(config.showPreparing) {
            width = width / 2;
        }
        int height = config.height > 0 ? layoutParams.height : AppConfig.screenHeight;
        if(config.prepareColumns > 0 || config.prepareRows > 0) {
            preparingView.setGridSize(config.prepareColumns, config.prepareRows);
        }
        if(config.mealColumns > 0 || config.mealRows > 0) {
            mealView.setGridSize(config.mealColumns, config.mealRows);
        }
        this.preparingView.adjustTextSize(height, width);
        this.mealView.adjustTextSize(height, width);
        // Params are set after the children are sized; x and y below move the view only when above
        // zero.
        setLayoutParams(layoutParams);
        if(config.x > 0) {
            setX(AppConfig.screenWidth * config.x / 100f);
        }
        if(config.y > 0) {
            setY(AppConfig.screenHeight * config.y / 100f);
        }
    }

    private void scheduleHide() {
        // Reuses one runnable, so removing it before posting restarts the 7-second countdown
        // instead of stacking hides.
        if(hideRunnable == null) {
            hideRunnable = () -> hideWithAnimation();
        }
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 7 * 1000);
    }

    private void hideWithAnimation() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.5f);
        animation.setDuration(1 * 1000);
        animation.setInterpolator(new AnticipateInterpolator());
        // The view slides down 1.5 of its heights and then snaps back to its resting place, but it
        // stays hidden because onAnimationEnd makes it invisible and releases audio focus.
        animation.setFillAfter(false);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(View.INVISIBLE);
                EventBus.getDefault().post(new AudioFocusEvent(false));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        startAnimation(animation);
    }

    private void hideIfEmpty() {
        if(preparingView.getListData().isEmpty()
                && mealView.getListData().isEmpty()) {
            scheduleHide();
        }
    }

    private void showWithAnimation() {
        // Cancels any pending hide and running animation. The slide-in from 1.5 heights above runs
        // only when the view or an ancestor is not shown.
        removeCallbacks(hideRunnable);
        clearAnimation();
        if(!isShown()) {
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, -1.5f, Animation.RELATIVE_TO_SELF, 0);
            animation.setDuration(1 * 1000);
            animation.setInterpolator(new BounceInterpolator());
            animation.setFillAfter(true);
            startAnimation(animation);
            setVisibility(View.VISIBLE);
        }
    }

    public void callNumber(String number) {
        // Without authority, the number goes to requestCallingAuthority, and
        // AuthorizedCallRunnable calls back here if the reply grants it.
        if(!AppConfig.callAuthority) {
            requestCallingAuthority(number);
            return;
        }
        if(TextUtils.isEmpty(number)) {
            return;
        }
        Logger.info("叫号:" + number);
        final String text;
        // A number may carry a label as "label,number". "A,12" gives text A and number 12, while
        // "A," splits to one element because String.split drops trailing empty strings, and it is
        // ignored.
        if(number.contains(",")) {
            String[] splitTexts = number.split(",");
            if(splitTexts.length < 2) {
                return;
            }
            text = splitTexts[0];
            number = splitTexts[1];
            if(TextUtils.isEmpty(number)) {
                return;
            }
        } else {
            text = null;
        }
        showWithAnimation();
        // The preparing list's removeResult output is handed to the meal list's updateResult.
        MakeCallResult result = preparingView.removeResult(text, number);
        mealView.updateResult(result);
        // Voice clips are loaded on first use on this thread, and the load time is logged.
        if(VoiceClips.oneClip == null || VoiceClips.oneClip.length == 0) {
            long now = System.currentTimeMillis();
            VoiceClips.loadClips(getContext(), (ArrayList) VoiceClips.specialResIds);
            Logger.info("initSound time=" + (System.currentTimeMillis() - now));
        }
        try {
            AudioPlayer.getInstance().play(number, text);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("语音播报error:" + e);
            // If playback throws, audio focus is released with the same event the hide animation
            // posts.
            EventBus.getDefault().post(new AudioFocusEvent(false));
        }
    }

    public void requestCallingAuthority(String number) {
        long now = System.currentTimeMillis();
        // Requests within 3000 ms of the previous one return at once, so any number passed with
        // them is never called. Otherwise the reply goes to a new CallAuthorityCallback bound to
        // this view and number.
        if(now - lastCallTime < 3000) {
            return;
        }
        lastCallTime = now;
        RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .callingAuthority(DeviceControl.getDeviceId())
                .enqueue(new CallAuthorityCallback(this, number));
    }

    public void showMakeCallResult(MakeCallResult result) {
        // Updates the preparing list and slides the board in without checking authority.
        preparingView.updateResult(result);
        showWithAnimation();
    }

    public void showOrderStatus(String number, boolean canceled) {
        // Requires authority and a number, and parses "label,number" the same way as callNumber. A
        // cancelled order is marked for removal in the preparing list and does not bring the board
        // into view.
        if(!AppConfig.callAuthority || TextUtils.isEmpty(number)) {
            Logger.info("叫号权限未开启或号码为空:" + number);
            return;
        }
        Logger.info("订单制作中:" + number);
        final String text;
        if(number.contains(",")) {
            String[] splitTexts = number.split(",");
            if(splitTexts.length < 2) {
                return;
            }
            text = splitTexts[0];
            number = splitTexts[1];
            if(TextUtils.isEmpty(number)) {
                return;
            }
        } else {
            text = null;
        }
        MakeCallResult result = new MakeCallResult(number, text);
        if(canceled) {
            result.setStatusRemove();
        }
        preparingView.updateResult(result);
        if(!canceled) {
            showWithAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(!laidOut) {
            laidOut = true;
        }
    }
}
