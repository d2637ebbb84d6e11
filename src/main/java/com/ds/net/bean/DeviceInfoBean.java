/*
 * Mutable data holder for one display device's settings and state: identity, area, grouping,
 * screen layout, volume, picture settings, time zone text, power, online and update status, and a
 * push token. Every field is read and written through a plain getter and setter, with no checks or
 * conversions, so it can be filled by a mapper or by hand. The class holds the values only and
 * acts on none of them.
 */
package com.ds.net.bean;

public class DeviceInfoBean {
    /**
     * Integer codes for power and ad playback states; deviceStatus is a plain int and its setter
     * does not check the value against these codes.
     */
    public static final int DEVICE_STATUS_POWER_OFF = 0;
    public static final int DEVICE_STATUS_POWER_ON = 1;
    public static final int DEVICE_STATUS_POWER_REBOOT = 2;
    public static final int DEVICE_STATUS_AD_PAUSE = 3;
    public static final int DEVICE_STATUS_AD_PLAY = 4;
    /**
     * Unset String fields stay null and unset int fields stay 0, so a missing value cannot be told
     * apart from a real zero on the numeric fields.
     */
    private String deviceId;
    private String areaCode;
    private String dataStat;
    private String deviceName;
    private int deviceCount;
    /**
     * Screen position, resolution and rowColumn are kept as raw strings; nothing here parses or
     * checks their format.
     */
    private String multiScreenPosition;
    /**
     * Its accessors are named isGroupServer and setGroupServer, so JavaBeans-based tools see a
     * property named groupServer, while tools that map by field name use isGroupServer; renaming
     * either side changes which key fills the flag.
     */
    private boolean  isGroupServer;
    private String groupServerId;
    private String language;
    private int devicePosition;
    private int volumeValue;
    private String displayType;
    private int displayBrightness;
    private int displayContrast;
    private int displaySharpness;
    private int displayTone;
    private int displayColor;
    private String displayColorTemperature;
    private String timeLocation;
    /**
     * Device, online and update status are three separate ints; setting one leaves the others
     * unchanged.
     */
    private int deviceStatus;
    private int onlineStatus;
    private int deviceUpdateStatus;
    private String resolution;
    private String rowColumn;
    /**
     * Stored and returned as given, with no use of the token inside this class.
     */
    private String umengToken;


    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getDataStat() {
        return dataStat;
    }

    public void setDataStat(String dataStat) {
        this.dataStat = dataStat;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(int devicePosition) {
        this.devicePosition = devicePosition;
    }

    public int getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(int deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public int getDeviceUpdateStatus() {
        return deviceUpdateStatus;
    }

    public void setDeviceUpdateStatus(int deviceUpdateStatus) {
        this.deviceUpdateStatus = deviceUpdateStatus;
    }

    public int getDisplayBrightness() {
        return displayBrightness;
    }

    public void setDisplayBrightness(int displayBrightness) {
        this.displayBrightness = displayBrightness;
    }

    public int getDisplayColor() {
        return displayColor;
    }

    public void setDisplayColor(int displayColor) {
        this.displayColor = displayColor;
    }

    public String getDisplayColorTemperature() {
        return displayColorTemperature;
    }

    public void setDisplayColorTemperature(String displayColorTemperature) {
        this.displayColorTemperature = displayColorTemperature;
    }

    public int getDisplayContrast() {
        return displayContrast;
    }

    public void setDisplayContrast(int displayContrast) {
        this.displayContrast = displayContrast;
    }

    public int getDisplaySharpness() {
        return displaySharpness;
    }

    public void setDisplaySharpness(int displaySharpness) {
        this.displaySharpness = displaySharpness;
    }

    public int getDisplayTone() {
        return displayTone;
    }

    public void setDisplayTone(int displayTone) {
        this.displayTone = displayTone;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getGroupServerId() {
        return groupServerId;
    }

    public void setGroupServerId(String groupServerId) {
        this.groupServerId = groupServerId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMultiScreenPosition() {
        return multiScreenPosition;
    }

    public void setMultiScreenPosition(String multiScreenPosition) {
        this.multiScreenPosition = multiScreenPosition;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRowColumn() {
        return rowColumn;
    }

    public void setRowColumn(String rowColumn) {
        this.rowColumn = rowColumn;
    }

    public String getTimeLocation() {
        return timeLocation;
    }

    public void setTimeLocation(String timeLocation) {
        this.timeLocation = timeLocation;
    }

    public int getVolumeValue() {
        return volumeValue;
    }

    public void setVolumeValue(int volumeValue) {
        this.volumeValue = volumeValue;
    }

    /**
     * Returns false until setGroupServer(true) is called, because the boolean field defaults to
     * false.
     */
    public boolean isGroupServer() {
        return isGroupServer;
    }

    public void setGroupServer(boolean groupServer) {
        isGroupServer = groupServer;
    }

    public String getUmengToken() {
        return umengToken;
    }

    public void setUmengToken(String umengToken) {
        this.umengToken = umengToken;
    }

}
