package com.ds.net.bean;

/**
 * One entry of the on/off plan: timeType 0 is daily, otherwise weekly on weekTime.
 */
public class DeviceTimeOffBean {

    /**
     * Hours and minutes as the server sends them; weekTime matters only when timeType is not 0.
     */
    private int openHour;
    private int openMin;
    private int closeHour;
    private int closeMin;
    private int timeType;
    private int weekTime;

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

    public int getTimeType() {
        return timeType;
    }

    public int getWeekTime() {
        return weekTime;
    }
}
