/*
 * Builds one process-wide set of hotel settings on first use: fixed file names and paths, plus
 * feature flags and source offsets read once from system properties in the constructor. No setter
 * exists, so those values do not change afterwards. Only isBootAnimationRunning and
 * isBootVideoPlaying read properties again on every call. The MHL and ARC source getters add a
 * property-derived offset to the fixed base 1280.
 */
package com.zalmevik.hotel.data;

import android.os.SystemProperties;

import com.jamdeo.tv.SystemManager;

public class HotelConfiguration {
    private String TAG = HotelConfiguration.class.getSimpleName();
    private static HotelConfiguration instance;
    private int mMhlSourceOffset;
    private int mArcSourceOffset;
    private int mMediaLockSource;
    private String mAdPath;
    private String mBootAnimZip;
    private String mBootAnimFolder;
    private String mBootVideoFile;
    private String mLogoBlackFile;
    private String mHotelLogoPath;
    private String mHotelLogoName;
    private String mHotelLogoFolder;
    private String mBootLogoConfigPath;
    private String mBootLogoPath;
    private String mHomePng;
    private String mHomeMp3;
    private String mStorageFileFolder;
    private String mStorageConfigFile;
    private String mChannelFileName;
    private boolean mIsPRD_4_12_Support;
    private boolean mIsOnlyShowThirdAppInstall4_12;
    private boolean mIsOnlyShowFakeStandbyInstall4_12;
    private String mUsbPath1;
    private String mUsbPath2;
    private String mUsbPath3;
    private String mUsbPath4;
    private String mUsbStatusMounted;
    private boolean mIsAtvSupported;
    private boolean mIsDvbcSupported;
    private boolean mIsDtmbSupported;
    private boolean mIsStandyAwakeSupport;
    private String mAtvDbName;
    private String mDtvDbName;
    private boolean mIsTimingOnOffSupport;
    private boolean mIsMessageSendSupport;
    private boolean mIsThirdAppSupport;

    private HotelConfiguration() {
        // Every false set here is overwritten by a property read further down the constructor.
        mIsTimingOnOffSupport = false;
        mIsPRD_4_12_Support = false;
        mIsOnlyShowThirdAppInstall4_12 = false;
        mIsOnlyShowFakeStandbyInstall4_12 = false;
        mIsStandyAwakeSupport = false;
        mIsMessageSendSupport = false;
        mIsThirdAppSupport = false;
        mHotelLogoPath = "/logofs/cust_hotel.jpg";
        mHotelLogoName = "cust_hotel.jpg";
        mHotelLogoFolder = "startup_logo";
        mBootLogoConfigPath = "/logofs/logo";
        mBootLogoPath = "/logofs/cust_user.jpg";
        mMediaLockSource = 2563;
        mStorageFileFolder = "hotel_data";
        mStorageConfigFile = "hotel_config";

        mUsbPath1 = "/mnt/usb";
        mUsbPath2 = "/mnt/usbdisk";
        mUsbPath3 = "/mnt/media_rw";
        mUsbPath4 = "/storage";
        mUsbStatusMounted = "mounted";

        mHomePng = "home.png";
        mHomeMp3 = "home.mp3";

        mBootAnimFolder = "third_party_bootanimation";
        mBootAnimZip = "hotelanimation.zip";

        mBootVideoFile = "hotelvideo.mp4";
        mLogoBlackFile = "/logofs/hotel_black.jpg";
        mChannelFileName = "channels.xml";

        mAtvDbName = "atv_channel.db";
        mDtvDbName = "nvm_sqlite.db";

        mAdPath = SystemProperties.get("ro.his.ad.adpath");
        // An absent or empty ro.his.ad.adpath falls back to the built-in folder.
        if(null == mAdPath || mAdPath.length() <= 0){
            mAdPath = "/data/local/misc/";
        }

        String dtv_support_type = SystemManager.getSystemProperty("ro.tv.dtv_support_type", "");
        // The match is exact and case-sensitive. Any other value, including the empty default,
        // disables both DVBC and DTMB.
        switch (dtv_support_type) {
        case "dvbc_dtmb":
            mIsDtmbSupported = true;
            mIsDvbcSupported = true;
            break;
        case "dvbc":
            mIsDtmbSupported = false;
            mIsDvbcSupported = true;
            break;
        case "dtmb":
            mIsDtmbSupported = true;
            mIsDvbcSupported = false;
            break;
        default:
            mIsDtmbSupported = false;
            mIsDvbcSupported = false;
            break;
        }

        // True only when the property equals "1". The default is "1", so an unset property means
        // supported.
        mIsAtvSupported = "1".equals(SystemManager.getSystemProperty("ro.tv.atv_support", "1"));

        // An unset property gives -1, so the flag needs a positive value; 0 also leaves it false.
        mIsTimingOnOffSupport = (SystemProperties.getInt("ro.his.tv.timing_onoff", -1) > 0);

        // The default offset is 100. A non-numeric property value makes parseInt throw
        // NumberFormatException out of the constructor, and so out of getInstance.
        mMhlSourceOffset = Integer.parseInt(SystemManager.getSystemProperty("ro.tv.mhl.hdmi.port", "100"));
        mArcSourceOffset = Integer.parseInt(SystemManager.getSystemProperty("ro.tv.arc.hdmi.port", "100"));

        mIsThirdAppSupport = (SystemProperties.getInt("ro.tv.third_app_support", -1) > 0);
        mIsMessageSendSupport = (SystemProperties.getInt("ro.tv.message_send_support", -1) > 0);

        // The version is compared as a float: "4.12" gives true, while "4.1" and the default "0"
        // give false. A non-numeric value throws NumberFormatException.
        mIsPRD_4_12_Support = Float.parseFloat(SystemProperties.get("ro.tv.hotelmenu.prd.version", "0")) >= (float)4.12 ;
        mIsOnlyShowThirdAppInstall4_12 = SystemProperties.getBoolean("ro.tv.hotel.app_install_only", false);
        mIsOnlyShowFakeStandbyInstall4_12 = SystemProperties.getBoolean("ro.tv.hotel.fakeStandby_only", false);

        // Unlike the other integer flags, this one defaults to 1, so an unset property means
        // supported.
        mIsStandyAwakeSupport = (SystemProperties.getInt("ro.tv.hotel.up_awake_support", 1) > 0);
    }

