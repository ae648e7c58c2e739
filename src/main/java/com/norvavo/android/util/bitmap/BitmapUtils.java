package com.norvavo.android.util.bitmap;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

/**
 * Reads attachment images for the screen: decoded no larger than needed for the display, and
 * mutable, so an overlay can be drawn on.
 */
public class BitmapUtils {

    /** The longest side, in pixels, that a decoded bitmap needs. */
    final int maxSide;

    BitmapUtils(int maxSide) {
        this.maxSide = maxSide;
    }

    /**
     * Sized for the display of the given context.
     */
    public static BitmapUtils newInstance(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new BitmapUtils(Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * Images of the same size are scaled down by the same factor, so a screenshot and its overlay
     * still match. For example, a 2160x3840 image on a 1080x1920 display is decoded at 1080x1920.
     *
     * @return the mutable bitmap, or null when the file is null, missing or not an image
     */
    public Bitmap decode(File file) {
        BitmapFactory.Options bounds = readBounds(file);
        if (bounds == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getSampleSize(Math.max(bounds.outWidth, bounds.outHeight));
        options.inMutable = true;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }

    /**
     * @return the screen orientation that shows the image best, for
     *     {@link android.app.Activity#setRequestedOrientation(int)}: landscape for an image wider
     *     than high, portrait otherwise, and unspecified when the file can't be read
     */
    public int getBitmapRotation(File file) {
        BitmapFactory.Options bounds = readBounds(file);
        if (bounds == null) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        return bounds.outWidth > bounds.outHeight
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * @return the image's size without decoding its pixels, or null when it can't be read
     */
    BitmapFactory.Options readBounds(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        return options;
    }

    /**
     * The largest power of two that keeps the longest side at least maxSide; 1 when the image is
     * no larger than that.
     */
    int getSampleSize(int longestSide) {
        int sampleSize = 1;
        while (maxSide > 0 && longestSide / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
