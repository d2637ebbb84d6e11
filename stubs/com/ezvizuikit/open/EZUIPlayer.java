/*
 * Stand-in for EZUIPlayer of the EZVIZ UIKit SDK (com.ezvizuikit.open), a vendor camera SDK that
 * no registry serves. There is no camera service here: the view stays black; setUrl reports
 * onPrepared on the main looper and startPlay reports onPlaySuccess.
 */
package com.ezvizuikit.open;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import java.util.Calendar;

public class EZUIPlayer extends FrameLayout {
    public interface EZUIPlayerCallBack {
        void onPlaySuccess();

        void onPlayFail(EZUIError error);

        void onVideoSizeChange(int width, int height);

        void onPrepared();

        void onPlayTime(Calendar calendar);

        void onPlayFinish();
    }

    private EZUIPlayerCallBack callBack;
    private String url;

    /**
     * Only a Context constructor here, unlike the SDK's view, so layout XML cannot inflate it.
     */
    public EZUIPlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setCallBack(EZUIPlayerCallBack callBack) {
        this.callBack = callBack;
    }

    public void setUrl(String url) {
        this.url = url;
        post(() -> {
            if (callBack != null) {
                callBack.onPrepared();
            }
        });
    }

    public void startPlay() {
        if (url != null && callBack != null) {
            callBack.onPlaySuccess();
        }
    }

    /**
     * Pause, resume and stop do nothing here, unlike the SDK's player, which acts on its stream.
     */
    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    public void releasePlayer() {
        url = null;
    }
}
