package com.ds.net.bean;

/**
 * The server's common answer: a success flag and its data (or an error text in data).
 */
public class BaseResult<T> {

    /**
     * success is false when the key is missing; data may be null.
     */
    private boolean success;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public T getData() {
        return data;
    }
}