    public static HotelConfiguration getInstance() {
        // Checks again inside the class lock so two first callers that both pass the outer check
        // do not each construct an instance.
        if (instance == null) {
            synchronized (HotelConfiguration.class) {
                if (instance == null) {
                    instance = new HotelConfiguration();
                }
            }
        }

        return instance;
    }

    public String getAdPath() {
        return mAdPath;
    }

    public int getArcSource() {
        // Example: an unset offset of 100 gives 1380, and a property value of 2 gives 1282.
        return 1280 + mArcSourceOffset;
    }

    public String getAtvDbName() {
        return mAtvDbName;
    }

    public String getBootAnimFolder() {
        return mBootAnimFolder;
    }

    public String getBootAnimZip() {
        return mBootAnimZip;
    }

    public String getBootLogoConfigPath() {
        return mBootLogoConfigPath;
    }

    public String getBootLogoPath() {
        return mBootLogoPath;
    }

    public String getBootVideoFile() {
        return mBootVideoFile;
    }

    public String getChannelFileName() {
        return mChannelFileName;
    }

    public String getDtvDbName() {
        return mDtvDbName;
    }

    public String getHomeMp3() {
        return mHomeMp3;
    }

    public String getHomePng() {
        return mHomePng;
    }

    public String getHotelLogoFolder() {
        return mHotelLogoFolder;
    }

    public String getHotelLogoName() {
        return mHotelLogoName;
    }

    public String getHotelLogoPath() {
        return mHotelLogoPath;
    }

    public String getLogoBlackFile() {
        return mLogoBlackFile;
    }

    public int getMediaLockSource() {
        return mMediaLockSource;
    }

    public int getMhlSource() {
        // Uses the same base as getArcSource with the MHL port property as its offset. Both
        // default to 100, so when unset they return the same 1380.
        return 1280 + mMhlSourceOffset;
    }

    public String getStorageConfigFile() {
        return mStorageConfigFile;
    }

    public String getStorageFileFolder() {
        return mStorageFileFolder;
    }

    public String[] getUsbPaths() {
        // Builds a new array on each call, ordered usb, usbdisk, media_rw, storage; changing it
        // does not alter the stored paths.
        return new String[]{mUsbPath1, mUsbPath2, mUsbPath3, mUsbPath4};
    }

    public String getUsbStatusMounted() {
        return mUsbStatusMounted;
    }

    public boolean isAtvSupported() {
        return mIsAtvSupported;
    }

    public boolean isBootAnimationRunning() {
        String ba_running = SystemProperties.get("init.svc.bootanim", "");
        String be_running = SystemProperties.get("sys.bootanimation.exit", "1");
        // True only when the service state is not "stopped" in any case and the exit flag is not
        // "1". The exit flag defaults to "1", so an unset flag gives false.
        return !"stopped".equalsIgnoreCase(ba_running) && !"1".equals(be_running);
    }

    public boolean isBootVideoPlaying() {
        String bv_playing = SystemProperties.get("sys.bootvideo.playing", "0");
        // Read on each call. Only the exact string "1" counts as playing, and an unset property
        // defaults to "0".
        return "1".equals(bv_playing);
    }

    public boolean isDtmbSupported() {
        return mIsDtmbSupported;
    }

    public boolean isDvbcSupported() {
        return mIsDvbcSupported;
    }

    public boolean isMessageSendSupport() {
        return mIsMessageSendSupport;
    }

    public boolean isOnlyShowFakeStandbySupport() {
        return mIsOnlyShowFakeStandbyInstall4_12;
    }

    public boolean isOnlyShowThirdAppSupport() {
        return mIsOnlyShowThirdAppInstall4_12;
    }

    public boolean isPRD_4_12_Support() {
        return mIsPRD_4_12_Support;
    }

    public boolean isStandyAwakeSupport() {
        return mIsStandyAwakeSupport;
    }

    public boolean isThirdAppSupport() {
        return mIsThirdAppSupport;
    }

    public boolean isTimingOnOffSupport() {
        return mIsTimingOnOffSupport;
    }
}
