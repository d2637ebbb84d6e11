package com.selnolix.android.common;

/**
 * Holds only constant action and extra names. A receiver and a sender must use the same string, so
 * changing a value breaks matching across the two sides.
 */
public class KKBroadcastAction
{
	/**
	 * Each ACTION is paired with the EXTRA just below it, which carries that action's state in the
	 * intent.
	 */
	public static final String ACTION_APP_CONTROL_STATE_CHANGED    = "selnolix.action.APP_CONTROL_STATE_CHANGED";
	public static final String EXTRA_APP_CONTROL_STATE             = "selnolix.action.extra.APP_CONTROL_STATE";

	public static final String ACTION_AUDIO_JACK_STATE_CHANGED     = "selnolix.action.AUDIO_JACK_STATE_CHANGED";
	public static final String EXTRA_AUDIO_JACK_PLUGGED            = "selnolix.action.extra.AUDIO_JACK_PLUGGED";

	/**
	 * These warning actions carry no extra defined in this class.
	 */
	public static final String ACTION_TIMING_OFF_WARNING           = "selnolix.action.TIMING_OFF_WARNING";
	public static final String ACTION_EPG_BOOKING_WARNING          = "selnolix.action.EPG_BOOKING_WARNING";
	public static final String ACTION_NO_OPERATION_OFF_WARNING     = "selnolix.action.NO_OPERATION_OFF_WARNING";

	public static final String ACTION_SHOW_RECENT_TASK             = "selnolix.action.SHOW_RECENT_TASK";

	/**
	 * Broadcast this action when user press HOME key TO launch home activity of main Launcher
	 */
	public static final String ACTION_LAUNCH_HOME                  = "selnolix.action.LAUNCH_HOME";

	/**
	 * Broadcast this action when user press key SOURCE && HDMI to show menu "input source"
	 */
	public static final String ACTION_SHOW_MENU_INPUT_SOURCE       = "selnolix.action.SHOW_MENU_INPUT_SOURCE";

	/**
	 * Broadcast this action when user press key PICTURE to show menu "picture mode"
	 */
	public static final String ACTION_SHOW_MENU_PICTURE_MODE       = "selnolix.action.SHOW_MENU_PICTURE_MODE";

	/**
	 * Broadcast this action when user press key SOUND to show menu "sound mode"
	 */
	public static final String ACTION_SHOW_MENU_SOUND_MODE         = "selnolix.action.SHOW_MENU_SOUND_MODE";

	/**
	 * Broadcast this action when user press key CHANNEL_RETURN
	 */
	public static final String ACTION_SET_TO_PREVIOUS_CHANNEL      = "selnolix.action.SET_TO_PREVIOUS_CHANNEL";

	/**
	 * Broadcast this action when user press key CHANNEL_UP
	 */
	public static final String ACTION_SET_TO_NEXT_CHANNEL          = "selnolix.action.SET_TO_NEXT_CHANNEL";

	/**
	 * Broadcast this action when user press key SCREEN to show menu "screen mode"
	 */
	public static final String ACTION_SHOW_MENU_SCREEN_MODE        = "selnolix.action.SHOW_MENU_SCREEN_MODE";

	/**
	 * Broadcast this action when user press key 3D
	 */
	public static final String ACTION_START_3D                     = "selnolix.action.START_3D";

	/**
	 * Broadcast this action when user press key FREEZE
	 */
	public static final String ACTION_VIDEO_FREEZE                 = "selnolix.action.VIDEL_FREEZE";

	/**
	 * Broadcast this action when user press key VOICE
	 */
	public static final String ACTION_START_VOICE_SEARCH           = "selnolix.action.START_VOICE_SEARCH";

    /**
     * Broadcast this action when user press key GOLDEN EYE TO TEST
     */
    public static final String ACTION_START_GOLDEN_EYE             = "selnolix.action.START_GOLDEN_EYE";

	/**
	 * Broadcast this action when user press key OSD
	 */
	public static final String ACTION_START_HANDWRITING            = "selnolix.action.START_HANDWRITING";
	
	/**
	 * Broadcast this action when user press key MUTE
	 */
	public static final String ACTION_MUTE                        = "selnolix.action.MUTE";
	
	/**
	 * Broadcast this action when user press key VOLUME +
	 */
	public static final String ACTION_SET_VOLUME_UP                = "selnolix.action.SET_VOLUME_UP";

	/**
	 * Broadcast this action when user press key VOLUME -
	 */
	public static final String ACTION_SET_VOLUME_DOWN             = "selnolix.action.SET_VOLUME_DOWN";
	
	/**
	 * Broadcast this action when headphone insert
	 */
 	public static final String ACTION_HEADPHONE_INSERT             = "selnolix.action.HEAD_PHONE_INSERT";
 	
	/**
	 * Broadcast this action when headphone pull out
	 */
 	public static final String ACTION_HEADPHONE_PULL_OUT           = "selnolix.action.HEAD_PHONE_PULL_OUT";	
 	
	/**
	 * Broadcast this action when exit from 2.4G to infrared
	 */
 	public static final String ACTION_24G_TO_INFRARED              = "selnolix.action.SWITCH_TV_TO_IRDEVICE";
 	
	/**
	 * Broadcast this action when Entered from infrared to 2.4g
	 */
 	public static final String ACTION_INFRARED_TO_24G              = "selnolix.action.SWITCH_INFRARED_TO_24G";

	/**
	 * Broadcast this action when voice broadcast
	 */
 	public static final String ACTION_VOICE_BLUETOOTH_IR            = "selnolix.action.VOICE_BLUETOOTH_IR";
	
 	/**
 	 * Pairs with ACTION_START_HANDWRITING, which ends the session that one starts.
 	 */
 	public static final String ACTION_FINISH_HANDWRITING            = "selnolix.action.FINISH_HANDWRITING";
 	
    /**
     * Broadcast this action fast standby start and stop
     */
 	public static final String ACTION_FAST_STANDBY_STARTED          = "selnolix.action.FAST_STANDBY_STARTED";
 	/**
 	 * Pairs with ACTION_FAST_STANDBY_STARTED. A listener tracking standby state needs both.
 	 */
 	public static final String ACTION_FAST_STANDBY_STOPPED          = "selnolix.action.FAST_STANDBY_STOPPED";
 	
 	/**
 	 * Has no extra defined here, so receivers get only the action itself.
 	 */
 	public static final String ACTION_COMMON_DATA_FROM_DONGLE_IS_READY          = "selnolix.action.COMMON_DATA_FROM_DONGLE_IS_READY";

	/**
	 * Any instantiation throws, so the class is only usable through its static fields.
	 */
	public KKBroadcastAction()
	{
		throw new RuntimeException("stub");
	}
}
