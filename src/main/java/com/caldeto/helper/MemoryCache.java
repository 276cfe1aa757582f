package com.caldeto.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.Serializable;

/**
 * Thumbnails kept in memory for the life of the process, keyed by file name. The bitmaps live in a
 * static cache, so a copy of this object handed on in an intent reads the same cache.
 */
public class MemoryCache implements Serializable {
    private static final long serialVersionUID = 1L;
    private static MemoryCache sInstance;
    private static final LruCache<String, Bitmap> sBitmaps =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };

    public static synchronized MemoryCache getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryCache();
        }
        return sInstance;
    }

    public Bitmap get(String key) {
        return sBitmaps.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        sBitmaps.put(key, bitmap);
    }
}
