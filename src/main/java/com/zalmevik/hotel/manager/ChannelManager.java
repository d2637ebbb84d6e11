/*
 * Caches TV channel rows from the EPG channels content provider in memory and answers lookups,
 * next/previous navigation and channel switching from that cache. getInstance builds one shared
 * instance. start() runs a background HandlerThread whose DataHandler rebuilds the cache through
 * refreshChannelList whenever TvDataObserver sees a change under the channels URI, and stop() ends
 * that thread and empties the lists. refreshChannelList reads every row through getAllChannels and
 * then, under mChannelLock, fills mChannels and three per-family lists holding only non-hidden
 * rows. Switching is passed to AtvManager or DtvManager, chosen by masking the low byte of the
 * given id.
 */
package com.zalmevik.hotel.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zalmevik.hotel.data.ChannelData;
import com.zalmevik.hotel.data.EpgDataConstants;
import com.jamdeo.tv.AtvManager;
import com.jamdeo.tv.DtvManager;
import com.jamdeo.tv.SourceManager;
import com.jamdeo.tv.TvManager;

import java.util.LinkedList;

public class ChannelManager {
	private static final String TAG = "hotelsdk_" + ChannelManager.class.getSimpleName();
	private Context mContext;
	private DtvManager mDtvManager;
	private AtvManager mAtvManager;
	private SourceManager mSourceManager;
	
	/**
	 * Every cached row whose family has channels on the tuner, hidden rows included, in
	 * channel_index order; getChannelInfo and getChannelListAll read it.
	 */
	private LinkedList<ChannelData> mChannels = new LinkedList<>();
	/**
	 * The three family lists hold only non-hidden rows. getChannelList returns these same objects,
	 * so a caller holding one sees it cleared and refilled by later refreshes.
	 */
	private LinkedList<ChannelData> mAtvChannels = new LinkedList<>();	
	private LinkedList<ChannelData> mDvbcChannels = new LinkedList<>();
	private LinkedList<ChannelData> mDtmbChannles = new LinkedList<>();
	
	private static ChannelManager mInstance;
	/**
	 * Guards the four lists; refreshChannelList and stop clear and refill them only while holding
	 * it.
	 */
	private final Object mChannelLock = new Object();
	
	/**
	 * Created in start(); stop() quits the thread and nulls the handler, after which async
	 * refreshes do nothing.
	 */
	private HandlerThread mAllThread;
	private DataHandler mAllHandler;
	private TvDataObserver mTvDataObserver;
	
	private int switchAtvChannel(int number) {
		Log.d(TAG, "switch atv channel " + number);
		return mAtvManager.selectChannel(number);
	}
	
	private int switchDtvChannel(int number) {
		Log.d(TAG, "switch dtv channel " + number);
		return mDtvManager.selectChannel(number);		
	}
	
