/*
 * Wraps the TV service's analog, digital and source managers together with a ChannelService,
 * giving one entry point for channel switching, scans, start-up channel and channel list import
 * and export. Scan events from either tuner arrive through two listener objects and are forwarded
 * to one Callbacks field; on cancel, completion or error a listener removes itself from its
 * manager. List save and load choose, by a system property, between the managers' own file
 * routines and a JSON file plus database copies under a path. Start-up channel methods convert
 * between a channel number and its position in the ChannelService list, depending on the current
 * input source.
 */
package com.zalmevik.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.hotel.data.ChannelData;
import com.zalmevik.hotel.service.ChannelService;
import com.zalmevik.hotel.utils.ChannelUtils;
import com.zalmevik.hotel.utils.FileUtils;
import com.zalmevik.hotel.utils.TvDatabaseUtil;
import com.jamdeo.tv.AtvManager;
import com.jamdeo.tv.DtvManager;
import com.jamdeo.tv.SourceManager;
import com.jamdeo.tv.TvManager;
import com.jamdeo.tv.atv.AtvChannelInfo;
import com.jamdeo.tv.atv.IAtvListener;
import com.jamdeo.tv.common.AbstractChannelInfo;
import com.jamdeo.tv.common.AdmCallBackParaClass;
import com.jamdeo.tv.common.EventRelayCallBackParaClass;
import com.jamdeo.tv.common.LinkServiceCallBackParaClass;
import com.jamdeo.tv.dtv.DtvChannelInfo;
import com.jamdeo.tv.dtv.IDtvListener;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HotelChannelManager {
	private static final String TAG = HotelChannelManager.class.getSimpleName();
	Context mContext;
	/**
	 * Gates the building of diagnostic message strings in the listeners and start-up methods;
	 * being static and non-final, it applies to every instance at once.
	 */
	private static boolean DEBUG = true;
    /**
     * These three names are placed directly under the path given to export and import; before an
     * export writes, all three are deleted at that path.
     */
    private final String mChannelFileName = "channels.xml";
    private final String mAtvDbName = "atv_channel.db";
    private final String mDtvDbName = "nvm_sqlite.db";
	/**
	 * Receives every forwarded scan and event notification; while it is null, the listeners drop
	 * notifications. It is protected and is not assigned anywhere in this class.
	 */
	protected Callbacks mScannerCallbackListener;
    private DtvManager mDtvManager;
    private AtvManager mAtvManager;
    private ChannelService mChannelService;
    private SourceManager mSourceManager;

    /**
     * Implemented by the receiver of scan progress, channel selection and programme event updates;
     * both listeners below pass the tuner's own arguments through unchanged.
     */
    public interface Callbacks {
        /**
         * The scan is started
         */
        public void notifyScanStarted();

        /**
         * The percentage progress is changed.
         *
         * @param percentage
         *            the percentage is changed
         * @param channelcount
         *            channel count availabled
         */
        public void notifyScanPercentageProgress(int percentage, int channelcount);

        /**
         * Interactive feture by UI part for atv
         *
         * @param frequencyScan
         *            the frequency in scaning
         * @param channelcount
         *            channel count availabled
         * @param scanstate
         *            current state
         */
        public void notifyScanUserIntervention(int frequencyScan, int channelcount, int scanstate);

        /**
         * The scanning is canceled.
         *
         */
        public void notifyScanCanceled();

        /**
         * There is some error happen
         *
         */
        public void notifyScanError();

        /**
         * The scanning is finished
         *
         */
        public void notifyScanCompleted();

        /**
         * A new channel was detected.
         *
         * @param channel
         *            The new channel object
         */
        public void notifyScanProgress(final AbstractChannelInfo channel);

        /**
         * channel select notification
         *
         */
        public void notifyChannelSelect(int type, int channel);

        /**
         * scan frequency
         *
         */
        public void notifyScanFrequency(int frequency);

        /**
         * update event info.
         *
         */
        public void notifyPFEventInfoUpdate();

        /**
         * update event info.
         *
         */
        public void notifyPFEventInfoUpdate(int channel);

        /**
         * update event info.
         *
         */
        public void notifyScheduledEventInfoUpdate(int channel);

    }

    /** Constructor */
    public HotelChannelManager(Context context) {
    	// Manager handles come from the TvManager singleton. The ChannelService list is refreshed
    	// here, at construction, so it is refreshed before any method of this class reads it.
    	mDtvManager = TvManager.getInstance().getDtvManager(context);
    	mAtvManager = TvManager.getInstance().getAtvManager(context);
    	mSourceManager = TvManager.getInstance().getSourceManager(context);
        mContext = context;
        mChannelService = new ChannelService(mContext);
        mChannelService.refreshChannelList();
    }

    /**
     * Relays analog tuner events to mScannerCallbackListener. The cancel, complete and error
     * events also remove this listener from mAtvManager, so it gets no more events until it is
     * added again.
     */
    private IAtvListener mAtvListener = new IAtvListener() {
        public void notifyChannelSelect(int type, int channel) {
            if (DEBUG) {
                String message = "notifyChannelSelect type=" + type + ", data=" + channel;
            }
            // Reading the field into a local once means the null check and the call use the same
            // object, even if the field is reassigned in between.
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyChannelSelect(type, channel);
        }

        public void notifyScanCanceled() {
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanCanceled();
            // Removal happens after forwarding, so the receiver still sees the final event before
            // the listener is detached.
            if (mAtvManager != null) {
            	mAtvManager.removeListener(mAtvListener);
            }
        }

        public void notifyScanCompleted() {
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanCompleted();
            if (mAtvManager != null) {
            	mAtvManager.removeListener(mAtvListener);
            }
        }

        public void notifyScanError() {
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanError();
            if (mAtvManager != null) {
            	mAtvManager.removeListener(mAtvListener);
            }
        }

        @Override
        public void notifyScanFrequency(int frequency) {
            if (DEBUG) {
                String message = "notifyScanFrequency freq=" + frequency;
            }
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanFrequency(frequency);
        }

        public void notifyScanPercentageProgress(int progress, int count) {
            if (DEBUG) {
                String message = "notifyScanPercentageProgress percent=" + progress + ", channels="
                        + count;
            }
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanPercentageProgress(progress, count);
        }

        @Override
        public void notifyScanProgress(final AtvChannelInfo channel) {
            if (DEBUG) {
                String message = "notifyScanProgress channel=" + channel;
            }
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanProgress(channel);
        }

        public void notifyScanStarted() {
            if (DEBUG) {
                String message = "notifyScanStarted" + " mScannerCallbackListener=" + mScannerCallbackListener;
            }
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanStarted();
        }

        public void notifyScanUserIntervention(int frequency, int channel, int type) {
            if (DEBUG) {
                String message = "notifyScanUserIntervention freq=" + frequency + ", channels="
                    + channel + ", data=" + type;
            }
            Callbacks listener = mScannerCallbackListener;
            if (listener != null)
                listener.notifyScanUserIntervention(frequency, channel, type);
        }

    };

	/**
	 * Same relay for the digital tuner, plus programme event updates. The standard change, mail,
	 * smart card, emergency, repack, event relay, link service and ADM callbacks are accepted and
	 * ignored.
	 */
	protected IDtvListener mDtvListener = new IDtvListener() {
		public void notifyChannelSelect(int type, int channel) {
			if (DEBUG) {
				String message = "notifyChannelSelect type=" + type + ", data=" + channel;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyChannelSelect(type, channel);
		}

		public void notifyScanCanceled() {
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanCanceled();
			// As on the analog side, the listener detaches from mDtvManager only after the
			// receiver has been told the scan ended.
			if (mDtvManager != null) {
				mDtvManager.removeListener(mDtvListener);
			}
		}

		public void notifyScanCompleted() {
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanCompleted();
			if (mDtvManager != null) {
				mDtvManager.removeListener(mDtvListener);
			}
		}

		public void notifyScanError() {
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanError();
			if (mDtvManager != null) {
				mDtvManager.removeListener(mDtvListener);
			}
		}

		@Override
		public void notifyScanFrequency(int frequency) {
			if (DEBUG) {
				String message = "notifyScanFrequency freq=" + frequency;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanFrequency(frequency);
		}

		public void notifyScanPercentageProgress(int progress, int count) {
			if (DEBUG) {
				String message = "notifyScanPercentageProgress percent=" + progress
						+ ", channels=" + count;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanPercentageProgress(progress, count);
		}

		@Override
		public void notifyScanProgress(final DtvChannelInfo channel) {
			if (DEBUG) {
				String message = "notifyScanProgress channel=" + channel;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanProgress(channel);
		}

		public void notifyScanStarted() {
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScanStarted();
		}

		@Override
		public void notifyDtvStandardChanged(int dtvType) {
		}

		@Override
		public void notifyBroadcastMail(int type, int channel, int alarmTime) {
		}

		@Override
		public void notifySmartCard(int slot, int status, int message) {
		}

		@Override
		public void notifyPFEventInfoUpdate() {
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyPFEventInfoUpdate();
		}

		@Override
		public void notifyEwsStart(int message) {
		}

		@Override
		public void notifyFreRepackObtainInfo(int message) {
		}

		@Override
		public void notifyEwsEnd(int maskEwsId) {
		}

		@Override
		public void notifyFreRepackAvailableInfo(int status) {
		}

		@Override
		public void notifyDtvEventRelay(EventRelayCallBackParaClass para) {
		}

		@Override
		public void notifyLinkService(LinkServiceCallBackParaClass para) {
		}

		@Override
		public void notifyDtvAdm(AdmCallBackParaClass para) {

		}


		@Override
		public void notifyScheduledEventInfoUpdate(int channel) {
			if (DEBUG) {
				String message = "notifyScheduledEventInfoUpdate, original channel id: " + channel;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyScheduledEventInfoUpdate(channel);
		}

		@Override
		public void notifyPFEventInfoUpdate(int channel) {
			if (DEBUG) {
				String message = "notifyPFEventInfoUpdate, original channel id: " + channel;
			}
			Callbacks listener = mScannerCallbackListener;
			if (listener != null)
				listener.notifyPFEventInfoUpdate(channel);
		}
	};

    /**
     * Both select methods make the same ChannelService call with the argument as given, so analog
     * and digital selection behave the same; the return value is whatever switchToChannel reports.
     */
    public int AtvselectChannel(int channellocation ) {
    	return (mChannelService.switchToChannel(channellocation));
    }

    public int DtvselectChannel(int channellocation ) {
    	return (mChannelService.switchToChannel(channellocation));
    }

    /**
     * Writes the ChannelService list as a JSON array to channels.xml under path, then starts the
     * two database copy services. Returns false on an empty path, a null or empty list, or a
     * failed write. Old files at the destination are deleted only when there is a list to write.
     */
    public boolean exportChannelListToUsb(String path) {

    	String startMessage = "start export channellist" + "path is: " + path;
    	if (TextUtils.isEmpty(path)) {
    		Log.e(TAG, "no availble usb");
    		return false;
    	}
    	String channelListPath = path + "/" + mChannelFileName;
    	boolean result = false;
    	LinkedList<ChannelData> channelList = mChannelService.getChannelsList();
    	if (channelList != null && channelList.size() > 0) {
    		FileUtils.deleteFile(channelListPath);
    		FileUtils.deleteFile(path + "/" + mAtvDbName);
    		FileUtils.deleteFile(path + "/" + mDtvDbName);

            // The list is copied into an ArrayList before conversion; the import side parses the
            // file back as ArrayList<ChannelData>.
            ArrayList<ChannelData> mlist = new ArrayList<ChannelData>(channelList);
            Gson converter = new Gson();
    		// sys.usb.path is set before the copy services start. Here it holds the path without a
    		// trailing slash; importChannelListfromUsb sets it with one.
    		SystemProperties.set("sys.usb.path", path);
			result =FileUtils.writeToFile(FileUtils.createNewFileIfNotExist(channelListPath), converter.toJson (mlist));

			//export db file to usb
			if (result) {
				// Setting ctl.start asks Android init to start the named service. Both services
				// start only after the JSON write succeeded, and their outcome does not affect the
				// returned result.
				SystemProperties.set("ctl.start", "atv_to_usbdisk");
				SystemProperties.set("ctl.start", "dtv_to_usbdisk");
			}

    		String resultMessage = "exportChannelListToUsb result " + result;
            return result;
    	}
        return result;
    }

    /**
     * Builds one HotelChannelInfo per ChannelData, taking the channel number from its index and
     * the name from its name, while frequency stays UNKNOWN_VALUE. It reads the whole
     * ChannelService list with no analog filter, so its content matches getDtvChannelList.
     */
    public List<HotelChannelInfo> getAtvChannelList() {
        List<HotelChannelInfo> hotelChannelList = new ArrayList<>();
    	LinkedList<ChannelData> atvChannerlist = mChannelService.getChannelsList();
    	// Output order follows the service list's order. setStartUpChannel and getStartUpChannel
    	// depend on that order when they map between list positions and channel numbers.
    	for (ChannelData channel : atvChannerlist) {
    		HotelChannelInfo channelInfo = new HotelChannelInfo();
    		channelInfo.setChannelNumber(channel.getIndex());
    		channelInfo.setChannelName(channel.getName());
    		hotelChannelList.add(channelInfo);
    	}
    	String listMessage = "ChannelData" + atvChannerlist + " HotelChannelInfo:" + hotelChannelList;

    	for (int i = 0; i < hotelChannelList.size(); i++) {
    		HotelChannelInfo channel = hotelChannelList.get(i);
    		String channelMessage = "number:" + channel.getChannelNumber() + " name:" + channel.getChannelName();
    	}
        return hotelChannelList;
    }

    /**
     * Same conversion as getAtvChannelList over the same ChannelService list: number from index,
     * name from name, frequency left unknown.
     */
    public List<HotelChannelInfo> getDtvChannelList() {
        List<HotelChannelInfo> hotelChannelList = new ArrayList<HotelChannelInfo>();
    	LinkedList<ChannelData> list = mChannelService.getChannelsList();

    	for (ChannelData channel : list) {
    		HotelChannelInfo channelInfo = new HotelChannelInfo();
    		channelInfo.setChannelNumber(channel.getIndex());
    		channelInfo.setChannelName(channel.getName());
    		hotelChannelList.add(channelInfo);
    	}

    	for (int i = 0; i < hotelChannelList.size(); i++) {
    		HotelChannelInfo channel = hotelChannelList.get(i);
    		String channelMessage = "number:" + channel.getChannelNumber() + " name:" + channel.getChannelName();
    	}
        return hotelChannelList;
    }

    /**
     * Only the raw type 600 maps to 1. Every other value, including unexpected ones, reads as 0.
     */
    public int getDtvStandardType() {
    	
    	int type = mDtvManager.getDtvStandardType();

    	String message = "getDtvStandardType:" + type;
    	// 1 stands for DTMB, 0 for DVB-C (see setDtvStandardType)
    	if (type == 600) {
    		return 1;
    	}
        return 0;
	}

	/**
	 * Reads channels.xml under path as a JSON array of ChannelData, starts a copy service for each
	 * database file present, then rewrites the TV database from the parsed list. Returns true only
	 * when the list parsed to at least one entry and TvDatabaseUtil reports success. A missing or
	 * empty file returns false before any copy service starts.
	 */
	public boolean importChannelListfromUsb(String path) {
    	String startMessage = "start import channellist" + " path is: " + path;

        boolean mImportChannelsResult = false;

    	if (TextUtils.isEmpty(path)) {
    		Log.e(TAG, "no availble path");
    		return false;
    	}
    	String channelListPath = path + "/" + mChannelFileName;
    	File channelListFile = new File(channelListPath);

        String channelString = FileUtils.readFromFile(channelListFile);
        if(channelString == null || channelString.length() <= 0) {
            return mImportChannelsResult;
        }
        Gson converter = new GsonBuilder().create();
        ArrayList<ChannelData> list = null;
        // A parse failure is printed and leaves list null. The copy services below still start;
        // only the database rewrite is skipped, and the result stays false.
        try {
            list = converter.fromJson(channelString, new TypeToken<ArrayList<ChannelData>>(){}.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //import db file from usb
        SystemProperties.set("sys.usb.path", path + "/");

        String atvPath = path + "/" + mAtvDbName;
        String dtvPath = path + "/" + mDtvDbName;
        // Each database is checked and started on its own, so a folder holding only one of the two
        // files still starts the copy for that one.
        if(FileUtils.checkFileExists(atvPath))
        {
            SystemProperties.set("ctl.start", "atv_from_usbdisk");
        }
        if(FileUtils.checkFileExists(dtvPath))
        {
            SystemProperties.set("ctl.start", "dtv_from_usbdisk");
        }

        if(null != list && list.size() > 0) {
            mImportChannelsResult = TvDatabaseUtil.rewriteAllChannes(mContext, list);
        }
    	return mImportChannelsResult;
	}

	public boolean loadAtvChannelList() {
    	return mAtvManager.loadChannelListFromFile();
	}

	/**
	 * The system property picks the format. On the matching value, the JSON-and-database import
	 * runs, which covers the whole list whether the analog or digital method was called. Otherwise
	 * the analog manager reads its own custom file at path.
	 */
	public boolean loadAtvChannelListFromPath(String path) {
    		if("4.12".equals(SystemProperties.get("ro.tv.hotelmenu.prd.version")))
    		{
    			return importChannelListfromUsb(path);
    		}
    		else
    		{
    			return mAtvManager.loadCustomChannelsInfoFromFile(path);
    		}
	}

	public boolean loadDtvChannelList() {
    	return mDtvManager.loadChannelListFromFile();
	}

	/**
	 * Same choice as the analog load. On the matching property value, either load method performs
	 * one identical full import.
	 */
	public boolean loadDtvChannelListFromPath(String path) {
    		if("4.12".equals(SystemProperties.get("ro.tv.hotelmenu.prd.version")))
    		{
    			return importChannelListfromUsb(path);
    		}
    		else
    		{
    			return mDtvManager.loadCustomChannelsInfoFromFile(path);
    		}
	}

	public boolean saveAtvChannelList() {
    	return mAtvManager.saveChannelListToFile();
	}

	/**
	 * Despite its name, this writes to path. On the matching property value it calls
	 * exportChannelListToUsb, which exports the full list regardless of tuner; otherwise it uses
	 * the analog manager's own format.
	 */
	public boolean saveAtvChannelListFromPath(String path) {

    		if("4.12".equals(SystemProperties.get("ro.tv.hotelmenu.prd.version")))
    		{
    			return exportChannelListToUsb(path);
    		}
    		else
    		{
    			return mAtvManager.saveCustomChannelsInfoToFile(path);
    		}
	}

	public boolean saveDtvChannelList() {
    	return mDtvManager.saveChannelListToFile();
	}

	/**
	 * Mirrors the analog save: the full export on the matching property value, otherwise the
	 * digital manager's custom file.
	 */
	public boolean saveDtvChannelListFromPath(String path) {
    		if("4.12".equals(SystemProperties.get("ro.tv.hotelmenu.prd.version")))
    		{
    			return exportChannelListToUsb(path);
    		}
    		else
    		{
    			return mDtvManager.saveCustomChannelsInfoToFile(path);
    		}
	}


    /**
     * Only 1 selects DTMB; any other value, including invalid ones, selects DVBC. The switch is
     * sent as a broadcast, so 1 is returned without knowing whether any receiver acted on it.
     */
    public int setDtvStandardType(int type) {
    	String SiloValue = "DVBC";
    	if (type == 1) {
    		SiloValue = "DTMB";
    	} else {
    		SiloValue = "DVBC";
    	}
		String message = "setDtvStandardType:" + SiloValue;

        Intent i = new Intent("com.jamdeo.tv.policy.SILO_SWITCH_EVENT");
        i.putExtra("silo_name", SiloValue);
        mContext.sendBroadcast(i);
        return 1;
	}

	/**
	 * Looks for channellocation among the channel numbers and passes its list position to the
	 * manager. Example: with numbers [3, 5, 9], channellocation 5 gives index 1. With
	 * channellocation 7 nothing matches, the loop ends at 3, and the index falls back to 0, so the
	 * first channel becomes the start-up channel. Any other source logs an error and returns
	 * false.
	 */
	public boolean setStartUpChannel(int channellocation) {

		boolean result = false;
	    int channelIndex = 0;
	    // 600 is the default shown in the debug message whenever the digital branch does not run.
	    int dtvType = 600;

		if (mAtvManager == null || mDtvManager == null) {
			return result;
		}
		// 514 is accepted here as a digital source, although getStartUpChannel reads the digital
		// setting only for 513.
		int currentSource = mSourceManager.getCurrentInputSource();
	    List<HotelChannelInfo> channellist = new ArrayList<HotelChannelInfo>();

	    // 257: ATV input, 513 and 514: DTV inputs
	    if (currentSource == 257) {

	    	channellist.addAll(getAtvChannelList());
	    	for (channelIndex = 0; channelIndex < channellist.size(); channelIndex++) {
	    		if (channellist.get(channelIndex).getChannelNumber() == channellocation) {
	    			break;
	    		}
	    	}
	    	// The index reaching the list size means no match was found, including on an empty
	    	// list. In that case 0 is used rather than an out-of-range position.
	    	if (channelIndex >= channellist.size()) {
	    		channelIndex = 0;
	    	}
	    	result = mAtvManager.setStartUpChannel(channelIndex, false);

	    } else if (currentSource == 513 || currentSource == 514) {

	    	channellist.addAll(getDtvChannelList());
	    	for (channelIndex = 0; channelIndex < channellist.size(); channelIndex++) {
	    		if (channellist.get(channelIndex).getChannelNumber() == channellocation) {
	    			break;
	    		}
	    	}
	    	if (channelIndex >= channellist.size()) {
	    		channelIndex = 0;
	    	}
			// The manager's setter takes a standard type, so the current type is read just before
			// the call and the setting applies under that type.
			dtvType = mDtvManager.getDtvStandardType();
			result = mDtvManager.setStartUpChannel(channelIndex, false, dtvType);
	    } else {
	    	Log.e(TAG, "wrong source for set start up channel");
	    }

		if (DEBUG) {
			String message = "setBootChannel currentSource:" + currentSource +
									" dtvType:" + dtvType + 
									" channelNum:" + channellocation+ 
									" channelIndex:" + channelIndex+ 
									" result:" + result;
		}
		return result;
	}

	/**
	 * Returns ChannelUtils' result directly. The scan mode value passed is fixed, and the analog
	 * manager is not called here.
	 */
	public boolean startAtvAutoScan() {
       return ChannelUtils.TvAutoScan(mContext, 6);
	}

	/**
	 * @param type 0 starts a scan in mode 8, any other value a scan in mode 11
	 */
	public boolean startDtvAutoScan(int type) {

		boolean result = false;

        // Any value other than 0, including negative ones, takes the default branch.
        switch (type) {
        case 0:
            result = ChannelUtils.TvAutoScan(mContext, 8);
            break;
        default:
            result = ChannelUtils.TvAutoScan(mContext, 11);
            break;
        }
		return result;
	}


	/**
	 * Reverse of setStartUpChannel: it takes the position the manager reports and returns the
	 * channel number at that position in the ChannelService list. Example: with numbers [3, 5, 9],
	 * a reported index of 2 returns 9, while 4 or -1 returns 0. Only source 513 reads the digital
	 * setting here, so 514 takes the error branch and returns 0.
	 */
	public int getStartUpChannel() {

		int channelIndex = 0;
		int channelNum = 0;
	    int dtvType = 600;
		int currentSource = mSourceManager.getCurrentInputSource();

		if (mAtvManager == null || mDtvManager == null) {
			return channelNum;
		}
	    List<HotelChannelInfo> channellist = new ArrayList<HotelChannelInfo>();

	    // 257: ATV input, 513: DTV input
	    if (currentSource == 257) {

	    	channellist.addAll(getAtvChannelList());
			channelIndex = mAtvManager.getStartUpChannel();
			// An index outside the list, including on an empty list, leaves channelNum at 0.
			if (channelIndex >= 0 && channelIndex < channellist.size()) {
				channelNum = channellist.get(channelIndex).getChannelNumber();
			}

	    } else if (currentSource == 513) {

	    	// The standard type is read first because the manager's getter returns the start-up
	    	// index for a given type.
	    	dtvType = mDtvManager.getDtvStandardType();
	    	channellist.addAll(getDtvChannelList());
			channelIndex = mDtvManager.getStartUpChannel(dtvType);
			if (channelIndex >= 0 && channelIndex < channellist.size()) {
				channelNum = channellist.get(channelIndex).getChannelNumber();
			}
	    } else {
	    	Log.e(TAG, "wrong source for get start up channel");
	    }

		if (DEBUG) {
			String message = "setBootChannel currentSource:" + currentSource +
									" dtvType:" + dtvType +
									" channelNum:" + channelNum;
		}
		// A return of 0 cannot be told apart from a real channel numbered 0, so callers cannot
		// tell a failed lookup from that channel.
		return channelNum;
	}
}
