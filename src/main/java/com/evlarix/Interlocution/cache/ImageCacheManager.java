package com.evlarix.Interlocution.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app's cache of loaded pictures, set up once by the application: a memory cache of the given
 * size in kilobytes (MEMORY), keyed by the picture's address.
 */
public class ImageCacheManager {
    public enum CacheMode {
        DISK, MEMORY
    }

    private static final ImageCacheManager INSTANCE = new ImageCacheManager();
    private LruCache<String, Bitmap> memory;
    private String uniqueName;
    private CacheMode mode;

    public static ImageCacheManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat format, int quality, CacheMode mode) {
        this.uniqueName = uniqueName;
        this.mode = mode;
        memory = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
    }

    public Bitmap getBitmap(String url) {
        return memory == null ? null : memory.get(url);
    }

    public void putBitmap(String url, Bitmap bitmap) {
        if (memory != null && bitmap != null) memory.put(url, bitmap);
    }

    public boolean isReady() {
        return memory != null;
    }
}