	// get all channels 
	public LinkedList<ChannelData> getAllChannels() {
		LinkedList<ChannelData> channels = new LinkedList<>();
		// The selection "1 = 1" matches every row, and the sort by channel_index fixes the order
		// that next/previous navigation walks.
		Cursor cursor = mContext.getContentResolver().query(EpgDataConstants.Channels.CONTENT_URI,
				ChannelData.projection, "1 = 1", null, "channel_index");
		// A null cursor yields an empty list, and refreshChannelList then empties the whole cache.
		if (cursor != null && !cursor.isClosed()) {
		    Log.d(TAG, "get all channels count is " + cursor.getCount());	
		    // An empty result fails moveToFirst, so the loop is skipped but the cursor is still
		    // closed below.
		    if (cursor.moveToFirst()) {
		    	// Column positions are looked up once, before the loop, rather than per row.
		    	int idIndex = cursor.getColumnIndex("_id");
		    	int cloudidIndex = cursor.getColumnIndex("cloud_id");
		    	int nameIndex = cursor.getColumnIndex("name");
		    	int localNameIndex = cursor.getColumnIndex("local_name");
		    	int numberIndex = cursor.getColumnIndex("number");
		    	int indexIndex = cursor.getColumnIndex("channel_index");
		    	int logoUrlIndex = cursor.getColumnIndex("logo_url");
		    	int favoriteIndex = cursor.getColumnIndex("is_favorite");
		    	int sourceIndex = cursor.getColumnIndex("analog");
		    	int tunerModelIndex = cursor.getColumnIndex("tuner_mode");
		    	int hiddenIndex = cursor.getColumnIndex("is_hidden");
		    	int lcnIndex = cursor.getColumnIndex("lcn");
		    	
		    	while(!cursor.isAfterLast()){
		    		int channelId = cursor.getInt(idIndex);
		    		int channelCloudId = cursor.getInt(cloudidIndex);
		    		String channelName = cursor.getString(nameIndex);
		    		String channelLocalName = cursor.getString(localNameIndex);
		    		int number = cursor.getInt(numberIndex);
		    		int channelIndex = cursor.getInt(indexIndex);
		    		String channelUrl = cursor.getString(logoUrlIndex);
		    		int isFavorite = cursor.getInt(favoriteIndex);
		    		int sourceType = cursor.getInt(sourceIndex);
		    		int tunerModelType = cursor.getInt(tunerModelIndex);
		    		int isHidden = cursor.getInt(hiddenIndex);
		    		int lcn = cursor.getInt(lcnIndex);
		    		
		    		ChannelData channelData = new ChannelData();
		    		channelData.setChannelId(channelId);
		    		channelData.setCloudId(channelCloudId);
		    		channelData.setName(channelName);
		    		channelData.setLocalName(channelLocalName);
		    		channelData.setNumber(number);
		    		channelData.setIndex(channelIndex);
		    		channelData.setLogoUrl(channelUrl);
		    		channelData.setIsFavorite(isFavorite);
		    		channelData.setIsHidden(isHidden);
		    		channelData.setLcn(lcn);
		    		// Any positive analog value maps to source 257, anything else to 513; e.g.
		    		// analog=1 gives 257 and analog=0 gives 513. These are the ids the list
		    		// getters compare against.
		    		channelData.setSource(sourceType > 0 ? 257 : 513);
		    		// Only tuner_mode 1 maps to 400; every other value, 0 included, maps to 600,
		    		// so digital rows always fall into one of the two digital lists.
		    		channelData.setTunerMode(tunerModelType == 1 ? 400 : 600);
		    		channels.add(channelData);
		    		cursor.moveToNext();		    		
		    	}
		    }
			cursor.close();
		}
		return channels;
	}
	
	/**
	 * Returns the first row in the matching family list whose index (when isIndex) or number
	 * equals indexNum. It returns null if the cache is empty, no list fits the ids, or nothing
	 * matches; hidden rows are never found.
	 */
	public ChannelData getChannelInfo(int sourceId, int deviceId, int indexNum, boolean isIndex) {
		ChannelData ret = null;
		// An empty cache returns null at once, without taking the lock.
		if (mChannels.size() > 0) {
			synchronized (mChannelLock) {
				LinkedList<ChannelData> listChannel = getCurrentChannelList(sourceId, deviceId);
				if (listChannel != null) {
					for (ChannelData data: listChannel) {
						if (isIndex) {
							if (data.getIndex() == indexNum) {
								ret = data;
								break;
							}
						} else {
							if (data.getNumber() == indexNum) {
								ret = data;
								break;
							}
						}
					}
				}
				if (ret != null) {
					Log.d(TAG, " get channel info " + sourceId + " " + deviceId + " " + indexNum + " index " + isIndex);
				}
			}
		}
		
		return ret;
	}
	
	private LinkedList<ChannelData> getCurrentChannelList(int sourceId, int deviceId) {
		// Clearing the low 8 bits groups ids by family: 257 & 0xFFFFFF00 = 256 and 513 gives 512.
		// For 512, deviceId must be exactly 400 or 600, else null.
		int source = sourceId & 0xFFFFFF00;
		LinkedList<ChannelData> channelList = null;
		if (source == 256) {
			channelList = mAtvChannels;
		} else if (source == 512) {
			if (deviceId == 600) {
				channelList = mDtmbChannles;
			} else if (deviceId == 400) {
				channelList = mDvbcChannels;
			}
		}		
		return channelList;
	}
	
	public LinkedList<ChannelData> getChannelList(int sourceId, int deviceId) {
		Log.d(TAG, "get getChannelList list " + sourceId + " " + deviceId);
		LinkedList<ChannelData> channelList = null;
		// Exact compare, not masked as in getCurrentChannelList, so 256 or 258 returns null here.
		if (sourceId == 257) {
			channelList = mAtvChannels;
		} else if (sourceId == 513) {
			if (deviceId == 400) {
				channelList = mDvbcChannels;
			} else if (deviceId == 600) {
				channelList = mDtmbChannles;
			}
		}
		return channelList;
	}
	
