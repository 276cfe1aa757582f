package com.caldeto.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Thumbnails kept as PNG files under the app's cache folder, keyed by file name. Cleaning the
 * cache folder in the settings removes them.
 */
public class DiskCache implements Serializable {
    private static final long serialVersionUID = 1L;
    private final File mDir;

    private DiskCache(File dir) {
        mDir = dir;
    }

    public static DiskCache getInstance(Context context) {
        return new DiskCache(new File(context.getCacheDir(), "thumbnails"));
    }

    /**
     * True when the cache folder exists or can be made.
     */
    public boolean isPossibleDiskCache() {
        return mDir.isDirectory() || mDir.mkdirs();
    }

    public Bitmap get(String key) {
        File file = new File(mDir, key + ".png");
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void put(String key, Bitmap bitmap) {
        if (!isPossibleDiskCache()) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(mDir, key + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        }
    }
}
