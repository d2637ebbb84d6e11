/*
 * Holds one channel's values as plain getters and setters, with projection listing the twelve
 * channel columns a query requests to fill them.
 */
package com.zalmevik.hotel.data;

/** A model class representing a TV channel. */
public class ChannelData {

	private int channelId;
	private int cloudId;
	/**
	 * Kept only in memory; projection has no column for it.
	 */
	private boolean isSelected;
	private String logoUrl;
	private String name;
	private String localName;
	private int number;
	/**
	 * The favorite and hidden flags are stored as ints and read as true only when greater than 0,
	 * so 1 is true while 0 and -1 are false.
	 */
	private int isFavorite;
	private int source;
	private int index;
	private int tunerMode;
	private int isHidden;
	private int lcn;

	/**
	 * Column order fixes each cursor index: _ID is 0, NAME is 2, CHANNEL_INDEX is 5 and LCN is 11.
	 * HD, RADIO_ONLY, IS_SCRAMBLED and NEEDS_THUMBNAIL are not requested.
	 */
	public static String[] projection = {
    	EpgDataConstants.Channels.Columns._ID,
    	EpgDataConstants.Channels.Columns.CLOUD_ID,
    	EpgDataConstants.Channels.Columns.NAME,
    	EpgDataConstants.Channels.Columns.LOCAL_NAME,
    	EpgDataConstants.Channels.Columns.NUMBER,
    	EpgDataConstants.Channels.Columns.CHANNEL_INDEX,
    	EpgDataConstants.Channels.Columns.LOGO_URL,
    	EpgDataConstants.Channels.Columns.IS_FAVORITE,
    	EpgDataConstants.Channels.Columns.ANALOG,
    	EpgDataConstants.Channels.Columns.TUNER_MODE,
        EpgDataConstants.Channels.Columns.IS_HIDDEN,
        EpgDataConstants.Channels.Columns.LCN
	};
	
	public int getChannelId() {
		return channelId;
	}
	
	public int getCloudId() {
		return cloudId;
	}
	
	public int getIndex() {
		return index;
	}

    public int getLcn() {
        return lcn;
    }

	public String getLocalName() {
		return localName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getName() {
		return name;
	}
	
	public int getNumber() {
		return number;
	}

	public int getSource() {
		return source;
	}

	public int getTunerMode() {
		return tunerMode;
	}

	public boolean isFavorite() {
		return isFavorite>0;
	}

	public boolean isHidden() {
        return isHidden>0;
    }

	public boolean isSelected() {
		return isSelected;
	}

	public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

	public void setIndex(int index) {
		this.index = index;
	}

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

	public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
	}

    public void setLcn(int lcn) {
        this.lcn = lcn;
    }

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(int number) {
		this.number = number;
	}
	
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	public void setSource(int source) {
        this.source = source;
    }

	public void setTunerMode(int mode) {
		this.tunerMode = mode;
	}

	@Override
	public String toString() {
		// Omits cloud id, logo, flags, source, tuner mode and lcn.
		return " Id " + channelId + " number " + number + " index " + index + " name " + name + " local " + localName;
  	}
}
