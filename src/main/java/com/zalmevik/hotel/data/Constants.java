/*
 * Gathers the string and integer constants the hotel TV code shares: content-provider authorities
 * and URIs, column names, Intent actions and extra keys, system property keys, preference keys,
 * and numeric mode and type codes. Each group is a static nested class, or the one enum, reached
 * as Constants.Group.NAME with no instance needed. Only the Uri fields, the PvrReminder projection
 * array and TEN_YEAR_TIMES are built from expressions; the rest are single literals. Many groups
 * repeat the same key text under another name, so those names point at one and the same setting or
 * broadcast.
 */
package com.zalmevik.hotel.data;

import android.net.Uri;

/**
 * The String and int fields below are compile-time constants, so the compiler copies their values
 * into every class that uses them; after changing one, those users must be rebuilt. The Uri and
 * array fields are not constants and are read at run time.
 */
public class Constants {

	/**
	 * Describes one provider table: AUTHORITY names the provider, TABLE_NAME the table, and the
	 * two Uri fields combine them. Java initialises these static fields top to bottom, so
	 * AUTHORITY_URI has to stay above CONTENT_URI, which reads it.
	 */
	public static class PvrReminder {
		public static final String AUTHORITY = "com.zalmevik.pvr.data";
		public static final String TABLE_NAME = "reminder";
		/**
		 * Puts the content scheme in front of AUTHORITY, giving a Uri whose authority is AUTHORITY
		 * and whose path is empty.
		 */
		public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
		/**
		 * withAppendedPath adds TABLE_NAME as one more path segment, so the result is
		 * AUTHORITY_URI followed by /reminder.
		 */
		public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, TABLE_NAME);
		/**
		 * A projection of the single EVENT_ID column, for queries that need only each reminder's
		 * event id and no other columns.
		 */
		public static final String[] PROJECT = { Columns.EVENT_ID };

