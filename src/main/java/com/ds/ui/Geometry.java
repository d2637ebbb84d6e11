package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Position, padding and appearance values of a laid-out element.
 */
public class Geometry implements Serializable {
    /**
     * Point fields start at (0,0); setters store the passed reference.
     */
    private Point origin = new Point();
    private Point anchor = new Point();
    private Point pivot = new Point();
    private int top;
    private int right;
    private int left;
    private int paddingLeft;
    private int paddingRight;
    private int radius;
    private int alpha;
    private int rotation;
    private int bottom;

    public int getTop() {
        return top;
    }

    public Point getOrigin() {
        return origin;
    }

    public int getRight() {
        return right;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public Point getAnchor() {
        return anchor;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getRadius() {
        return radius;
    }

    public Point getPivot() {
        return pivot;
    }

    public int getAlpha() {
        return alpha;
    }

    public int getRotation() {
        return rotation;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public void setOrigin(Point origin) {
        this.origin = origin;
    }

    /**
     * String setters keep the current value on empty input and throw NumberFormatException on
     * non-numeric input.
     */
    public void setRight(String right) {
        if (!TextUtils.isEmpty(right)) {
            this.right = Integer.valueOf(right);
        }
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setAnchor(Point anchor) {
        this.anchor = anchor;

    }

    public void setPaddingRight(String paddingRight) {
        if (!TextUtils.isEmpty(paddingRight)) {
            this.paddingRight = Integer.valueOf(paddingRight);
        }
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setPivot(Point pivot) {
        this.pivot = pivot;
    }

    /**
     * Range is not checked; any parsed integer is stored.
     */
    public void setAlpha(String alpha) {
        if (!TextUtils.isEmpty(alpha)) {
            this.alpha = Integer.valueOf(alpha);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
