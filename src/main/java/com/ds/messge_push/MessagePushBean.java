package com.ds.messge_push;

/**
 * A push message: recordId is the sender's time in milliseconds and identifies the message (see
 * MessagePushUtils.contains), messageType names the job and params.value carries its argument.
 */
public class MessagePushBean {

    /**
     * Gson sets these from the push JSON; any of them, params included, is null when its key is
     * missing.
     */
    private String recordId;
    private String messageType;
    private Params params;

    public String getRecordId() {
        return recordId;
    }

    public String getMessageType() {
        return messageType;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        private String value;

        public String getValue() {
            return value;
        }
    }
}
