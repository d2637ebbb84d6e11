/*
 * Serializable description of a screen layout: design size, timing, name, thumbnail, geometry,
 * sections, decorations and text styles. Setters parse strings and swallow bad input, keeping the
 * previous value. scaleX, scaleY and parseScaledPoint map design-space values onto the screen size
 * from AppConfig, swapping width and height when screenOrientation is ±90, and round up.
 * setDesignSize must run before scaling, or values pass through unscaled.
 */
package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import com.ds.util.AppConfig;

import java.io.Serializable;
import java.util.List;

public class Template implements Serializable {
    private String screenType = "0";
    private String thumbnail;
    private int startTime;
    /**
     * Both dimensions stay 0 until setDesignSize parses a "W*H" string; 0 disables scaling.
     */
    private int designWidth; /* design width and height of template */
    private int designHeight; /* design width and height of template */
    private String name;
    private Geometry geometry;
    private List<Section> sections;
    private List<Element> decorations;
    private int duration;
    private int endTime;
    private List<TextStyle> textStyles;

    public int getDuration() {
        return duration;
    }

    public int getEndTime() {
        return endTime;
    }

    public List<TextStyle> getTextStyles() {
        return textStyles;
    }

    public String getName() {
        return name;
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Example: value "540", designHeight 1080 and screenHeight 720 give ceil(540 * 720 / 1080) =
     * 360. With orientation ±90 the screen width is used as the height. Unparsable input returns
     * 0, and a zero designHeight returns the value unscaled.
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
     * Example: "100,50" with design 1920*1080 on a 1280x720 screen gives x = ceil(66.67) = 67 and
     * y = ceil(33.33) = 34. Scaling needs both design dimensions non-zero. A failure after x is
     * parsed returns x set and y 0; null or malformed input gives (0,0).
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
     * Same as scaleY along the horizontal axis: "960" with designWidth 1920 on a 1280-wide screen
     * gives 640.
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

    public String getScreenType() {
        return screenType;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * Empty or non-numeric input keeps the previous duration.
     */
    public void setDuration(String duration) {
        try {
            if (!TextUtils.isEmpty(duration)) {
                this.duration = Integer.valueOf(duration);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unlike setDuration, an empty value is also caught by the exception handler.
     */
    public void setEndTime(String endTime) {
        try {
            this.endTime = Integer.valueOf(endTime);
        } catch (Exception e) {
        }
    }

    public void setTextStyles(List<TextStyle> textStyles) {
        this.textStyles = textStyles;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }

    /**
     * The asterisk is escaped because split takes a regex; "1920*1080" gives width 1920 and height
     * 1080. If the second part is missing or invalid, the width is still updated and the height
     * keeps its old value.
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

    public void setScreenType(String screenType) {
        if (!TextUtils.isEmpty(screenType)) {
            this.screenType = screenType;
        }
    }

    /**
     * Null or non-numeric input throws NumberFormatException, which is caught, so the start time
     * keeps its previous value.
     */
    public void setStartTime(String startTime) {
        try {
            this.startTime = Integer.valueOf(startTime);
        } catch (NumberFormatException e) {
        }
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
