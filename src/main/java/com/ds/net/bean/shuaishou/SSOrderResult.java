package com.ds.net.bean.shuaishou;

/**
 * Answer of the order platform to an order status upload.
 */
public class SSOrderResult {

    /**
     * 0 when the answer has no code key.
     */
    private int code;

    public int getCode() {
        return code;
    }
}
