package com.evlarix.Interlocution.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * While registered, watches the media store for new screenshots and hands each new screenshot's
 * file path to the listener on the main thread, so the page can offer to share it.
 */
public class ShareReceiver {

    public interface Listener {
        void onScreenShot(String path);
    }

    private final Context context;
    private Listener listener;
    private String lastPath;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatestImage();
        }
    };

    private ShareReceiver(Context context) {
        this.context = context;
    }

    public static ShareReceiver newInstance(Context context) {
        return new ShareReceiver(context.getApplicationContext());
    }

    public void register() {
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The newest image counts when its path names a screenshot, it was added in the last 10 s and was not reported yet. */
    private void checkLatestImage() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            long addedSeconds = cursor.getLong(1);
            if (path == null || !path.toLowerCase().contains("screenshot") || path.equals(lastPath)
                    || System.currentTimeMillis() / 1000 - addedSeconds > 10) {
                return;
            }
            lastPath = path;
            if (listener != null) {
                listener.onScreenShot(path);
            }
        } catch (RuntimeException e) {
            // Without read access to the media store no screenshot is reported.
        }
    }
}
