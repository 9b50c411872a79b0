/*
 * A Glide BitmapTransformation that rounds the corners with TransformationUtils.roundedCorners at
 * a fixed pixel radius. Glide tells transformations apart through equals, hashCode and
 * updateDiskCacheKey, so all three depend only on the class id bytes and the radius.
 */
package com.ads;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded picture with the given radius in px.
 */
public class CornerTransform extends BitmapTransformation {
    /**
     * Fixed UTF-8 bytes that identify this class inside disk cache keys.
     */
    private static final byte[] ID = "com.ads.CornerTransform".getBytes(Charset.forName("UTF-8"));
    private final int radius;

    public CornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the corners are rounded on the bitmap at whatever
        // size it arrives.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornerTransform && ((CornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Every instance uses the same static ID array, so two instances with equal radii get
        // equal hashes.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is written as four big-endian bytes, so a radius of 8 adds 00 00 00 08 after
        // the id.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
