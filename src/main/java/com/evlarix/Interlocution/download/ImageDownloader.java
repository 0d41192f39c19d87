package com.evlarix.Interlocution.download;

import android.os.Handler;
import android.os.Looper;

import com.evlarix.Interlocution.net.ApiException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a picture from url into dir/name off the main thread and tells the callback on the
 * main thread. A file already there is handed back at once.
 */
public class ImageDownloader {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private final String url;
    private final File target;
    private final DownloadCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageDownloader(String url, String dir, String name, DownloadCallback callback) {
        this.url = url;
        this.target = new File(dir, name);
        this.callback = callback;
    }

    public void execute() {
        callback.onStart();
        if (target.exists()) {
            callback.onSuccess(target);
            return;
        }
        WORKER.execute(() -> {
            File part = new File(target.getPath() + ".part");
            try {
                target.getParentFile().mkdirs();
                URLConnection connection = new URL(url).openConnection();
                long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long received = done;
                        main.post(() -> callback.onProgress(received, total - received));
                    }
                }
                if (!part.renameTo(target)) throw new java.io.IOException("cannot write " + target);
                main.post(() -> callback.onSuccess(target));
            } catch (Exception e) {
                part.delete();
                main.post(() -> callback.onError(new ApiException(String.valueOf(e.getMessage()))));
            }
        });
    }

    public interface DownloadCallback {
        void onProgress(long from, long less);

        void onStart();

        void onCancel();

        void onSuccess(File file);

        void onError(ApiException error);
    }
}
