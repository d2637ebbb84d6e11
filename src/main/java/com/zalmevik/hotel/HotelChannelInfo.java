/*
 * Holds one channel's number, name and frequency as a plain mutable record. Number and frequency
 * start at UNKNOWN_VALUE and the name starts empty, until a setter runs.
 */
package com.zalmevik.hotel;

public final class HotelChannelInfo {
    private int mFrequency = UNKNOWN_VALUE;
    private int mChannelNumber = UNKNOWN_VALUE;
    private String mChannelName = "";
    /**
     * Marks a number or frequency that was never set. The getters return it unchanged, so callers
     * must test for -1 themselves.
     */
    public static final int UNKNOWN_VALUE = -1;

    public int getChannelFrequency() {
        return mFrequency;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public int getChannelNumber() {
        return mChannelNumber;
    }

    /**
     * {@hide}
     * Set the frequency value.
     */
    public void setChannelFrequency(final int frequency) {
        mFrequency = frequency;
    }
    
    /**
     * {@hide}
     * Set the channel name.
     */    
    public void setChannelName(final String name) {
        mChannelName = name;
    }
    
    /**
     * {@hide}
     * Set the channel number.
     */    
    public void setChannelNumber(final int number) {
        mChannelNumber = number;
    }

}
