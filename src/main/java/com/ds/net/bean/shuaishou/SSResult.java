package com.ds.net.bean.shuaishou;

/**
 * Answer of the order platform to a store binding; only logged.
 */
public class SSResult {

    private int code;
    private String msg;

    @Override
    public String toString() {
        // The fields have no getters; this log text is their only reader.
        return "SSResult{code=" + code + ", msg=" + msg + "}";
    }
}
