/*
 * Stand-in for AMapLocation of the AMap location SDK (com.amap.api:location), which no registry
 * serves: one location fix with its city, area code and error code (0 = success).
 */
package com.amap.api.location;

public class AMapLocation {
    private final String city;
    private final String adCode;
    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(String city, String adCode, int errorCode, String errorInfo) {
        this.city = city;
        this.adCode = adCode;
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