		/**
		 * Column names of the reminder table. The provider sees the string, not the field name, so
		 * REMINDED maps to the text remindered. Queries should use these fields rather than
		 * retyped text.
		 */
		public static class Columns {
			public static final String _ID = "_id";
			public static final String CHANNEL_ID = "channel_id";
			public static final String CHANNEL_NUMBER = "channel_number";
			public static final String CHANNEL_INDEX = "channel_index";
			public static final String EVENT_ID = "event_id";
			public static final String DISK_UUID = "disk_uuid";
			public static final String TITLE = "title";
			public static final String START_TIME = "start_time";
			public static final String DURATION = "duration";
			public static final String REMINDED = "remindered";
			public static final String TUNER_MODE = "tuner_mode";
			public static final String SOURCE = "source";
			public static final String REPEAT_TYPE = "repeat_type";
			public static final String FILE_SHOW_NAME = "file_show_name";
		}
	}

	/**
	 * Keys for the fields of a report row. The CUR_ and LAST_ keys form matching pairs for the
	 * current and the previous channel's name, definition, number and frequency.
	 */
	public static class VidaaDataReport {
		public static final String EVENT_TYPE = "eventType";
		public static final String EVENT_POS = "eventPos";
		public static final String CUR_CHANNELNAME = "curchannelname";
		public static final String CUR_CHANNELDEFINITION = "curchanneldefinition";
		public static final String CUR_CHANNELNUM = "curchannelnum";
		public static final String CUR_CHANNELFREQUENCY = "curchannelfrequency";
		public static final String LAST_CHANNELNAME = "lastchannelname";
		public static final String LAST_CHANNELDEFINITION = "lastchanneldefinition";
		public static final String LAST_CHANNELNUM = "lastchannelnum";
		public static final String LAST_CHANNELFREQUENCY = "lastchannelfrequency";
		public static final String EVENT_TIME = "eventtime";
		public static final String DURATION = "duration";
		public static final String EVENT_APPVERSION_NAME = "eventappversionname";
		public static final String EVENT_APPVERSION_CODE = "eventappversioncode";
		public static final String SERVICE_CODE = "servicecode";
		public static final String MODULE_CODE = "modulecode";
		public static final String EVENT_CODE = "eventcode";
		public static final String EVENT_RESULT = "eventresult";
		/**
		 * Parsed once, when this holder class is first used. Its path is the single segment
		 * BASE_LOG.
		 */
		public static final Uri VIDAA_BASE_URI = Uri.parse("content://com.zalmevik.vidaaassistant.baselog.provider/BASE_LOG");
	}

	/**
	 * Mode codes with gaps: 0, 1, 2, 5, 6 and 12. Codes 3, 4 and 7 to 11 are not declared here, so
	 * callers should match by name. Sizing an array by the count of modes (six) would not hold
	 * index 12.
	 */
	public static class SmartMode {
		public static final int FLOW_STANDARD = 0;
		public static final int FLOW_SPORT = 1;
		public static final int FLOW_MOVIE = 2;
		public static final int FLOW_NEWS = 5;
		public static final int FLOW_CARTOON = 6;
		public static final int FLOW_VARIETY = 12;
	}

	/**
	 * Nine distinct codes, 1 through 9. Zero is not among them, so a zero value matches no logo
	 * type.
	 */
	public static class AudioVideo {
		/**
		 * dts audio
		 */
		public static final int DTS_AUDIO = 1;
		/**
		 * dolby atmos audio
		 */
		public static final int DOLBY_ATMOS_AUDIO = 2;
		/**
		 * dolby version video
		 */
		public static final int DOLBY_VERSION_VIDEO = 3;
		/**
		 * hdr video
		 */
		public static final int HDR_VIDEO = 4;
		/**
		 * hlg video
		 */
		public static final int HLG_VIDEO = 5;
		/**
		 * all logo
		 */
		public static final int ALL_LOGO = 6;
		/**
		 * dts express logo
		 */
		public static final int DTS_EXPRESS = 7;
		/**
		 * DTS HD audio logo
		 */
		public static final int DTS_HD = 8;
		/**
		 * Dolby audio logo
		 */
		public static final int DOLBY_AUDIO = 9;
	}

	/**
	 * Two lowercase language strings; compare against them with equals, not ==, since strings from
	 * other sources are separate objects.
	 */
	public static class FirstAudiotrack {
		public static final String ENG = "eng";
		public static final String CHS = "chs";
	}

	public static class VRRMode {
		public static final int VRROff = 0;
		public static final int VRROn = 1;
	}

	/**
	 * Numbering starts at 1, so an int of 0 matches neither mode.
	 */
	public static class HdmiMode {
		public static final int STANDRADHDMI = 1;
		public static final int ENHANCEHDMI = 2;
	}

	/**
	 * Mixed shared values: a mute type, a remote name, source type codes, direct-switch values, a
	 * time span and source names.
	 */
	public static class CommonValue {

		/**
		 * 0x10 is 16 in decimal.
		 */
		public static final int PHYSICAL_MUTE_TYPE = 0x10;
		
		public static final String REMOTE_CONTROL_NAME = "Hisense";

		/**
		 * Source type codes come in two bands: 1 to 3 for ATV, DVBC and DTMB, and 30 to 32 for the
		 * rest. SATE is declared before CCTV but has the higher value, 31.
		 */
		public static final int SOURCE_TYPE_ATV = 1;
		public static final int SOURCE_TYPE_DVBC = 2;
		public static final int SOURCE_TYPE_DTMB = 3;
		public static final int SOURCE_TYPE_SATE = 31;
		public static final int SOURCE_TYPE_CCTV = 30;
		public static final int SOURCE_TYPE_OTHER = 32;

		public static final int DIRECTLY_SWITCH_TO_ATV = 0xFF;//255
		public static final int DIRECTLY_SWITCH_TO_DVBC = 0x190;// 400
		public static final int DIRECTLY_SWITCH_TO_DTMB = 0x258;// 600

		/**
		 * Ten 360-day years in milliseconds: 10 × 360 × 24 × 3600 × 1000 = 311,040,000,000. The
		 * leading 10L makes the whole product long. In int, the last step (311,040,000 × 1000)
		 * would pass Integer.MAX_VALUE, 2,147,483,647, and wrap. The span is 3,600 days, a little
		 * under ten calendar years.
		 */
		public static final long TEN_YEAR_TIMES = 10L * 360 * 24 * 3600 * 1000L;

		public static final String LIVETV_CHANNEL = "LiveTvChannel";

		/**
		 * Five distinct source names. DTV and CLOUD have no matching SOURCE_TYPE code above.
		 */
		public static final String SILO_NAME_DVBC = "DVBC";
		public static final String SILO_NAME_ATV = "ATV";
		public static final String SILO_NAME_DTMB = "DTMB";
		public static final String SILO_NAME_DTV = "DTV";
		public static final String SILO_NAME_CLOUD= "CLOUD";
	}

	/**
	 * Keys for Intent extras. The receiver looks up the text, not the field name, so
	 * EXTRA_RECORDING's key is extra_recoding and EXTEA_TV_STOP_OUTPUT's is a dotted name. Sender
	 * and receiver must use the same constant.
	 */
	public static class CommonExtra {

		public static final String EXTRA_COMMON_TRANS = "common_intent";
		public static final String EXTRA_SILO_PREVIOUS = "jamdeo_previous_silo";
		public static final String EXTRA_SWITCH_BY_TRANS = "switch_by_trans";
		public static final String EXTRA_ONE_TOUCH_SWITCH = "is_device_auto_switch";
		public static final String EXTRA_HIDE_CHANNEL_ID = "channel_to_hide";
		public static final String EXTRA_RESET_DTV_TUNER = "reset_dtv_tuner";
		public static final String EXTRA_CALLED_FROM_BOOKMARKS = "called_from_bookmarks";

		/**
		 * The pvr_ keys and check_fte are short undotted texts. They can only collide with another
		 * extra that uses the identical text in the same Intent.
		 */
		public static final String EXTRA_PVR_SWITCH_SOURCE = "pvr_switch_source";
		public static final String EXTRA_PVR_SWITCH_TUNER = "pvr_switch_tuner";
		public static final String EXTRA_PVR_SWITCH_CHANNEL = "pvr_switch_channel";
		public static final String EXTRA_PVR_CHECK_RECORD = "pvr_check_record";
		public static final String EXTRA_CHECK_FTE = "check_fte";

		public static final String EXTRA_TUNER = "extra_tuner";
		public static final String EXTRA_START_TIME = "extra_start_time";
		public static final String EXTRA_END_TIME = "extra_end_time";
		public static final String EXTRA_EVENT_ID = "extra_event_id";
		public static final String EXTRA_SOURCE = "extra_source";
		public static final String EXTRA_CHANNEL_NUMBER = "extra_channel_number";
		public static final String EXTRA_RECORDING = "extra_recoding";
		public static final String EXTRA_NEW_APP = "newAPP";
		public static final String EXTEA_TV_STOP_OUTPUT = "com.zalmevik.stop_extra";
		public static final String EXTRA_CHANNEL_NAME = "extra_channel_name";
		public static final String EXTRA_EVENT_NAME = "extra_event_name";
		/**
		 * Most LIVE_TV_ keys use a dotted namespace, but LIVE_TV_EXTRA_CHANGE_SOURCE_WITH_SLEEP
		 * and LIVETV_TV_EXTRA_CHANNEL_DELETE_SOURCE use short undotted text. The field's prefix
		 * says nothing about the key's form.
		 */
		public static final String LIVE_TV_EXTRA_CAM = "com.jamdeo.tv.livetv.cam";
		public static final String LIVE_TV_EXTRA_ANALOG_CHANNEL_COUNT = "com.jamdeo.tv.livetv.analog_channel_count";
		public static final String LIVE_TV_EXTRA_DIGITAL_CHANNEL_COUNT = "com.jamdeo.tv.livetv.digital_channel_count";
		public static final String LIVE_TV_EXTRA_CHANGE_SOURCE_WITH_SLEEP = "change_source_with_sleep";
		public static final String LIVE_TV_EXTRA_CHANGE_SOURCE_TO = "com.jamdeo.tv.livetv.change_source_to";
		public static final String LIVE_TV_EXTRA_CHANGE_TUNER_MODE_TO = "com.jamdeo.tv.livetv.change_tuner_mode_to";
		public static final String LIVETV_TV_EXTRA_CHANNEL_DELETE_SOURCE = "delete_source";
		public static final String LIVE_TV_EXTRA_DVBC_CHANNEL_COUNT = "com.jamdeo.tv.livetv.dvbc_channel_count";
		public static final String LIVE_TV_EXTRA_DTMB_CHANNEL_COUNT = "com.jamdeo.tv.livetv.dtmb_channel_count";
		public static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_TO = "com.jamdeo.tv.livetv.change_channel_to";
		public static final String LIVE_TV_EXTRA_CHANNEL_SOURCE = "com.jamdeo.tv.livetv.channel_change_source";
		public static final String LIVE_TV_EXTRA_CHANGE_INDEX_TO = "com.jamdeo.tv.livetv.change_index_to";
		public static final String LIVE_TV_EXTRA_CHANGE_INPUT_TO = "com.jamdeo.tv.livetv.change_input_to";
		public static final String LIVE_TV_EXTRA_CHANNELLIST_SWITCH = "com.jamdeo.tv.livetv.channellist_switch";
		public static final String LIVE_TV_EXTRA_CHANNEL_CHANGE_STEP = "com.jamdeo.tv.livetv.channel_change_step";
		/**
		 * This key's namespace lacks the .tv segment that the neighbouring keys have, so it is a
		 * different key from any com.jamdeo.tv.livetv one.
		 */
		public static final String ON_RECREATE_EXTRA = "com.jamdeo.livetv.on_recreate";
		public static final String LIVE_TV_EXTRA_OPEN_CHANNELLIST = "com.jamdeo.tv.livetv.open_channellist";
		public static final String LIVE_TV_EXTRA_KEY_CODE = "com.jamdeo.tv.livetv.key_code";
		public static final String LIVE_TV_EXTRA_CHECK_SCAN = "com.jamdeo.tv.livetv.check_scan";
		public static final String LIVE_TV_EXTRA_CHANNEL_BOX_CHANGE = "com.jamdeo.tv.livetv.box_channel_change";
		public static final String LIVE_TV_EXTRA_SWITCH_BY_SCAN = "com.jamdeo.tv.livetv.switch_by_scan";
		public static final String DIRECTLY_SWITCH_SOURCE_AND_TUNER_EXTRA = "directly_switch_change_and_source_to";
		public static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_WITH_SCREENSHOT = "change_channel_with_screenshot";
		public static final String LIVE_TV_EXTRA_CHANGE_CHANNEL_WITH_ANIMATION = "change_channel_with_animation";
	}

	/**
	 * Intent action strings. BOOT_COMPLETE_BROADCAST, CONNECTIVITY_CHANGE, WIFI_STATE_CHANGED and
	 * STATE_CHANGE carry the standard Android action text, so filters built from them match the
	 * system's own broadcasts.
	 */
	public static class CommonAction {
		public static final String ACITON_ONE_KEY_DESTROY = "com.zalmevik.infocontroller.intent.cachepolicy";
		public static final String TRANS_BACK_ACTION = "com.zalmevik.tv.action.SILO_BACK_EVENT";
		public static final String TRANS_COMMON_ACTION = "com.jamdeo.tv.action.COMMON_BROADCAST";
		public static final String ACTION_VIEW_CHANNEL = "com.jamdeo.tv.ACTION_VIEW_CHANNEL";
		public static final String HISENSE_KEY_PRESSED_INTENT = "tv.policy.SYSTEM_KEY";
		public static final String APP_SWITCH_INTENT = "com.jamdeo.launcher.appswitch";
		public static final String BLUETOOTH_STATE_CHANGED_ACTION = "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED";
		public static final String ACTION_MOTO_STOP = "com.zalmevik.moto_stop";
		public static final String ACTION_TV_STOP_OUTPUT = "com.jamdeo.tv.ACTION_STOP_OUTPUT";
		public static final String BOOT_COMPLETE_BROADCAST = "android.intent.action.BOOT_COMPLETED";
		public static final String CHANNEL_DELETE_BROADCAST = "com.zalmevik.livetv.CHANNEL_DELETE";
		/**
		 * STR_PREPARE_SHUTDOWN_BROADCAST, ACTION_PREPARE_SHUTDOWN below and
		 * ChannelScan.ACTION_STR_POWER_OFF hold the same action text. A filter on any one of them
		 * matches the same broadcast.
		 */
		public static final String STR_PREPARE_SHUTDOWN_BROADCAST = "android.intent.action.ACTION_PREPARE_SHUTDOWN";
		public static final String NOTIFYFICATION_SETTING_ACTION = "com.zalmevik.launch.notification_settings";
		/**
		 * This warning action and the one on the next line share the suffix
		 * TV_INACTIVITY_SHUTDOWN_WARNING but differ in prefix. They are distinct actions, and a
		 * filter for one does not match the other.
		 */
		public static final String TV_INACTIVITY_SHUTDOWN_WARNING_INTENT = "com.jamdeo.intent.TV_INACTIVITY_SHUTDOWN_WARNING";
		public static final String TV_HISENSE_WARNING_INTENT = "com.zalmevik.intent.TV_INACTIVITY_SHUTDOWN_WARNING";
		public static final String TV_INACTIVITY_SHUTDOWN_CANCELLED_INTENT = "com.jamdeo.intent.TV_INACTIVITY_SHUTDOWN_CANCELLED";
		public static final String CHANNEL_UPDATE_ACTION = "com.zalmevik.channel.update";
		public static final String TRIGGER_SCENCE_ACTION = "hisense.intent.action.TRIGGER_SCENCE_INFER";
		public static final String CHANNEL_SCAN_ACTION = "com.zalmevik.tv.channel.SCAN";
		public static final String ACTION_SHOW_INFO_PANEL = "com.jamdeo.livetv.show_info_panel";
		public static final String START_SCAN_ACTIVITY = "com.zalmevik.livetv.START_SCAN_ACTIVITY";
		public static final String START_CHANNEL_INTRODUCTION = "com.zalmevik.livetv.START_CHANNEL_INTRODUCTION";
		public static final String CAN_TV_API_SHUTDOWN = "com.jamdeo.intent.CAN_TV_API_SHUTDOWN";
		public static final String REMOVE_BIND_COMPLETED = "com.zalmevik.livetv.REMOVE_BIND_COMPLETED";
		public static final String ACTION_PREPARE_SHUTDOWN = "android.intent.action.ACTION_PREPARE_SHUTDOWN";
		public static final String QR_READY_INTENT = "com.jamdeo.tv.qr.ready";
		public static final String PANEL_EVENT_ACTION = "com.jamdeo.tv.policy.PANEL_EVENT";
		public static final String SCAN_START_ACTION = "com.zalmevik.tv.scan.START";
		public static final String SCAN_END_ACTION = "com.zalmevik.tv.scan.END";
		/**
		 * The scan events are split into one action for ATV and one for DTV, and the
		 * channel-changed actions below are split the same way. A receiver that needs both kinds
		 * must list both actions.
		 */
		public static final String ATV_SCAN_ACTION = "com.jamdeo.atv.scanEvent";
		public static final String DTV_SCAN_ACTION = "com.jamdeo.dtv.scanEvent";
		public static final String ATV_CHANNEL_UPDATE_ACTION = "com.zalmevik.hotelmenu.atv.channel.changed";
		public static final String DTV_CHANNEL_UPDATE_ACTION = "com.zalmevik.hotelmenu.dtv.channel.changed";
		public static final String SCAN_CHANNEL_COMPLETED = "com.jamdeo.tv.SCAN_CHANNEL_COMPLETED";
		public static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
		public static final String WIFI_STATE_CHANGED = "android.net.wifi.WIFI_STATE_CHANGED";
		public static final String STATE_CHANGE = "android.net.wifi.STATE_CHANGE";
		public static final String LIVE_TV_ACTION_ENTER_CAM_MENU = "com.jamdeo.tv.livetv.enter_cam_menu";
		public static final String LIVE_TV_ACTION_REMOVE_SCREENSHOT = "com.jamdeo.tv.livetv.remove_screenshot";
		public static final String LIVE_TV_ACTION_SHOW_CI_INFO = "Enter_CI_UserMenu_by_factory";
		/**
		 * The field name says boot, but the action text is the panel-on action.
		 */
		public static final String STR_BOOT_BROADCAST = "android.intent.action.ACTION_PANEL_ON";

		public static final String TRANS_SWITCH_SOURCE = "com.zalmevik.livetv_handle_switch_source";
	}

	public static class AppPanel {
		public static final String LIVETV_DTV_APP_PANEL_CONFIG = "LiveTvDtvAppPanelConfig";
		public static final String LIVETV_ATV_APP_PANEL_CONFIG = "LiveTvAtvAppPanelConfig";
	}

	/**
	 * NOTIFICATION_MESSAGE_DELIMITER is a single slash. A message joined with it splits back into
	 * the same parts only if no part itself contains a slash.
	 */
	public static class Notify {
		public static final String NOTIFICATION_MESSAGE_DELIMITER = "/";
		public static final String NOTIFY_INTERACT_WITH_TIP_TIME = "notify_interact_with_tip_time";
		public static final String TIME_NOTIFIER_PREFERENCES = "time_notifier_preferences";
		public static final String NOTIFY_INFO_PANEL_SHOW_TIME = "notify_info_panel_show_time";

	}

	/**
	 * Scan intents and scan-type codes. The codes run from 6 to 13 without gaps, with SCAN_ALL
	 * apart at 20. DVBC is ordered AUTO, QUICK, MANU (8, 9, 10) but DTMB is ordered AUTO, MANU,
	 * QUICK (11, 12, 13), so a code cannot be derived from a fixed offset per mode. ATV has no
	 * quick code.
	 */
	public static class ChannelScan {
		public static final String ACTION_START_POWER_OFF = "com.zalmevik.tv.ACTION_START_POWER_OFF";
		public static final String ACTION_DIMISS_SCAN_PANEL = "com.jamdeo.tv.scan.dismiss";
		public static final String SCAN_EXTRA = "com.jamdeo.tv.TARGET_SOURCE_TO_SCAN";
		public static final String AUTO_EXTRA = "com.jamdeo.tv.TARGET_SOURCE_TO_SCAN.AUTO";
		public static final String FORCE_EXTRA = "com.jamdeo.tv.force_switch";
		public static final String EXTRA_TARGET_START_FAILED_LAYOUT = "com.jamdeo.tv.TARGET_START_FAILED_LAYOUT";
		public static final String EXTRA_TARGET_REQUEST_BUTTON = "com.jamdeo.tv.TARGET_REQUEST_BUTTON";
		public static final String ACTION_STR_POWER_OFF = "android.intent.action.ACTION_PREPARE_SHUTDOWN";

		public static final int ATV_AUTO = 6;
		public static final int ATV_MANU = 7;
		public static final int DVBC_AUTO = 8;
		public static final int DVBC_QUICK = 9;
		public static final int DVBC_MANU = 10;
		public static final int DTMB_AUTO = 11;
		public static final int DTMB_MANU = 12;
		public static final int DTMB_QUICK = 13;
		public static final int SCAN_ALL = 20;
	}

	/**
	 * Mostly Android system property keys. Those starting ro. are fixed once set, persist. ones
	 * survive a reboot, and other sys. ones last only until one. HOTEL_MODE_CHANNEL_LOCK,
	 * BLUETOOTH_PROPERTY, PROPERTY_LIVETV_KEY and RC_RED_KEY_ACTION follow none of these prefixes.
	 */
	public static class Configuration {
		public static final String PROPERTY_VRR_EXCLUDE_SOURCE = "ro.his.tv.VRR.exclude_source";
		public static final String ARC_SOURCE_PROPERTY = "ro.tv.arc.hdmi.port";
		public static final String HOTEL_MENU_SWITCH_PROPERTY = "persist.sys.hotel_menu_mode";
		public static final String CHANNEL_RECOGNIZE_PORPERTY = "ro.his.tv.recognized_support";
		public static final String BIND_BOX_TYPE_PROPERTY = "ro.his.tv.bind_box_type";
		public static final String HOTEL_MODE_CHANNEL_LOCK = "hotel_tv_channel_scan_lock";
		public static final String BIND_BOX_PROPERTY = "ro.his.tv.bindbox_support";
		public static final String MHL_SOURCE_PROPERTY = "ro.tv.mhl.hdmi.port";
		/**
		 * TV_PANEL_PROPERTY on the line above and PANEL_TYPE are the same key under two names.
		 */
		public static final String TV_PANEL_PROPERTY = "ro.his.tv.panel_type";
		public static final String PANEL_TYPE = "ro.his.tv.panel_type";
		public static final String VOD_PROPERTY = "sys.update.vod.flag";
		public static final String PROPERTY_AUDIOTRACK_FIRST = "ro.tv.audiotrack.first_choice_supported";
		public static final String PRODUCT_PROPERTY = "ro.product.series";
		public static final String DOLBY_ATMOS_PROPERTY = "ro.his.setting.atmos_support";
		public static final String PROPERTY_REMOTE_NAME = "ro.product.remote.model";
		public static final String PROPERTY_NAME_FAC_MODE = "persist.sys.tofac_mode";
		public static final String SOCIAL_TV = "ro.product.linktv";
		public static final String PROPERTY_WORKING_PLATFORM = "ro.his.working_platform_support";
		public static final String PROPERTY_HOME_SOURCE = "ro.his.two_sys_home_source";
		public static final String BLUETOOTH_PROPERTY = "BLUETOOTH.Supported";
		public static final String RO_JAMDEO_CLOUD_EPG = "ro.jamdeo.hicloud_mask";
		public static final String SDR2HDR_PROPERTY = "ro.his.tv.sdr2hdr_supported";
		public static final String OTT_STATUS_PROPERTY = "persist.sys.OttStatus";
		public static final String OTT_HDMI_PROPERTY = "persist.sys.hdmiout.mode";
		public static final String BIND_BOX_SOURCE_PROPERTY = "persist.sys.tv.bindbox_source";
		public static final String LASER_SUPPORTED_PROPERTY = "ro.hisense.product.laser4k";
		public static final String PROPERTY_HDMI_VERSION = "ro.his.tv.hdmi_support_version";
		public static final String PROPERGY_UTC = "ro.hdmi.usbtypec.support";
		public static final String PROPERTY_TVBOX = "ro.hisense.tvbox_support";
		/**
		 * PROPERTY_DTV_TUNER, CUR_DTV_TUNER_PROPERTY and KeyData.LAST_TUNER all name this one
		 * persisted tuner key. A write through any of them is what readers of the others see.
		 */
		public static final String PROPERTY_DTV_TUNER = "persist.sys.cur_dtv_tuner";
		public static final String PROPERTY_DTV = "ro.tv.dtv_support_type";
		public static final String BUY_REMOTE_PROPERTY = "ro.his.buyremote";
		public static final String SCAN_STATUS_PROPERTIES = "sys.jamdeo.tv.scanning";
		public static final String PROPERTY_LIVETV_KEY = "LIVETV_KEY.Supported";
		/**
		 * DVBC and DTMB each keep a channel number and a channel id in separate persisted keys.
		 * Only the DTMB pair carries a source word in its key text.
		 */
		public static final String PROPERTY_DVBC_CHANNEL_NUMBER = "persist.sys.channelNumber";
		public static final String PROPERTY_DVBC_CHANNEL_ID = "persist.sys.channelID";
		public static final String PROPERTY_DTMB_CHANNEL_NUMBER = "persist.sys.dtmb.channelNumber";
		public static final String PROPERTY_DTMB_CHANNEL_ID = "persist.sys.dtmb.channelID";
		public static final String PROPERTY_ATV = "ro.tv.atv_support";
		public static final String PROPERTY_FUNCTION_SWITCH = "persist.function.switch";
		public static final String PROPERTY_HK = "ro.jamdeo.tv.hk_product";
		public static final String PROPERGY_DIRECT_SWITCH = "ro.tv.channel.direct_switch";
		public static final String CHANNEL_RECOGNISE_ID = "persist.sys.tv.channelid";
		public static final String PROPERTY_RESOLUTION_CHECK = "ro.his.resolution_check_support";
		public static final String PROPERTY_CHANNEL_START_0 = "persist.sys.hotel.channel0";
		public static final String BRAND_PROPERTY = "persist.sys.Brand";
		public static final String PRODUCT_DEVICE_PROPERTY = "ro.product.device";
		public static final String PROPERTY_VRR = "ro.his.tv.VRR.support";
		public static final String PROPERTY_PHYSICAL_FOCUS = "ro.his.tv.physical_focus_support";
		public static final String PROPERTY_PHYSICAL_MUTE = "ro.his.tv.physical_mute_support";
		public static final String PROPERTY_TV_ROTATE = "sys.rotate.anim_show";
		/**
		 * NO_SIGNAL_STANDBY_SUPPORT and NO_SIGNAL_STANDBY hold identical text, so both names read
		 * and write one property.
		 */
		public static final String NO_SIGNAL_STANDBY_SUPPORT = "persist.spt.nosignal.standby";
		public static final String NO_SIGNAL_STANDBY = "persist.spt.nosignal.standby";
		public static final String RC_RED_KEY_ACTION = "rc_red_key_action";
		public static final String LOCK_BACK_KEY_SWTICH = "persist.sys.hotel_lock_back";
		/**
		 * The field name mentions LCN, but the key is the product locale region property.
		 */
		public static final String PROPERTY_NAME_LCN_SUPPORTED = "ro.product.locale.region";
		public static final String PROPERTY_TOUCH_SUPPORT = "ro.his.touch_support";
		public static final String CUR_DTV_TUNER_PROPERTY = "persist.sys.cur_dtv_tuner";
	}

	/**
	 * String keys, three of whose names end in PREFERENCE_NAME. CI_REMOVE and CI_INSERT are the
	 * only CI state values defined here, 0 and 1.
	 */
	public static class SharedData {
		public static final String CAN_LOGIN_HOME = "can_login_home";
		
		public static final String PREFERENCE_NAME = "tv_share_pre";
		public static final String PRIVATE_PREFERENCE_NAME = "tv_pri_share_pre";
		public static final String PRE_SYSTEM_TIME = "system_time_pre";
		
		public static final String BINDBOX_SETTING_PIC = "bindbox_setting_pic";
		public static final String BINDBOX_SETTING_PIC_CHANGE = "bindbox_setting_pic_change";
		public static final String PRE_CI_STATE = "pre_ci_state";
		public static final String CURRENT_CI_STATE = "current_ci_state";
		public static final String PRE_SOURCE = "pre_source";
		public static final String CURRENT_SOURCE = "current_source";
		public static final String CURRENT_TUNER_MODE = "current_tuner_mode";
		public static final String PRE_TUNER_MODE = "pre_tuner_mode";
		public static final int CI_REMOVE = 0;
		public static final int CI_INSERT = 1;
		
		/**
		 * The channel menu and recommended program guides each have a previous-time key plus day
		 * and total counts, each with a CUR_ variant. The set-top-box guide has only DAYNUM and
		 * TOTALNUM keys. Key texts are used as stored, so CHANNE_MENU_GUIDE_CUR_DAY_NUM's text is
		 * channeMenuGuideCurDayNum.
		 */
		public static final String CHANNEL_MENU_GUIDE_PRE_TIME = "channelMenuGuidePreTime";
		public static final String CHANNEL_MENU_GUIDE_CUR_TOTAL_NUM = "channelMenuGuideCurTotalNum";
		public static final String CHANNE_MENU_GUIDE_CUR_DAY_NUM = "channeMenuGuideCurDayNum";
		public static final String CHANNEL_MENU_GUIDE_DAYNUM  = "channelMenuGuideDayNum";
		public static final String CHANNEL_MENU_GUIDE_TOTALNUM = "channelMenuGuideTotalNum";
		public static final String RECOMMEND_PROGRAM_GUIDE_PRE_TIME = "recommendProgramGuidePreTime";
		public static final String RECOMMEND_PROGRAM_GUIDE_DAYNUM = "recommendProgramGuideDayNum";
		public static final String RECOMMEND_PROGRAM_GUIDE_TOTALNUM = "recommendProgramGuideTotalNum";
		public static final String RECOMMEND_PROGRAM_GUIDE_CUR_TOTAL_NUM = "recommendProgramGuideCurTotalNum";
		public static final String RECOMMEND_PROGRAM_GUIDE_CUR_DAY_NUM = "recommendProgramGuideCurDayNum";
		public static final String SET_TOP_BOX_GUIDE_DAYNUM = "setTopBoxGuideDayNum";
		public static final String SET_TOP_BOX_GUIDE_TOTALNUM = "setTopBoxGuideTotalNum";
		public static final String CHIP_ID = "chip_id";
		public static final String AUDIO_FOCUS_PROTECT = "audio_focus_protect";
		public static final String FAVE_FIRST_LOAD = "fave_first_load";
		public static final String RESOLUTION_CHECK_WIDTH = "resolution_check_width";
		public static final String RESOLUTION_CHECK_HEIGHT = "resolution_check_height";
		public static final String RESOLUTION_CHECK_SWITCH = "resolution_check_switch";
		public static final String LIVETV_CURRENT_DTV_TYPE = "livetv_current_dtv_type";
		public static final String LIVETV_CURRENT_PHYSICAL_SOURCE = "livetv_current_physical_source";
		public static final String SOURCE_PREFERENCE_NAME = "source_share_pre";
		public static final String ONE_KEY_BIND_SWITCH = "one_key_bind_switch";
	}
	
	/**
	 * The SETTINGS_THIRD_ codes are ints declared beside the third_extra key. They run from 11 to
	 * 15, then 17 and 21; 16 and 18 to 20 are not defined here.
	 */
	public static class Setting {
		public static final String LIVETV_LOCK = "livetv_is_locked";
		public static final String QUICK_LAUNCH="com.zalmevik.action.quick_lunch_dialog";
		public static final String LAUNCH_SETTINGS_THIRD_ACTION = "com.zalmevik.tv.launch_settings_third";
		public static final String LAUNCH_SETTINGS_THIRD_EXTRA = "third_extra";
		public static final int SETTINGS_THIRD_IMAGE_MODE = 11;
		public static final int SETTINGS_THIRD_BACKLIGHT_MODE = 12;
		public static final int SETTINGS_THIRD_DISPLAY_RANGE = 13;
		public static final int SETTINGS_THIRD_ZOOM_MODE = 14;
		public static final int SETTINGS_THIRD_PICTURE_POSITION = 15;
		public static final int SETTINGS_THIRD_MANUAL_ADJUST = 17;
		public static final int SETTINGS_THIRD_SOUND_MODE = 21;
	}

	/**
	 * The message codes 3, 4 and 5 are distinct, so one switch on a message code can tell them
	 * apart. EXTRA_PANEL_ON is an undotted extra key.
	 */
	public static class StrConstant {
		public static final String EXTRA_PANEL_ON = "panel_on"; 
		public static final int TIME_OUT_HIDE_STR_COVER  = 12000;
		public static final int MSG_STR_COVER_TIME_OUT  = 4;
		public static final int MSG_STR_CHECK_SIGNAL  = 3;
		public static final int MSG_RESET_TV_TUNER = 5;
	}
	
	/**
	 * Two marker values, 0 for not supported and -1 for closed. Any other int matches neither
	 * marker.
	 */
	public static class NotifyData {
		public static final int NOTIFY_DATA_NOT_SUPPORT = 0;
		public static final int NOTIFY_DATA_CLOSE = -1;
	}
	
	/**
	 * Account sign-on settings: a domain name, an app key and secret, and two provider addresses
	 * kept as plain strings. TOKEN_URI and REFRESH_URI share one authority and differ only in
	 * their final path segment, signon or refresh, each ending in a slash.
	 */
	public static class Auth {
		public static final String DOMAINNAME = "policy-tv.example";
		public static final String APPKEY = "YOUR_APP_KEY";
		public static final String APPSECRET = "YOUR_APP_SECRET";
		public static final String TOKEN_URI = "content://com.zalmevik.hitv.hicloud.account/signon/";
		public static final String REFRESH_URI = "content://com.zalmevik.hitv.hicloud.account/refresh/";
	}
	
	/**
	 * More property and setting keys. ARC_SOURCE_PROPERTY, MHL_SOURCE_PROPERTY, PROPERTY_ATV,
	 * PROPERTY_DTV and LOCK_BACK_KEY_SWTICH match the Configuration fields of the same name in
	 * both name and text.
	 */
	public static class KeyData {
        public static final String ARC_SOURCE_PROPERTY = "ro.tv.arc.hdmi.port";
        public static final String MHL_SOURCE_PROPERTY = "ro.tv.mhl.hdmi.port";
		public static final String PROPERTY_ATV = "ro.tv.atv_support";
		public static final String PROPERTY_DTV = "ro.tv.dtv_support_type";
		public static final String PROPERTY_MESSAGE_SEND = "ro.tv.message_send_support";
		public static final String PROPERTY_THIRD_APP = "ro.tv.third_app_support";
		
		/**
		 * ctl.start is the init control property: setting it to a service name asks init to start
		 * that service.
		 */
		public static final String SERVICE_START = "ctl.start";
		/**
		 * One startup channel-number key per source: DVBC, ATV and DTMB. The DVBC key's text says
		 * dtv, not dvbc.
		 */
		public static final String START_UP_KEY_DVBC = "startup_dtv_channel_number_hotel";
		public static final String START_UP_KEY_ATV = "startup_atv_channel_number_hotel";
		public static final String START_UP_KEY_DTMB = "startup_dtmb_channel_number_hotel";
		public static final String PM_WARMBOOT = "persist.sys.pm.warmboot";
		/**
		 * HOTEL_MODE_SWITCH, HOTEL_CHANNEL_0, CHANNEL_SCAN_LOCK and THIRD_APP in this group carry
		 * the same text as Configuration's HOTEL_MENU_SWITCH_PROPERTY, PROPERTY_CHANNEL_START_0,
		 * HOTEL_MODE_CHANNEL_LOCK and PROPERTY_FUNCTION_SWITCH. Each pair names one setting.
		 */
		public static final String HOTEL_MODE_SWITCH = "persist.sys.hotel_menu_mode";
		public static final String LAST_SOURCE = "persist.sys.last_source";
		public static final String LAST_TUNER = "persist.sys.cur_dtv_tuner";
		public static final String AD_PATH = "ro.his.ad.adpath";
		public static final String STARTUP_ADVERT_MODE = "persist.sys.startup_advert_mode";
		public static final String STARTUP_ADVERT_TIME = "persist.sys.video_advert_time";
		public static final String CHANNEL_CLONE_USB_PATH = "sys.usb.path";
		public static final String BOOT_VIDE0_PLAYING = "sys.bootvideo.playing";
		public static final String HOTEL_MAX_VOLUME = "persist.sys.hotel.max_volume";
		public static final String HOTEL_MIN_VOLUME = "persist.sys.hotel.min_volume";
		public static final String HOTEL_STARTUP_LOGO_MODE = "hotel_startup_logo_mode";
		public static final String HOME_STATUS = "sys.hotelhome.status";
		public static final String HOTEL_HOME_MODE = "persist.sys.hotel_home_mode";
		public static final String SETTING_LOCKED_STATE="persist.sys.hotel_setting_lock";
		public static final String SOURCE_LOACKED_LIST = "hotel_source_locked_list";
		public static final String HOTEL_CHANNEL_0 = "persist.sys.hotel.channel0";
		public static final String CHANNEL_SCAN_LOCK = "hotel_tv_channel_scan_lock";
		public static final String START_UP_TUNER = "persist.sys.startup.dtv_tuner";
		public static final String HOTEL_PRD_VERSION = "ro.tv.hotelmenu.prd.version";
		public static final String FAKE_STANDBY_MODE = "persist.sys.hotel_fake_standby";
		public static final String TIMING_ONOFF_SUPPORT = "ro.his.tv.timing_onoff";
		public static final String LOCK_BACK_KEY_SWTICH = "persist.sys.hotel_lock_back";
		public static final String STANDBY_AWAKE_SWTICH = "persist.sys.hotel_up_awake";
		public static final String STANDBY_AWAKE_SUPPORT = "ro.tv.hotel.up_awake_support";
		public static final String THIRD_APP = "persist.function.switch";
		public static final String THIRD_APP_INSTALL_SWTICH = "persist.sys.hotel_app_install";
		/**
		 * The two _only keys are read-only ro. properties. Their fake standby and app install
		 * switches are persist. keys that keep their value across a reboot.
		 */
		public static final String HOTEL_ONLY_SUPPORT_FAKE_STANDBY_SWTICH = "ro.tv.hotel.fakeStandby_only";
		public static final String HOTEL_ONLY_SUPPORT_THIRD_APP_SWTICH = "ro.tv.hotel.app_install_only";
		public static final String MESSAGE_SEND = "persist.sys.message_send.switch";
		public static final String MULTISCREEN_SWITCH = "persist.B2B.multiscreen.switch";
		public static final String STR_DEFAULT_SWITCH = "persist.sys.str_default_switch";
		public static final String STR_USER_SWITCH = "persist.sys.str_user_switch";
		public static final String BACKPANEL_STATUS = "com.jamdeo.setting.TV_BACKPANEL_STATUS";
	}
	
	/**
	 * Panel codes 1 to 8, one per panel. None is zero, so a zero value matches no panel.
	 */
	public static class PanelMask {
		public static final int CHANNEL_SORT = 1;
		public static final int CHANNEL_DELETE = 2;
		public static final int CHANNEL_LIST = 3;
		public static final int RECOMMEND = 4;
		public static final int EPG = 5;
		public static final int BIND_BOX_GUIDE = 6;
		public static final int ONE_KEY_BIND = 7;
		public static final int BLUETOOTH_CONNECT= 8;
	}
	
	/**
	 * CATEGORY_CCTV is 1 and CATEGORY_SATE is 2, unlike CommonValue's SOURCE_TYPE_CCTV at 30 and
	 * SOURCE_TYPE_SATE at 31. The two code sets are not interchangeable.
	 */
	public static class BindBox {
		public static final int CATEGORY_CCTV = 1;
		public static final int CATEGORY_SATE = 2;
	}
	
	/**
	 * Full process names. The main one equals the package name, and the other two add a colon
	 * suffix, which is how Android names a process declared with a leading colon.
	 */
	public static class LiveTV {
		public static final String MAIN_PROCESS = "com.jamdeo.tv.livetv";
		public static final String DATA_PROCESS = "com.jamdeo.tv.livetv:dataservice";
		public static final String EPG_PROCESS = "com.jamdeo.tv.livetv:epg";
	}

	/**
	 * Left and right codes differ between remote and keypad: 105 and 106 on the remote, 146 and
	 * 115 on the keypad, so one cannot be derived from the other by a fixed offset. KEY_ID and
	 * KEYPAD are 1 and 2.
	 */
	public static class KEY {

		public static final int CODE_REMOTE_RIGHT = 106;
		public static final int CODE_REMOTE_LEFT = 105;
		public static final int CODE_KEYPAD_RIGHT = 115;
		public static final int CODE_KEYPAD_LEFT = 146;
		public static final int KEY_ID = 1;
		public static final int KEYPAD = 2;
	}
	
	/**
	 * Three process kinds, in the same order as the LiveTV names. ordinal() gives 0, 1 and 2, so
	 * reordering the constants changes any ordinal a caller relies on.
	 */
	public enum PROCESS {
		MAIN, DATA, EPG
	}
	
	/**
	 * PKG holds the same text as LiveTV.MAIN_PROCESS. CACHE names that package's cache directory
	 * and is written without a leading slash.
	 */
	public static class Info {
		public static final String PKG = "com.jamdeo.tv.livetv";
		public static final String CHANNEL_PKG = "com.zalmevik.channel";
		public static final String CACHE = "data/data/com.jamdeo.tv.livetv/cache";
		public static final String SMART_PKG = "com.jamdeo.smartsensecenter";
	}

}
