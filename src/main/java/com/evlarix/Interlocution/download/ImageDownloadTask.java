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
 * thread. A file already there is handed back at once.
 */
public class ImageDownloadTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final String url;
    private final File file;
    private final DownloadListener2 listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ImageDownloadTask(String url, String dir, String name, DownloadListener2 listener) {
        this.url = url;
        this.file = new File(dir, name);
        this.listener = listener;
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
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        done += n;
                        final long d = done;
                        main.post(() -> listener.onProgress(d, total));
                    }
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
}