	public LinkedList<ChannelData> getChannelListAll(int sourceId, int deviceId) {
		Log.d(TAG, "source is :" + sourceId + " tuner is " + deviceId);
		// A fresh list built from mChannels, so unlike the family getters it can include hidden
		// rows.
		LinkedList<ChannelData> channelList = new LinkedList<ChannelData>();
		synchronized (mChannelLock) {
			int source = sourceId & 0xFFFFFF00;
			for(ChannelData channelData :mChannels){
				Log.d(TAG, "current sourceType is : " + sourceId
						+ "; channelData.getSource is " + channelData.getSource()
						+ "; channelData.getTunerMode is : " + channelData.getTunerMode()
						);
				if (channelData.getNumber() < 0) {// 频道号小于0则跳过
					continue;
				}
				// ATV ids match on source alone and deviceId is ignored. Other ids need both
				// source and tuner mode equal, e.g. 513 with 400 returns only mode-400 digital
				// rows.
				if (source == 256
						&& sourceId == channelData.getSource()) {
					channelList.add(channelData);
				} else if (sourceId == channelData.getSource() && deviceId == channelData.getTunerMode()) {
					channelList.add(channelData);
				}
			}
		}
		Log.d(TAG, "get Channel list all size is : " + channelList.size());
		for (int i = 0; i < channelList.size(); i++) {
			ChannelData data = channelList.get(i);
			Log.d(TAG, "index:" + data.getIndex() + " number:" + data.getNumber() + " name:" + data.getName());
		}
		return channelList;
	}
	
	public ChannelData getNextChannel(int sourceId, int deviceId, int number) {
		// The live family list is fetched before the lock is taken; it holds only non-hidden rows.
		LinkedList<ChannelData> listChannel = getChannelList(sourceId, deviceId);
		ChannelData res = null;
		if (listChannel != null && listChannel.size() > 0) {
			int index = -1;
			boolean isFind = false;
			synchronized (mChannelLock) {
				// Finds the position of the current number. If it is absent, index ends at size-1
				// and res at the last row, but both are replaced below.
				for (ChannelData data: listChannel) {
					res = data;
					index++;
					if (data.getNumber() == number) {
						isFind = true;
						break;
					}
				}
				Log.d(TAG, "get next " + number + " index " + index);
				if (isFind == false) {
					// With an unknown number, the first non-hidden row is returned, which is the
					// first row since family lists hold no hidden ones.
					for (ChannelData data: listChannel) {
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}
				} else {
					// Circular forward scan. Reaching size sets i to -1, and the loop increment
					// makes it 0; e.g. size 3, index 2 gives 3, then -1, then 0, returning row 0.
					// With one row the scan ends at once and res stays the current channel.
					for (int i = index + 1; i != index; i++) {
						if (i >= listChannel.size()) {
							i = -1;
							continue;
						}
						ChannelData data = listChannel.get(i);
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}	
				}
			}
		}
		
		if (res == null) {
			Log.e(TAG, "can not find the next channel");
		} else {
			Log.d(TAG, "the next channel is " + res.getNumber() + " " + res.getName());
		}
		
		return  res;
	}
	
	public ChannelData getPreviousChannel(int sourceId, int deviceId, int number) {
		LinkedList<ChannelData> listChannel = getChannelList(sourceId, deviceId);
		ChannelData res = null;
		if (listChannel != null && listChannel.size() > 0) {
			int index = -1;
			boolean isFind = false;
			synchronized (mChannelLock) {
				for (ChannelData data: listChannel) {
					res = data;
					index++;
					if (data.getNumber() == number) {
						isFind = true;
						break;
					}
				}
				
				Log.d(TAG, "get previous " + number + " index " + index);
				if (isFind == false) {
					for (ChannelData data: listChannel) {
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}
				} else {
					// Circular backward scan. Dropping below 0 sets i to size, and the decrement
					// makes it size-1; e.g. size 3, index 0 gives -1, then 3, then 2, returning
					// row 2. With one row, res stays the current channel.
					for (int i = index - 1; i != index; i--) {
						if (i < 0) {
							i = listChannel.size();
							continue;
						}
						ChannelData data = listChannel.get(i);
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}	
				}
			}
		}
		
		if (res == null) {
			Log.e(TAG, "can not find the previous channel");
		} else {
			Log.d(TAG, "the previous channel is " + res.getNumber() + " " + res.getName());
		}
		
		return  res;
	}
	
	public static ChannelManager getInstance(Context context) {
		// The context from the first call is kept; contexts passed later are ignored.
		if (mInstance == null) {
			synchronized (TAG) {
				if (mInstance == null) {
					mInstance = new ChannelManager(context);
				}
			}
		}
		return mInstance;
	}

	private class TvDataObserver extends ContentObserver {

