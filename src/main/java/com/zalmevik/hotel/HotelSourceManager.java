/*
 * Wraps the vendor TV managers obtained from TvManager so callers can read and set picture, audio,
 * startup and input-source values through one object, and passes status changes of the selected
 * input source on to registered listeners. Source switches take two paths: setCurrentInputSource
 * records the requested id and sends a silo-switch broadcast, while setSourceWithoutSilo calls the
 * SourceManager directly. Both store the requested id in mCurrentSource, which the constructor's
 * listener uses to filter status events, so status reaches listeners only for the source most
 * recently requested here. Id 514 has no hardware source of its own: it maps to source 513 plus a
 * DTV standard type.
 */
package com.zalmevik.hotel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.SparseIntArray;

import com.jamdeo.tv.AtvManager;
import com.jamdeo.tv.AudioManager;
import com.jamdeo.tv.DtvManager;
import com.jamdeo.tv.PictureManager;
import com.jamdeo.tv.SourceManager;
import com.jamdeo.tv.TvManager;
import com.jamdeo.tv.common.IInputSourceChangeListener;

import java.util.ArrayList;
import java.util.List;

public class HotelSourceManager {

    private static boolean DEBUG = true;
    private final static String TAG = HotelSourceManager.class.getSimpleName();

    private static final String JAMDEO_ACTION_VIEW_CHANNEL = "com.jamdeo.tv.ACTION_VIEW_CHANNEL";
    private static final String LIVE_TV_EXTRA_CHANGE_SOURCE_TO = "com.jamdeo.tv.livetv.change_source_to";
    private static final String LIVE_TV_EXTRA_CHANGE_SOURCE_WITH_SLEEP = "change_source_with_sleep";
    private static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_TO = "com.jamdeo.tv.livetv.change_channel_to";
    private static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_WITH_ANIMATION = "change_channel_with_animation";
    private static final String LIVE_TV_EXTRA_CHANGE_TUNER_MODE_TO =
        "com.jamdeo.tv.livetv.change_tuner_mode_to";

    private static final String LIVE_TV_SOURCE_TYPE_ATV = "1";
    private static final String LIVE_TV_SOURCE_TYPE_DTV = "0";

    /**
     * Listeners are notified in registration order by sourceStatusChanged; add and remove keep
     * each listener in the list at most once and return false for null.
     */
    private List<IInputSourceStatusListener> mStatusChangeListeners = new ArrayList<IInputSourceStatusListener>();

    private final SparseIntArray mSourceStatus = new SparseIntArray();

    private SourceManager mSourceManager;
    private PictureManager mPictureManager;
    private AudioManager mAudioManager;
    private DtvManager mDtvManager;
    private AtvManager mAtvManager;
    Context mContext;
    /**
     * Holds the last source requested through setCurrentInputSource or setSourceWithoutSilo. It is
     * stored as 513 when 514 was requested, so it equals the id the SourceManager reports. It
     * starts at 0, so status events are ignored until a source is requested, unless the reported
     * source is 0.
     */
    private int mCurrentSource = 0;

    public HotelSourceManager(Context context) {
        mSourceManager = TvManager.getInstance().getSourceManager(context);
        mPictureManager = TvManager.getInstance().getPictureManager(context);
        mAudioManager = TvManager.getInstance().getAudioManager(context);
        mDtvManager = TvManager.getInstance().getDtvManager(context);
        mAtvManager = TvManager.getInstance().getAtvManager(context);
        mContext = context;
                
        mSourceManager.addListener(new IInputSourceChangeListener() {
            @Override
            public void onCurrentInputSourceChanged(int currentSource) {
            }

            @Override
            public void onCurrentInputSourceStatusChanged(int currentSource, int status) {
                // Drops status events for any source other than the one last requested here.
                if(mCurrentSource == currentSource){
					sourceStatusChanged(currentSource, status);
				}
            }

            @Override
            public void onInputSourceSignalDetected(int currentSource, boolean isConnected) {
            }
        });
    }

    // The low byte is the port index; the remaining bits identify the source type.
    private static int getInputSourceType(int source) {
        // Example: 513 & ~0xFF gives 512, 257 gives 256, and 514 also gives 512.
        int type = (source & ~0xFF);
        return type;
    }

    private void sourceStatusChanged(int source, int status) {
        for (IInputSourceStatusListener listener : mStatusChangeListeners) {
            listener.statusChange(source, status);
            // Every listener first gets the raw status, then a second call with 0 for statuses 2
            // through 6 and with 1 for any other status.
            if(status == 2 || status==3 || status == 4 || status == 6 || status == 5){
				listener.StatusChangeForShowImage(0);
			}else{
				listener.StatusChangeForShowImage(1);
			}
        }
    }

    public boolean addStatusChangedListener(IInputSourceStatusListener listener) {
        if (listener != null && !mStatusChangeListeners.contains(listener)) {
            mStatusChangeListeners.add(listener);
            return true;
        }
        return false;
    }

    public int getBackLightValue() {
        return mPictureManager.getCustomBacklight();
    }

    public int getBrightness() {
        return mPictureManager.getBrightness();
    }

    public int getColorTemperature() {
        return mPictureManager.getColorTemperature();
    }

    public int getContrast() {
        return mPictureManager.getContrast();
    }

    public int getCurrentInputSource() {
        int sourceid = mSourceManager.getCurrentInputSource();
        // Raw id 513 is refined by the DTV standard type: 0x0258 yields 514, while 0x0190 or any
        // other type leaves 513. All other ids pass through unchanged.
        if(sourceid == 513){
			int dtvtype = mDtvManager.getDtvStandardType();
			if(dtvtype== 0x0190)
			sourceid = 513;
			else if(dtvtype== 0x0258)
			sourceid = 514;
		}
		return sourceid;
    }

