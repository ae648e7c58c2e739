package com.norvavo.android.ui.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of small (scaled) bitmaps by file path, bounded by their size in bytes.
 */
public class SmallBitmapCache extends LruCache<String, Bitmap> {

    public SmallBitmapCache(int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
