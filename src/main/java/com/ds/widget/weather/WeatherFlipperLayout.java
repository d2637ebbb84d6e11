/*
 * A weather style that sets its root view's background and one icon from a forecast entry's day
 * weather label, and turns a ViewFlipper's pages every five seconds while shown. The constructor
 * runs initViews once, after the base constructor. initViews finds the icon and the flipper inside
 * the inherited view and gives the flipper its in and out animations. onShow posts flipRunnable on
 * the flipper, the runnable reposts itself after each page, and onHide removes it. Paging
 * therefore runs only between those two calls.
 */
package com.ds.widget.weather;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ds.launcher.R;

public class WeatherFlipperLayout extends WeatherStyleView {
    private ViewFlipper flipper;
    private ImageView iconView;

    public WeatherFlipperLayout(Context context) {
        super(context);
        initViews();
    }

    /**
     * Uses coarser groups than getIconRes. All fifteen rain labels share one background and all
     * ten snow labels share another; these are the same groups that WeatherInfo.isSameWeatherLevel
     * calls levels 2 and 3. A null info, the label 晴 and any unlisted or empty label all fall
     * through to the same default. Example: 小雨-中雨 and 大暴雨 return the same background here, but
     * getIconRes gives them different icons.
     */
    private int getBackgroundRes(WeatherInfo weatherInfo) {
        if (weatherInfo == null)
            return 2131099722;
        switch (weatherInfo.getDayWeather()) {
            case "暴雨-大暴雨":
            case "中雨-大雨":
            case "雷阵雨并伴有冰雹":
            case "中雨":
            case "冻雨":
            case "大雨":
            case "小雨":
            case "暴雨":
            case "阵雨":
            case "大暴雨":
            case "雷阵雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "小雨-中雨":
            case "大暴雨 - 特大暴雨":
                return 2131099718;
            case "中雪-大雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":
            case "雨夹雪":
            case "大雪-暴雪":
            case "弱高吹雪":
            case "小雪-中雪":
                return 2131099720;
            case "阴":
                return 2131099717;
            case "雾":
                return 2131099715;
            case "霾":
            case "轻霾":
                return 2131099716;
            case "飑":
                return 2131099721;
            case "多云":
                return 2131099710;
            case "扬沙":
                return 2131099709;
            case "浮尘":
                return 2131099714;
            case "沙尘暴":
            case "强沙尘暴":
                return 2131099719;
            case "龙卷风":
                return 2131099724;
            case "晴":
            default:
                return 2131099722;
        }
    }

    /**
     * Uses finer groups than the background. Heavy-rain variants share one icon, and so do several
     * pairs such as the 大雨, thunderstorm, haze, sandstorm and snow pairs; most other labels get
     * their own icon. A null info, 晴 and unlisted labels share the default. Example: 中雨 and 小雨-中雨
     * return one icon, while 冻雨 and 小雨 return another.
     */
    private int getIconRes(WeatherInfo weatherInfo) {
        if (weatherInfo == null)
            return 2131099789;
        switch (weatherInfo.getDayWeather()) {
            case "暴雨-大暴雨":
            case "暴雨":
            case "大暴雨":
            case "大雨-暴雨":
            case "特大暴雨":
            case "大暴雨 - 特大暴雨":
                return 2131099785;
            case "中雨-大雨":
            case "大雨":
                return 2131099761;
            case "中雪-大雪":
            case "大雪":
                return 2131099763;
            case "雷阵雨并伴有冰雹":
            case "雷阵雨":
                return 2131099791;
            case "阴":
                return 2131099773;
            case "雾":
                return 2131099757;
            case "霾":
            case "轻霾":
                return 2131099759;
            case "飑":
                return 2131099783;
            case "中雨":
            case "小雨-中雨":
                return 2131099769;
            case "中雪":
            case "小雪-中雪":
                return 2131099771;
            case "冻雨":
            case "小雨":
                return 2131099765;
            case "多云":
                return 2131099751;
            case "小雪":
            case "弱高吹雪":
                return 2131099767;
            case "扬沙":
                return 2131099749;
            case "暴雪":
            case "大雪-暴雪":
                return 2131099787;
            case "浮尘":
                return 2131099755;
            case "阵雨":
                return 2131099777;
            case "阵雪":
                return 2131099781;
            case "沙尘暴":
            case "强沙尘暴":
                return 2131099775;
            case "雨夹雪":
                return 2131099779;
            case "龙卷风":
                return 2131099793;
            case "晴":
            default:
                return 2131099789;
        }
    }

    /**
     * Each run shows the next child, and ViewFlipper wraps to the first after the last. It then
     * reposts itself 5000 ms later, so once posted it loops until it is removed from the flipper's
     * queue.
     */
    private Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            flipper.showNext();
            flipper.postDelayed(this, 5 * 1000L);
        }
    };

    private void initViews() {
        iconView = view.findViewById(2131165325);
        flipper = view.findViewById(2131165505);
        // aapt must give type byte 01 to attr, so the anims that held 0x7f01000a and 0x7f010010
        // in the first build go by name.
        Animation animation1 = AnimationUtils.loadAnimation(view.getContext(), R.anim.weather_in);
        Animation animation2 = AnimationUtils.loadAnimation(view.getContext(), R.anim.weather_out);
        flipper.setInAnimation(animation1);
        flipper.setOutAnimation(animation2);
    }

    @Override
    public void onHide() {
        super.onHide();
        // Stops the self-reposting loop; without this the flipper keeps turning pages while
        // hidden.
        flipper.removeCallbacks(flipRunnable);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Clearing first keeps at most one pending runnable. WeatherLayout calls onShow again for
        // every new forecast while visible, and two posts would turn two pages per period.
        flipper.removeCallbacks(flipRunnable);
        flipper.postDelayed(flipRunnable, 5 * 1000L);
    }

    @Override
    protected void bindMainIcon(WeatherInfo weatherInfo) {
        super.bindMainIcon(weatherInfo);
        view.setBackgroundResource(getBackgroundRes(weatherInfo));
        iconView.setImageResource(getIconRes(weatherInfo));
    }

    @Override
    protected int getLayoutRes() {
        return 2131296338;
    }

}
