/*
 * Glide transformation that rotates a bitmap by a fixed number of degrees. The rotation angle is
 * the only state. Identity bytes plus the angle form the disk cache key, and equals and hashCode
 * compare the angle, so Glide can tell rotations apart and reuse results that were already
 * rotated.
 */
package com.ds.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    /**
     * Identity bytes for Glide's cache key. updateDiskCacheKey adds the degrees to them, so each
     * rotation angle is cached separately.
     */
    private static byte[] idBytes;

    static {
        try {
            idBytes = ("com.bumptech.glide.transformations.FillSpace").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private int degrees;

    public RotateTransformation(Context context, int degrees) {
        super();
        this.degrees = degrees;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(idBytes);
        messageDigest.update(ByteBuffer.allocate(4)
                .putInt(degrees)
                .array());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Rotates the whole bitmap with filtering and ignores outWidth, outHeight and the pool.
        // For 90 or 270 degrees the width and height of the result are swapped.
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    /**
     * equals and hashCode depend only on degrees, which matches updateDiskCacheKey, as Glide's cache
     * requires.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && degrees == ((RotateTransformation) o).degrees;
    }

    @Override
    public int hashCode() {
        // Combines a fixed constant with the angle, so equal angles always give equal hashes.
        return Util.hashCode(722809441, Util.hashCode(degrees));
    }
}