		private TvDataObserver(Handler handler) {
			super(handler);
		}
		@Override
		public void onChange(boolean selfChange, Uri uri){
			Log.d(TAG, "receive the data update " + uri);
			// A prefix match on the URI string, so a change to any URI under the channels URI also
			// triggers a refresh.
			if (uri.toString().startsWith(EpgDataConstants.Channels.CONTENT_URI.toString())) {
				Log.d(TAG, "update the media data");
				if (mAllHandler != null) {
					// Removing any pending message before sending collapses a burst of change
					// notices into one rebuild.
					mAllHandler.removeMessages(DataHandler.UPDATE_ALL_CHANNEL);
					mAllHandler.sendEmptyMessage(DataHandler.UPDATE_ALL_CHANNEL);
				}
			}
		}
	}
	
	private class DataHandler extends Handler {
		private static final int UPDATE_ALL_CHANNEL = 0;
		
		private DataHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ALL_CHANNEL:
				Log.d(TAG, "receive all update");
				// Runs on mAllThread, so the provider query and tuner counts in refreshChannelList
				// stay off the thread that sent the message.
				refreshChannelList();
				break;
			default:
				break;
			}
		}
	}
	
	private ChannelManager(Context context) {
		// The cache stays empty until refreshChannelList runs, either directly or after start()
		// through the observer or refreshChannelListAsync.
		mContext = context;
		mDtvManager = TvManager.getInstance().getDtvManager(mContext);
		mAtvManager = TvManager.getInstance().getAtvManager(mContext);
		mSourceManager = TvManager.getInstance().getSourceManager(mContext);
	}
	
	public void start() {
		mAllThread = new HandlerThread(TAG);
		mAllThread.start();
		mAllHandler = new DataHandler(mAllThread.getLooper());
		mTvDataObserver = new TvDataObserver(mAllHandler);
		// notifyForDescendants is true, so changes to child URIs also reach the observer.
		mContext.getContentResolver().registerContentObserver(EpgDataConstants.Channels.CONTENT_URI, true, mTvDataObserver);
	}
	
	public void stop() {
		if (mAllHandler != null) {
			// Drops queued refreshes before the thread quits, so none can refill the lists after
			// they are cleared below.
			mAllHandler.removeCallbacksAndMessages(null);
			mAllHandler = null;
		}
		if (mAllThread != null && mAllThread.isAlive()) {
			mAllThread.quit();
			mAllThread = null;
		}	
		synchronized (mChannelLock) {
			mChannels.clear();
			mAtvChannels.clear();
			mDtmbChannles.clear();
			mDvbcChannels.clear();
		}		
	}

	public void refreshChannelList() {
		// The provider query and tuner counts run outside the lock, so readers are blocked only
		// while the lists are rebuilt.
		LinkedList<ChannelData> channelList = getAllChannels();
		for (int i = 0; i < channelList.size(); i++) {
			ChannelData data = channelList.get(i);
			Log.d(TAG, "index:" + data.getIndex() + " number:" + data.getNumber() + " name:" + data.getName());
		}
		// A family whose count here is 0 or less is left out of every list. For example,
		// dvbcNumber 0 drops every mode-400 row even if the provider holds some.
		int atvNumber = mAtvManager.getChannelCount(null);
		int dvbcNumber = mDtvManager.getChannelCountByDtvType(400);
		int dtmbNumber = mDtvManager.getChannelCountByDtvType(600);
		synchronized (mChannelLock) {
			mChannels.clear();
			mAtvChannels.clear();
			mDtmbChannles.clear();
			mDvbcChannels.clear();
			for(ChannelData channelData :channelList){
				if (channelData.getSource() == 257) {
					if (atvNumber > 0) {
						mChannels.add(channelData);
						// Hidden rows stay in mChannels for getChannelListAll, but navigation and
						// the family lookups never see them.
						if (!channelData.isHidden()) {
							mAtvChannels.add(channelData);
						}
					}
				} else if (channelData.getSource() == 513){
					if (channelData.getTunerMode() == 400) {
						if (dvbcNumber > 0) {
							mChannels.add(channelData);
							if (!channelData.isHidden()) {
								mDvbcChannels.add(channelData);
							}
						}
					} else if (channelData.getTunerMode() == 600) {
						if (dtmbNumber > 0) {
							mChannels.add(channelData);
							if (!channelData.isHidden()) {
								mDtmbChannles.add(channelData);
							}
						}
					}
				}
			}
		}
	}
	
	public void refreshChannelListAsync() {
		// A no-op before start() or after stop(), since mAllHandler is null then.
		if (mAllHandler != null) {
			mAllHandler.removeMessages(DataHandler.UPDATE_ALL_CHANNEL);
			mAllHandler.sendEmptyMessage(DataHandler.UPDATE_ALL_CHANNEL);
		}
			
	}
	
	public int switchChannel(int deviceId, int number) {
		Log.d(TAG, "switch channel " + number);
		// The same low-byte mask as getCurrentChannelList: 257 goes to the ATV manager, 513 to the
		// DTV manager, and any other family returns -1 without switching.
		int source = deviceId & 0xFFFFFF00;
		if (source == 256) {
			return switchAtvChannel(number);
		} else if (source == 512) {
			return switchDtvChannel(number);
		}
		return -1;
	}
	
	/**
	 * 根据入参(信号源ID或tuner模式ID),获取对应的频道列表
	 */
	public LinkedList<ChannelData> getChannelList(int sourceId) {
		Log.d(TAG, "get getChannelList list " + sourceId);
		// Here 513 alone yields null; the digital lists are reached only by tuner mode 400 or 600.
		LinkedList<ChannelData> channelList = null;
		if (sourceId == 257) {
			channelList = mAtvChannels;
		} else if (sourceId == 400) {
			channelList = mDvbcChannels;
		} else if (sourceId == 600) {
			channelList = mDtmbChannles;
		}
		return channelList;
	}

	public ChannelData getChannelInfo(int sourceId, int indexNum) {
		Log.d(TAG, " get channel info " + sourceId + " " + indexNum);
		ChannelData ret = null;
		// Matches on channel number only and, like the other lookups, never returns hidden rows.
		if (mChannels.size() > 0) {
			synchronized (mChannelLock) {
				LinkedList<ChannelData> listChannel = getChannelList(sourceId);
				if (listChannel != null) {
					for (ChannelData data: listChannel) {
						if (data.getNumber() == indexNum) {
							ret = data;
							break;
						}
					}
				}
			}
		}
		
		return ret;
	}

	/**
	 * 根据入参(信号源ID或tuner模式ID, 当前频道号)，获取下一个可用频道
	 */
	public ChannelData getNextChannel(int sourceId, int number) {
		// Same search as the three-argument form, but the list is picked by a single id through
		// getChannelList(int), so 513 gives null.
		LinkedList<ChannelData> listChannel = getChannelList(sourceId);
		ChannelData res = null;
		if (listChannel != null && listChannel.size() > 0) {
			int index = -1;
			boolean isFind = false;
			synchronized (mChannelLock) {
				for (ChannelData data: listChannel) {
					res = data;
					index++;
					if (data.getNumber() == number) {
						isFind = true;
						break;
					}
				}
				Log.d(TAG, "get next " + number + " index " + index);
				if (isFind == false) {
					for (ChannelData data: listChannel) {
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}
				} else {
					for (int i = index + 1; i != index; i++) {
						if (i >= listChannel.size()) {
							i = -1;
							continue;
						}
						ChannelData data = listChannel.get(i);
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}	
				}
			}
		}
		
		if (res == null) {
			Log.e(TAG, "can not find the next channel");
		} else {
			Log.d(TAG, "the next channel is " + res.getNumber() + " " + res.getName());
		}
		
		return  res;
	}

	/**
	 * 根据入参(信号源ID或tuner模式ID, 当前频道号)，获取前一个可用频道
	 */
	public ChannelData getPreviousChannel(int sourceId, int number) {
		// Uses the same backward wraparound as the three-argument form; an unrecognised id gives a
		// null list and so a null result.
		LinkedList<ChannelData> listChannel = getChannelList(sourceId);
		ChannelData res = null;
		if (listChannel != null && listChannel.size() > 0) {
			int index = -1;
			boolean isFind = false;
			synchronized (mChannelLock) {
				for (ChannelData data: listChannel) {
					res = data;
					index++;
					if (data.getNumber() == number) {
						isFind = true;
						break;
					}
				}
				
				Log.d(TAG, "get previous " + number + " index " + index);
				if (isFind == false) {
					for (ChannelData data: listChannel) {
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}
				} else {
					for (int i = index - 1; i != index; i--) {
						if (i < 0) {
							i = listChannel.size();
							continue;
						}
						ChannelData data = listChannel.get(i);
						if (data.isHidden() == false) {
							res = data;
							break;
						}
					}	
				}
			}
		}
		
		if (res == null) {
			Log.e(TAG, "can not find the previous channel");
		} else {
			Log.d(TAG, "the previous channel is " + res.getNumber() + " " + res.getName());
		}
		
		return  res;
	}
}
