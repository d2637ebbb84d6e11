package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import com.ds.util.AppConfig;

import java.io.Serializable;
import java.util.List;

/**
 * Template layout; coordinates are given for a design size and scaled to the screen.
 */
public class Template implements Serializable {
    private String id = "0";
    private String name;
    private int version;
    private int designWidth; /* design width and height of template */
    private int designHeight; /* design width and height of template */
    private String background;
    private Geometry geometry;
    private List<Section> sections;
    private List<Element> decorations;
    private int width;
    private int height;
    private List<TextStyle> textStyles;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public List<TextStyle> getTextStyles() {
        return textStyles;
    }

    public String getBackground() {
        return background;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Scales a design y value to screen height; with rotation of ±90 the screen width is the
     * height. E.g. 540 on a 1080 design and 720 screen gives 360. Bad input returns 0; a zero
     * design height returns the value unscaled.
     */
    public int scaleY(String s) {
        int value = 0;
        try {
            value = Integer.valueOf(s);
            boolean isVertical = Math.abs(AppConfig.screenOrientation) == 90;
            int h = isVertical ? AppConfig.screenWidth : AppConfig.screenHeight;
            if (designHeight != 0) value = (int) Math.ceil((float) value * h / designHeight);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Parses "x,y" and scales both axes, rounding up. Bad input returns the part parsed so far,
     * unscaled, or (0,0).
     */
    public Point parseScaledPoint(String origin) {
        boolean isVertical = Math.abs(AppConfig.screenOrientation) == 90;
        Point p = new Point();
        try {
            String[] split = origin.split(",");
            p.x = Integer.valueOf(split[0]);
            p.y = Integer.valueOf(split[1]);

            int w = isVertical ? AppConfig.screenHeight : AppConfig.screenWidth;
            int h = isVertical ? AppConfig.screenWidth : AppConfig.screenHeight;
            if (designWidth != 0 && designHeight != 0) {
                p.x = (int) Math.ceil((float) p.x * w / designWidth);
                p.y = (int) Math.ceil((float) p.y * h / designHeight);
            }
        } catch (Exception e) {
        }
        return p;
    }

    /**
     * Horizontal counterpart of scaleY, rounding up: 100 on a 1920 design and 1280 screen gives
     * 67.
     */
    public int scaleX(String s) {
        int value = 0;
        try {
            value = Integer.valueOf(s);
            boolean isVertical = Math.abs(AppConfig.screenOrientation) == 90;
            int w = isVertical ? AppConfig.screenHeight : AppConfig.screenWidth;
            if (designWidth != 0) value = (int) Math.ceil((float) value * w / designWidth);
        } catch (Exception e) {
        }
        return value;
    }

    public List<Element> getDecorations() {
        return decorations;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public void setWidth(String width) {
        try {
            if (!TextUtils.isEmpty(width)) {
                this.width = Integer.valueOf(width);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setWidth, an empty value is also caught by the exception handler.
     */
    public void setHeight(String height) {
        try {
            this.height = Integer.valueOf(height);
        } catch (Exception e) {
        }
    }

    public void setTextStyles(List<TextStyle> textStyles) {
        this.textStyles = textStyles;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * Expects "width*height", e.g. "1920*1080". If the height fails, the width has already been
     * set.
     */
    public void setDesignSize(String size) {
        try {
            String[] split = size.split("\\*");
            this.designWidth = Integer.valueOf(split[0]);
            this.designHeight = Integer.valueOf(split[1]);
        } catch (Exception e) {
        }
    }

    public void setDecorations(List<Element> decorations) {
        this.decorations = decorations;
    }

    /**
     * Empty keeps the default "0".
     */
    public void setId(String id) {
        if (!TextUtils.isEmpty(id)) {
            this.id = id;
        }
    }

    public void setVersion(String version) {
        try {
            this.version = Integer.valueOf(version);
        } catch (NumberFormatException e) {
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
