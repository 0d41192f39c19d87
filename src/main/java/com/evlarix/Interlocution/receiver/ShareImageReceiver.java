package com.evlarix.Interlocution.receiver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * Watches the phone's pictures while registered: each picture added since then (a screenshot of
 * the page) is handed to the listener by its file path, so the screen can offer to share it.
 */
public class ShareImageReceiver {
    private final Activity activity;
    private final long since = System.currentTimeMillis() / 1000;
    private OnShareImageListener listener;
    private String lastPath;

    public interface OnShareImageListener {
        void onShareImage(String path);
    }

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String path = newestImage();
            if (path != null && !path.equals(lastPath) && listener != null) {
                lastPath = path;
                listener.onShareImage(path);
            }
        }
    };

    private ShareImageReceiver(Activity activity) {
        this.activity = activity;
    }

    public static ShareImageReceiver getInstance(Activity activity) {
        return new ShareImageReceiver(activity);
    }

    public void setOnShareImageListener(OnShareImageListener listener) {
        this.listener = listener;
    }

    public void register() {
        activity.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        activity.getContentResolver().unregisterContentObserver(observer);
    }

    private String newestImage() {
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.DATA}, MediaStore.Images.Media.DATE_ADDED + ">=?",
                new String[] {String.valueOf(since)}, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
