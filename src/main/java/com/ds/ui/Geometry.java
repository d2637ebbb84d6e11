/*
 * Serializable box of integer layout values plus three Point fields. Three setters take strings
 * and parse them with Integer.valueOf, keeping the old value when the string is null or empty. The
 * Point fields are transient, so default serialization skips them; writeObject and readObject
 * append and restore them by hand, each as a presence flag followed by x and y.
 */
package com.ds.ui;

import android.graphics.Point;
import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Geometry implements Serializable {
    /**
     * Transient, so the default serialized form leaves these out; readObject reassigns them
     * afterwards because field initializers do not run on deserialization.
     */
    private transient Point origin = new Point();
    private transient Point anchor = new Point();
    private transient Point pivot = new Point();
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
     * Null or empty input keeps the current value; non-numeric text throws NumberFormatException
     * to the caller.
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

    public void setAlpha(String alpha) {
        if (!TextUtils.isEmpty(alpha)) {
            this.alpha = Integer.valueOf(alpha);
        }
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * The three points must be written in the same order that readObject reads them back, after
     * the default fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writePoint(out, origin);
        writePoint(out, anchor);
        writePoint(out, pivot);
    }

    /**
     * Reads the points in the same origin, anchor, pivot order that writeObject used; a mismatch
     * would put coordinates into the wrong fields.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        origin = readPoint(in);
        anchor = readPoint(in);
        pivot = readPoint(in);
    }

    /**
     * A boolean flag precedes the coordinates so a null point round-trips as null instead of
     * failing on p.x.
     */
    private static void writePoint(ObjectOutputStream out, Point p) throws IOException {
        out.writeBoolean(p != null);
        if (p != null) {
            out.writeInt(p.x);
            out.writeInt(p.y);
        }
    }

    /**
     * Java evaluates constructor arguments left to right, so the first int read becomes x and the
     * second y, matching writePoint.
     */
    private static Point readPoint(ObjectInputStream in) throws IOException {
        return in.readBoolean() ? new Point(in.readInt(), in.readInt()) : null;
    }
}
