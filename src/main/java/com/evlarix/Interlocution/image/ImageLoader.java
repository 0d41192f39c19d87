package com.evlarix.Interlocution.image;

import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.cache.ImageCacheManager;

/** Loads pictures over Volley into the app's picture cache (ImageCacheManager). */
public class ImageLoader {
    private static ImageLoader instance;
    private final com.android.volley.toolbox.ImageLoader loader;

    private ImageLoader() {
        RequestQueue queue = Volley.newRequestQueue(MyApplication.getInstance());
        loader = new com.android.volley.toolbox.ImageLoader(queue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return ImageCacheManager.getInstance().getBitmap(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                ImageCacheManager.getInstance().putBitmap(url, bitmap);
            }
        });
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) instance = new ImageLoader();
        return instance;
    }

    /** Loads the picture at url; the listener hears of it on the main thread. */
    public com.android.volley.toolbox.ImageLoader.ImageContainer load(String url, com.android.volley.toolbox.ImageLoader.ImageListener listener) {
        return loader.get(url, listener);
    }
}
