package app.bridge2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares text or files from a Flutter call through the system share sheet. Files are copied into
 * the cache and handed out through the app's FileProvider.
 */
final class ShareHelper {
    private final Context context;
    private final Activity activity;

    ShareHelper(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    void share(String text, String subject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        start(intent);
    }

    void shareFiles(String text, String subject, List paths, List mimeTypes) throws IOException {
        File dir = new File(context.getCacheDir(), "share");
        if (!dir.exists() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        ArrayList<Uri> uris = new ArrayList<>();
        for (Object path : paths) {
            File src = new File((String) path);
            File sub = new File(dir, String.valueOf(uris.size()));
            if (!sub.exists() && !sub.mkdirs()) throw new IOException("Cannot create " + sub);
            File copy = new File(sub, src.getName());
            Files.copy(src.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".flutter.share_provider", copy));
        }
        String type = "*/*";
        if (mimeTypes != null && !mimeTypes.isEmpty() && new java.util.HashSet<Object>(mimeTypes).size() == 1) {
            type = (String) mimeTypes.get(0);
        }
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(type);
        if (text != null) intent.putExtra(Intent.EXTRA_TEXT, text);
        if (subject != null) intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent);
    }

    private void start(Intent intent) {
        Intent chooser = Intent.createChooser(intent, null);
        if (activity != null) {
            activity.startActivity(chooser);
        } else {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        }
    }
}
