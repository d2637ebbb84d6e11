package com.ds.net.bean;

import java.util.List;

/**
 * Login answer. result 1 is a success; otherwise errorcode tells why (3: no such device, 4: bad
 * parameters). invalidDeviceIds lists ids the device must not use.
 */
public class LoginBean {

    /**
     * result and errorcode are 0 when absent, so a missing result reads as a failure.
     * socketIoServerIp is the address SocketIoClientService connects to.
     */
    private int result;
    private int errorcode;
    private List<String> invalidDeviceIds;
    private String companyName;
    private String shopNumber;
    private boolean free;
    private String socketIoServerIp;
    private int appVersionCode;

    public int getResult() {
        return result;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public List<String> getInvalidDeviceIds() {
        return invalidDeviceIds;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getShopNumber() {
        return shopNumber;
    }

    public boolean isFree() {
        return free;
    }

    public String getSocketIoServerIp() {
        return socketIoServerIp;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }
}
