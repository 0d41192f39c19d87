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
 * Downloads an image to dir/name on a background thread; the listener hears of it on the main
 * thread. A file already there is handed back at once. stop() or cancel() ends a running download
 * (its part file is dropped) and the listener hears onCancel.
 */
public class ImageDownloadTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final String url;
    private final File file;
    private final DownloadListener2 listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;

    public ImageDownloadTask(String url, String dir, String name, DownloadListener2 listener) {
        this.url = url;
        this.file = new File(dir, name);
        this.listener = listener;
    }

    public ImageDownloadTask(String url, String dir, String name, final DownloadListener listener) {
        this(url, dir, name, new DownloadListener2() {
            public void onStart() { listener.onStart(); }
            public void onProgress(long progress, long total) { listener.onProgress(progress, total); }
            public void onSuccess(File file) { listener.onSuccess(file); }
            public void onFailure(ApiException e) { listener.onError(e); }
            public void onCancel() { listener.onCancel(); }
        });
    }

    /** The downloaded file (there once the listener heard onSuccess). */
    public File getFile() {
        return file;
    }

    public void stop() {
        cancel(true);
    }

    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        return true;
    }

    public void execute(Void... params) {
        execute();
    }

    public void execute() {
        listener.onStart();
        if (file.exists()) {
            listener.onSuccess(file);
            return;
        }
        EXECUTOR.execute(() -> {
            File part = new File(file.getPath() + ".part");
            try {
                file.getParentFile().mkdirs();
                URLConnection c = new URL(url).openConnection();
                long total = c.getContentLengthLong();
                long done = 0;
                try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        main.post(() -> listener.onProgress(d, total));
                    }
                }
                if (cancelled) {
                    part.delete();
                    main.post(listener::onCancel);
                    return;
                }
                if (!part.renameTo(file)) throw new java.io.IOException("cannot write " + file);
                main.post(() -> listener.onSuccess(file));
            } catch (Exception e) {
                part.delete();
                ApiException ex = new ApiException(String.valueOf(e.getMessage()));
                main.post(() -> listener.onFailure(ex));
            }
        });
    }

    public interface DownloadListener2 {
        void onStart();

        void onProgress(long progress, long total);

        void onSuccess(File file);

        void onFailure(ApiException e);

        void onCancel();
    }

    public interface DownloadListener {
        void onProgress(long downloaded, long total);

        void onStart();

        void onError(ApiException exception);

        void onSuccess(File file);

        void onCancel();
    }
}
