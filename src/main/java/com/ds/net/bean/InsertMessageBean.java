package com.ds.net.bean;

/**
 * An insert message: scrolling text shown over the program for lastDurationTime ms. An empty bean
 * (no content) clears the one shown.
 */
public class InsertMessageBean {

    private int messageId;
    private String content;
    private int fontColor;
    private float fontSize;
    private String fontStyle;
    private int bgColor;
    private float opacity;
    private String position;
    private String speed;
    /**
     * Display time in milliseconds. Gson leaves missing numbers at 0 and missing strings null, so
     * an empty bean has null content.
     */
    private long lastDurationTime;

    public int getMessageId() {
        return messageId;
    }

    public String getContent() {
        return content;
    }

    public int getFontColor() {
        return fontColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getBgColor() {
        return bgColor;
    }

    public float getOpacity() {
        return opacity;
    }

    public String getPosition() {
        return position;
    }

    public String getSpeed() {
        return speed;
    }

    public long getLastDurationTime() {
        return lastDurationTime;
    }
}
