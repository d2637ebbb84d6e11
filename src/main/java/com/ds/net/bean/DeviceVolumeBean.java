package com.ds.net.bean;

/**
 * One entry of the volume plan: the volume value from open time to close time.
 */
public class DeviceVolumeBean {

    private int openHour;
    private int openMin;
    private int closeHour;
    private int closeMin;
    /**
     * The volume value as the server sends it; Gson leaves any missing field at 0.
     */
    private int value;

    public int getOpenHour() {
        return openHour;
    }

    public int getOpenMin() {
        return openMin;
    }

    public int getCloseHour() {
        return closeHour;
    }

    public int getCloseMin() {
        return closeMin;
    }

    public int getValue() {
        return value;
    }
}
