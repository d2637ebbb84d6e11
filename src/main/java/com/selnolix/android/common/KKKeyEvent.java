/*
 * Key-code constants for a remote control, split into two numeric blocks: 1001 to 1046 and 1100 to
 * 1106. Every value is a distinct int, so a handler can switch on a key code and match at most one
 * constant. The class holds nothing else, and its constructor throws, so the constants are used
 * only through static references.
 */
package com.selnolix.android.common;

public class KKKeyEvent
{
	/**
	 * This block starts at 1100, above the highest value in the 1001 block (1046), so no constant
	 * in one block equals a constant in the other.
	 */
	public static final int KEYCODE_KK_LIVE_PLAY                   = 1100;
	public static final int KEYCODE_KK_MOVIE                       = 1101;
	public static final int KEYCODE_KK_FAVOURITE                   = 1102;

	/**
	 * The voice and eye-protection keys continue the 1100 block in steps of one.
	 */
	public static final int KEYCODE_KK_VOICE_BLUETOOTH_IR          = 1103;
	public static final int KEYCODE_KK_EYE_PROTECTION              = 1104;

	/**
	 * The ATV and DTV keys close the 1100 block at 1106, so the next free value in this block is
	 * 1107.
	 */
	public static final int KEYCODE_KK_ATV                         = 1105;
	public static final int KEYCODE_KK_DTV                         = 1106;

	/**
	 * This block begins at 1001 and rises by one per key through 1043.
	 */
	public static final int KEYCODE_KK_CHANNEL_RETURN              = 1001;
	public static final int KEYCODE_KK_PROGRAM_LIST                = 1002;
	public static final int KEYCODE_KK_PROGRAM_FAVORTIE            = 1003;
	public static final int KEYCODE_KK_EPG = 1004;
	public static final int KEYCODE_KK_3D = 1005;
	public static final int KEYCODE_KK_USB = 1006;
	public static final int KEYCODE_KK_FACTORY = 1007;
	public static final int KEYCODE_KK_BURN_TV = 1008;
	public static final int KEYCODE_KK_TV = 1009;
	public static final int KEYCODE_KK_AV = 1010;
	public static final int KEYCODE_KK_YPBPR = 1011;
	public static final int KEYCODE_KK_HDMI = 1012;
	public static final int KEYCODE_KK_PICTURE_MODE = 1013;
	public static final int KEYCODE_KK_DISPLAY_MODE = 1014;
	public static final int KEYCODE_KK_SOUND_MODE = 1015;
	public static final int KEYCODE_KK_VIDEO_FREEZE = 1016;
	public static final int KEYCODE_KK_VOICE_SEARCH = 1017;
	public static final int KEYCODE_KK_START_HANDWRITING = 1018;
	public static final int KEYCODE_KK_FINISH_HANDWRITING = 1019;
	/**
	 * The headphone and 2.4G/infrared codes come in pairs of consecutive values, one for each
	 * direction of the change (1020/1021 and 1022/1023).
	 */
	public static final int KEYCODE_KK_RC_HEADPHONE_INSERT = 1020;
	public static final int KEYCODE_KK_RC_HEADPHONE_PULL_OUT = 1021;
	public static final int KEYCODE_KK_24G_TO_INFRARED = 1022;
	public static final int KEYCODE_KK_INFRARED_TO_24G = 1023;
	public static final int KEYCODE_KK_SLEEP = 1024;
	public static final int KEYCODE_KK_INDEX = 1025;
	public static final int KEYCODE_KK_HOLD = 1026;
	public static final int KEYCODE_KK_SIZE = 1027;
	public static final int KEYCODE_KK_SUBTITLE = 1028;
	public static final int KEYCODE_KK_MIX = 1029;
	public static final int KEYCODE_KK_REVEAL = 1030;
	public static final int KEYCODE_KK_SUBCODE = 1031;
	public static final int KEYCODE_KK_MTS = 1032;
	public static final int KEYCODE_KK_TTX = 1033;
	public static final int KEYCODE_KK_UPDATE = 1034;
	public static final int KEYCODE_KK_TIME = 1035;
	public static final int KEYCODE_KK_FACTORY_RESET = 1036;
	public static final int KEYCODE_KK_LANGUAGE = 1037;
	public static final int KEYCODE_KK_NET = 1038;
	public static final int KEYCODE_KK_VGA = 1039;
	public static final int KEYCODE_KK_AUDIO_BALANCE_TEST = 1040;
	public static final int KEYCODE_KK_VOLUME_TEST = 1041;
	public static final int KEYCODE_KK_BACKLIGHT_TEST = 1042;
	public static final int KEYCODE_KK_MIC_TEST = 1043;
	/**
	 * No constant has the value 1044, and the block resumes at 1045.
	 */
	public static final int KEYCODE_KK_MORE = 1045;
	public static final int KEYCODE_KK_SMART_CONTROL = 1046;

	/**
	 * The constructor always throws a RuntimeException, so no instance can be created and only the
	 * static fields are usable.
	 */
	public KKKeyEvent()
	{
		throw new RuntimeException("stub");
	}
}