    public int[] getEqualizerValue() {
        return mAudioManager.getEqualizerValue();
    }

    public int getSaturation() {
        return mPictureManager.getSaturation();
    }

    public int getStartupChannel() {
        // The source type (port index cleared) selects ATV or DTV; any other type returns -1.
        if (getInputSourceType(getCurrentInputSource()) == 256) {
            return mAtvManager.getStartUpChannel();
        } else if (getInputSourceType(getCurrentInputSource()) == 512) {
            // Id 514 also reaches this branch because its type is 512. The current DTV standard
            // type selects which startup channel is read.
            return mDtvManager.getStartUpChannel(mDtvManager.getDtvStandardType());
        }
        return -1;
    }

    public int getStartupInputSource() {
        return mSourceManager.getStartupInputSource();
    }

    public int getZoomMode() {
        return mPictureManager.getZoomMode();
    }

    public boolean removeStatusChangedListener(IInputSourceStatusListener listener) {
        if (listener != null && mStatusChangeListeners.contains(listener)) {
            mStatusChangeListeners.remove(listener);
            return true;
        }
        return false;
    }

    public boolean setBackLightValue(int value) {
        // Accepts 0 to 30 inclusive; anything outside returns false without touching the backlight
        // mode. The mode is forced to 0 before the custom value is written.
        if (0 <= value && value <= 30) {
            if(mPictureManager.getBacklightMode() != 0) {
                mPictureManager.setBacklightMode(0);
            }
            return mPictureManager.setCustomBacklight(value);
        }
        return false;
    }

    public boolean setBrightness(int value) {
        return mPictureManager.setBrightness(value);
    }

    public boolean setColorTemperature(int value) {
        return mPictureManager.setColorTemperature(value);
    }

    public boolean setContrast(int value) {
        return mPictureManager.setContrast(value);
    }

    public boolean setCurrentInputSource(int source) {
		// Recorded before switching so that status events for the new source pass the listener
		// filter. The method returns true whether or not a broadcast was sent.
		mCurrentSource = source;
        if(source == 257){
			// Broadcasts only when the running source's type (low byte cleared) is not 256, so a
			// repeated request while already on type 256 sends nothing.
			if(getInputSourceType(mSourceManager.getCurrentInputSource())!= 256)
			switchToSiloAndChannelBroad("ATV");
		}else if(source == 513){
			int firstdtv =getInputSourceType(mSourceManager.getCurrentInputSource());
			int secondtv = mDtvManager.getDtvStandardType();
			// Skips the broadcast only when the running source is already of type 512 and the
			// standard type is 0x0190.
			if(firstdtv != 512 || secondtv != 0x0190)
			switchToSiloAndChannelBroad("DVBC");
		}else if(source == 514){
			int firstdtv =getInputSourceType(mSourceManager.getCurrentInputSource());
			int secondtv = mDtvManager.getDtvStandardType();
			if(firstdtv != 512 || secondtv != 0x0258)
			switchToSiloAndChannelBroad("DTMB");
			// Stored as 513 because the SourceManager reports 513 for this case, which keeps the
			// status filter matching.
			mCurrentSource = 513;
		}else{	
			// Any other id is sent as an int extra rather than as a silo name.
			Intent intent = new Intent("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
			intent.putExtra("silo_input_src_id", source);
			mContext.sendBroadcast(intent);
		}
        return true;
    }

    public boolean setEqualizerValue(int[] values) {
        return mAudioManager.setEqualizerValue(values);
    }

    public boolean setSaturation(int value) {
        return mPictureManager.setSaturation(value);
    }

    public boolean setSourceWindow(Rect rect) {
        return mSourceManager.setScreenOutputRect(rect);
    }

    public boolean setSourceWithoutSilo(int source) {
		mCurrentSource = source;
        if(source == 257){
			mSourceManager.setCurrentInputSource(257);
		}else if(source == 513){
			mSourceManager.setCurrentInputSource(513);
			// The source is set before the DTV standard type. Id 514 differs from 513 only in the
			// standard type written.
			mDtvManager.setDtvStandardType(0x0190);
		}else if(source == 514){
			mSourceManager.setCurrentInputSource(513);
			mDtvManager.setDtvStandardType(0x0258);
			mCurrentSource = 513;
		}else{	
            mSourceManager.setCurrentInputSource(source);
        }
		return true;
    }

    public boolean setStartupChannel(int value) {
        if (getInputSourceType(getCurrentInputSource()) == 256) {
            // Uses the same type dispatch as getStartupChannel; any type other than 256 or 512
            // returns false without writing.
            return mAtvManager.setStartUpChannel(value, false);
        } else if (getInputSourceType(getCurrentInputSource()) == 512) {
            return mDtvManager.setStartUpChannel(value, false, mDtvManager.getDtvStandardType());
        }
        return false;
    }

    public boolean setStartupInputSource(int source) {
        return mSourceManager.setStartupInputSource(source);
    }

    public boolean setZoomMode(int value) {
        return mPictureManager.setZoomMode(value);
    }

    public void switchToSiloAndChannelBroad(String silo) {
        // Sends a silo name rather than a source id. Context.sendBroadcast returns before
        // receivers run, so the switch is not complete when this method returns.
        Intent intent = new Intent("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
        intent.putExtra("silo_name", silo);
        mContext.sendBroadcast(intent);
    }

}
