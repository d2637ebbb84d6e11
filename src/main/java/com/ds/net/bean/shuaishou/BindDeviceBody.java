/*
 * Holds a store code, an IP address and a server port, all as strings, for a device binding
 * request.
 */
package com.ds.net.bean.shuaishou;

public class BindDeviceBody {
    /**
     * storeCode : 门店号
     * ip : ip地址
     * serverPort : 端口号
     */

    private String storeCode;
    private String ip;
    private String serverPort;


    /**
     * The arguments are taken in the order store code, IP, port; the port is a string, so no
     * numeric range is checked here.
     */
    public BindDeviceBody(String storeCode, String ip, String serverPort) {
        this.storeCode = storeCode;
        this.ip = ip;
        this.serverPort = serverPort;
    }

    public String getIp() {
        return ip;
    }

    public String getServerPort() {
        return serverPort;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

}
