/*
 * Permission callback for the web browser's camera upload. On denial it shows a toast, opens the
 * permission settings when the system will not ask again, and answers the page's pending file
 * chooser with null. On grant it creates a timestamped JPEG file under the app's external pictures
 * folder, stores its URI in cameraImageUri, and starts a camera chooser with request code 2.
 */
package com.evlarix.Interlocution.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.hjq.permissions.permission.base.IPermission;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import permission.PermissionHelper2;

public final class WebCameraPermissionCallback implements PermissionHelper2.PermissionCallback {
    public final WebBrowserActivity activity;

    public WebCameraPermissionCallback(WebBrowserActivity webBrowserActivity) {
        this.activity = webBrowserActivity;
    }

    @Override // permission.PermissionHelper2.PermissionCallback
    public final void onDenied(@NotNull List<? extends IPermission> list, boolean doNotAskAgain) {
        WebBrowserActivity webBrowserActivity = this.activity;
        if (doNotAskAgain) {
            Toast.makeText(webBrowserActivity, "请手动授予相机权限", Toast.LENGTH_SHORT).show();
            PermissionHelper2.openPermissionSettings(webBrowserActivity, list);
        } else {
            Toast.makeText(webBrowserActivity, "相机权限授予失败", Toast.LENGTH_SHORT).show();
        }
        // The page's file chooser gets no file.
        if (webBrowserActivity.getFilePathCallback() != null) {
            webBrowserActivity.getFilePathCallback().onReceiveValue(null);
            webBrowserActivity.setFilePathCallback(null);
        }
    }

    @Override // permission.PermissionHelper2.PermissionCallback
    public final void onGranted() {
        int style = WebBrowserActivity.DEFAULT_STYLE;
        WebBrowserActivity webBrowserActivity = this.activity;
        // getExternalFilesDir is app-specific storage, so writing there needs no storage
        // permission; the "images" subfolder is created on first use.
        File file = new File(webBrowserActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        // A millisecond timestamp gives each capture its own file name.
        File imageFile = new File(file, System.currentTimeMillis() + ".jpg");
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI is used; its authority must match the provider declared as the
        // package name plus ".fileProvider".
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(webBrowserActivity, webBrowserActivity.getPackageName() + ".fileProvider", imageFile);
            webBrowserActivity.cameraImageUri = contentUri;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full image to
            // this file, and the grant flags let it write through the content URI.
            intent.putExtra("output", contentUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // A null result means no installed app handles the capture intent, so nothing is
            // started.
            if (intent.resolveActivity(webBrowserActivity.getPackageManager()) == null) {
                Toast.makeText(webBrowserActivity, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                webBrowserActivity.startActivityForResult(Intent.createChooser(intent, "选择相机"), 2);
                return;
            } catch (ActivityNotFoundException e) {
                Toast.makeText(webBrowserActivity, "当前设备不支持拍照", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Below API 24 a plain file URI is passed to the camera.
        Uri fromFile = Uri.fromFile(imageFile);
        webBrowserActivity.cameraImageUri = fromFile;
        Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
        captureIntent.putExtra("output", fromFile);
        captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (captureIntent.resolveActivity(webBrowserActivity.getPackageManager()) == null) {
            Toast.makeText(webBrowserActivity, "未找到可用的相机应用", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            webBrowserActivity.startActivityForResult(Intent.createChooser(captureIntent, "选择相机"), 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(webBrowserActivity, "当前设备不支持拍照", Toast.LENGTH_SHORT).show();
        }
    }
}
