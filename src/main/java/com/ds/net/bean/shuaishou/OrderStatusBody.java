/*
 * Holds the three strings for an order status request: an osbuid, a store code and an enterprise
 * code.
 */
package com.ds.net.bean.shuaishou;

public class OrderStatusBody {

    private String enterpriseCode;
    private String osbuid;
    private String storeCode;


    /**
     * The arguments are taken in the order osbuid, store code, enterprise code, which differs from
     * the field order, so positional callers must follow this signature.
     */
    public OrderStatusBody(String osbuid, String storeCode, String enterpriseCode) {
        this.osbuid = osbuid;
        this.storeCode = storeCode;
        this.enterpriseCode = enterpriseCode;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getOsbuid() {
        return osbuid;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setEnterpriseCode(String enterpriseCode) {
        this.enterpriseCode = enterpriseCode;
    }

    public void setOsbuid(String osbuid) {
        this.osbuid = osbuid;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }

}
