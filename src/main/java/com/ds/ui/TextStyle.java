package com.ds.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Text style read from string attributes; empty strings keep the defaults.
 */
public class TextStyle implements Serializable {
    private String text = "";
    /**
     * Numeric scale, defaulting to 1.
     */
    private float scale = 1f;
    private String fontFamily;
    private float fontSize = 40;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private int strokeWidth = 0;
    private Point offset = new Point();

    public float getScale() {
        return scale;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getOffsetY() {
        return offset.y;
    }

    /**
     * Only a non-empty value replaces the scale; non-numeric input throws NumberFormatException.
     */
    public void setScale(String scale) {
        if (!TextUtils.isEmpty(scale)) {
            this.scale = Float.valueOf(scale);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown colour string.
     */
    public void setBackgroundColor(String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            this.backgroundColor = Color.parseColor(backgroundColor);
        }
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setOffset(Point offset) {
        this.offset = offset;
    }

    public void setStrokeWidth(String strokeWidth) {
        if (!TextUtils.isEmpty(strokeWidth)) {
            this.strokeWidth = Integer.valueOf(strokeWidth);
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(String textColor) {
        if (!TextUtils.isEmpty(textColor)) {
            this.textColor = Color.parseColor(textColor);
        }
    }

    /**
     * Parsed as an integer, so "40.5" throws although the field is a float.
     */
    public void setFontSize(String fontSize) {
        if (!TextUtils.isEmpty(fontSize)) {
            this.fontSize = Integer.valueOf(fontSize);
        }
    }
}
