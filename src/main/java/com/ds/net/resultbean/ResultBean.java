package com.ds.net.resultbean;

/**
 * Result status of a server answer: result 1 is a success, otherwise errorcode and message say why.
 */
public class ResultBean {

    /**
     * Gson leaves result at 0 when it is absent, which reads as not a success.
     */
    private int result;
    private int errorcode;
    private String message;

    public int getResult() {
        return result;
    }

    public int getErrorcode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }
}
