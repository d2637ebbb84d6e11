/*
 * Serializable text appearance settings with defaults: empty text, alpha 1, font size 40, white
 * text on a transparent background, speed 0 and zero offset. The setters that parse strings ignore
 * null or empty input and otherwise parse the value, throwing on malformed input.
 */
package com.ds.ui;

import android.graphics.Color;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.Serializable;

public class TextStyle implements Serializable {
    private String text = "";
    /**
     * Text alpha, defaulting to 1.
     */
    private float alpha = 1f;
    private String fontFamily;
    private float fontSize = 40;
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private int speed = 0;
    private Point offset = new Point();

    public float getAlpha() {
        return alpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getSpeed() {
        return speed;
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

    /**
     * Only the vertical offset is exposed; setOffset replaces the whole point.
     */
    public int getOffsetY() {
        return offset.y;
    }

    /**
     * Only a non-empty value replaces the alpha; non-numeric input throws NumberFormatException.
     */
    public void setAlpha(String alpha) {
        if (!TextUtils.isEmpty(alpha)) {
            this.alpha = Float.valueOf(alpha);
        }
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for unknown values.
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

    /**
     * Empty input keeps the current speed of 0 or whatever was set before.
     */
    public void setSpeed(String speed) {
        if (!TextUtils.isEmpty(speed)) {
            this.speed = Integer.valueOf(speed);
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
     * The value is parsed as an integer before being stored in the float field, so "12.5" throws
     * NumberFormatException.
     */
    public void setFontSize(String fontSize) {
        if (!TextUtils.isEmpty(fontSize)) {
            this.fontSize = Integer.valueOf(fontSize);
        }
    }
}
