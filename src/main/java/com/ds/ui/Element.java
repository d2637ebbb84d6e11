/*
 * Serializable holder for one element's content string, integer type, z-index and size point, with
 * plain getters and setters. Content starts empty and size starts as a zero Point, so neither is
 * null unless a setter passes null. Template keeps a list of these as its decorations.
 */
package com.ds.ui;

import android.graphics.Point;

import java.io.Serializable;

public class Element implements Serializable {
    private String content = "";
    private int type;
    private int zIndex;
    private Point size = new Point();

    public int getType() {
        return type;
    }

    public Point getSize() {
        return size;
    }

    public String getContent() {
        return content;
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSize(Point size) {
        this.size = size;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
