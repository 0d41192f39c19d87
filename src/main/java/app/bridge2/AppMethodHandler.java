/*
 * Serves Flutter method-channel calls by method name in one if-else chain. Several branches read
 * stored settings, theme colours or user fields from AppPrefs preferences into maps. Others build
 * ACTION_VIEW or settings intents and start them. saveImage writes JPEG bytes into Pictures/tarot
 * on shared storage, through MediaStore or a plain file depending on API level, and the share
 * calls hand off to ShareHelper. The public context and activity fields are the only shared state;
 * branches dereference them directly, so they must be assigned before the first call. Unknown
 * method names get notImplemented.
 */
package app.bridge2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

import callbacks.AppPrefs;

public final class AppMethodHandler implements MethodChannel.MethodCallHandler {
    /**
     * Used for preference, package manager and content resolver access, and to start the browser
     * intent; it must be non-null before any call that touches it.
     */
    public Context context;
    /**
     * Starts the in-app and settings intents and is handed to ShareHelper, so it must be set for
     * launchUri, the share calls and openAppNotificationSettings.
     */
    public Activity activity;

    /** Writes the bitmap as JPEG and closes the stream, whether or not the write fails. */
    private static void writeJpeg(Bitmap bitmap, int quality, OutputStream outputStream) throws IOException {
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        } finally {
            outputStream.close();
        }
    }

    /**
     * Builds the reply map for saveImage. In every call here exactly one of filePath and
     * errorMessage is non-null: a URI string on success, or error text on failure.
     */
    public static HashMap buildResultMap(String imagePath, String errorMessage, boolean saveOk) {
        HashMap resultMap = new HashMap();
        resultMap.put("isSuccess", saveOk);
        resultMap.put("filePath", imagePath);
        resultMap.put("errorMessage", errorMessage);
        return resultMap;
    }

    @Override
    public final void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getAppConfig")) {
            // Missing keys fall back to empty strings or 0. The int keys must have been stored as
            // ints, since SharedPreferences.getInt throws ClassCastException for a value of
            // another type.
            SharedPreferences shared = AppPrefs.getPreferences(context);
            HashMap config = new HashMap();
            config.put("OI-APPKEY", shared.getString("OI-APPKEY", ""));
            config.put("OI-UDID", shared.getString("OI-UDID", ""));
            config.put("OI-AUTH", shared.getString("OI-AUTH", ""));
            config.put("OI-APIVER", shared.getInt("OI-APIVER", 0));
            config.put("OI-CHN", shared.getInt("OI-CHN", 0));
            config.put("APP-NAME", shared.getString("APP-NAME", ""));
            config.put("APP-ALIAS", shared.getString("APP-ALIAS", ""));
            config.put("APP-SCHEMA", shared.getString("APP-SCHEMA", ""));
            config.put("UA-ALIAS", shared.getString("UA-ALIAS", ""));
            config.put("APP-URL", shared.getString("APP-URL", ""));
            config.put("APP-PROXY", shared.getString("APP-PROXY", ""));
            config.put("APP-MODEL", shared.getString("APP-MODEL", ""));
            config.put("SYS-VER", shared.getInt("SYS-VER", 0));
            config.put("APP-VER", shared.getInt("APP-VER", 0));
            config.put("OI-TIMEZONE", shared.getString("OI-TIMEZONE", ""));
            config.put("USER-AGENT", shared.getString("USER-AGENT", ""));
            result.success(config);
        } else if (call.method.equals("canLaunch")) {
            String uriStr = call.argument("uri");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(uriStr);
            intent.setData(uri);
            // setPackage limits resolution to this app's own activities, so a URI that no activity
            // of this app filters for reports false even if another app could open it.
            intent.setPackage(context.getPackageName());
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            boolean launched = true;
            // A null component means nothing matched. The fallback component string is treated the
            // same, so both cases report false.
            if (componentName == null ||
                    "{com.android.fallback/com.android.fallback.Fallback}".equals(componentName.toShortString())) {
                launched = false;
            }
            result.success(launched);
        } else if (call.method.equals("launchUri")) {
            String uriStr = call.argument("uri");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(uriStr);
            intent.setData(uri);
            intent.setPackage(context.getPackageName());
            boolean launched = true;
            try {
                // Same intent as canLaunch, but nothing is resolved first; the reply is false only
                // when startActivity throws ActivityNotFoundException.
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                launched = false;
            }
            result.success(launched);
        } else if (call.method.equals("saveImage")) {
            // imageBytes and quality are dereferenced and unboxed before the try block, so a
            // missing argument throws from here instead of becoming a failure map. The name
            // argument is used as the display name or file name exactly as given.
            byte[] imageBytes = call.argument("imageBytes");
            int quality = call.argument("quality");
            String fullPath = call.argument("name");
            // decodeByteArray yields null for bytes it cannot decode. That null then fails inside
            // writeJpeg, the partial entry is deleted, and the outer catch reports the exception
            // text in a failure map.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            HashMap resultMap = null;
            try {
                // From Android 10 the image goes through MediaStore with a relative path. Older
                // versions write directly into the public Pictures directory.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fullPath);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/tarot");
                    // IS_PENDING 1 keeps the new row hidden from other apps until the bytes are
                    // written; it is cleared to 0 only after the write succeeds.
                    values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                    ContentResolver resolver = context.getContentResolver();
                    Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    if (insert == null) {
                        resultMap = buildResultMap(null, "Insert Fail", false);
                    } else {
                        OutputStream outputStream = resolver.openOutputStream(insert);
                        if (outputStream == null) {
                            resultMap = buildResultMap(null, "OutputStream is null", false);
                        } else {
                            try {
                                writeJpeg(bitmap, quality, outputStream);
                            } catch (Exception e) {
                                // Removing the row on a write failure keeps a pending, empty entry
                                // from being left behind. The exception is rethrown so the outer
                                // catch turns it into a failure map.
                                resolver.delete(insert, null, null);
                                throw e;
                            }
                            values.clear();
                            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                            resolver.update(insert, values, null, null);
                            bitmap.recycle();
                            // filePath here is the content URI string of the MediaStore row, not a
                            // filesystem path.
                            resultMap = buildResultMap(insert.toString(), null, true);
                        }
                    }
                } else {
                    // Pictures/tarot is created if absent. FileOutputStream overwrites an existing
                    // file with the same name.
                    File myDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "tarot");
                    if (!myDir.exists()) {
                        myDir.mkdirs();
                    }
                    File imageFile = new File(myDir, fullPath);
                    // On this branch filePath becomes a file URI string for the written file.
                    Uri insert = Uri.fromFile(imageFile);
                    OutputStream outputStream = new FileOutputStream(imageFile);

                    try {
                        writeJpeg(bitmap, quality, outputStream);
                    } catch (Exception e) {
                        imageFile.delete();
                        throw e;
                    }
                    // Scanning registers the file with the media database so galleries can list
                    // it. It runs asynchronously with no completion callback, so the reply does
                    // not wait for it.
                    MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, null, null);
                    bitmap.recycle();
                    resultMap = buildResultMap(insert.toString(), null, true);
                }
            } catch (Exception e) {
                // Exceptions from either branch become a failure map carrying e.toString(), so
                // this method replies through result.success in both outcomes, never through
                // result.error.
                resultMap = buildResultMap(null, e.toString(), false);
            }
            result.success(resultMap);
        } else if (call.method.equals("getThemeColor")) {
            SharedPreferences shared = AppPrefs.getPreferences(context);
            HashMap config = new HashMap();
            config.put("colorPrimary", shared.getString("colorPrimary", ""));
            config.put("colorPrimaryVariant", shared.getString("colorPrimaryVariant", ""));
            config.put("colorSecondary", shared.getString("colorSecondary", ""));
            config.put("colorSecondaryVariant", shared.getString("colorSecondaryVariant", ""));
            config.put("colorBackground", shared.getString("colorBackground", ""));
            config.put("colorTextError", shared.getString("colorTextError", ""));
            config.put("colorTextBlack", shared.getString("colorTextBlack", ""));
            config.put("colorTextGray", shared.getString("colorTextGray", ""));
            result.success(config);
        } else if (call.method.equals("getUserToken")) {
            SharedPreferences shared = AppPrefs.getPreferences(context);
            result.success(shared.getString("OI-AUTH", ""));
        } else if (call.method.equals("getLocale")) {
            SharedPreferences shared = AppPrefs.getPreferences(context);
            // zh-CN is returned when no locale has been stored.
            result.success(shared.getString("locale", "zh-CN"));
        } else if (call.method.equals("getUserInfo")) {
            SharedPreferences shared = AppPrefs.getPreferences(context);
            HashMap userInfo = new HashMap();
            userInfo.put("name", shared.getString("name", ""));
            userInfo.put("nickName", shared.getString("nickName", ""));
            userInfo.put("avatar", shared.getString("avatar", ""));
            userInfo.put("year", shared.getInt("year", 0));
            userInfo.put("month", shared.getInt("month", 0));
            userInfo.put("day", shared.getInt("day", 0));
            userInfo.put("isLunar", shared.getInt("isLunar", 0));
            userInfo.put("gender", shared.getInt("gender", 0));
            userInfo.put("note", shared.getString("note", ""));
            userInfo.put("address", shared.getString("address", ""));
            userInfo.put("phone", shared.getString("phone", ""));
            // uid is read inside its own try. A value stored under another type then leaves uid
            // out of the map instead of failing the whole call.
            try {
                userInfo.put("uid", shared.getInt("uid", 0));
            }catch (Exception e){

            }
            userInfo.put("wuid", shared.getInt("wuid", 0));
            userInfo.put("email", shared.getString("email", ""));
            result.success(userInfo);
        } else if (call.method.equals("getDeviceInfo")) {
            HashMap map = new HashMap();
            // 获取应用版本
            String APP_VERSION = "";
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
                if (info != null && info.versionName != null) {
                    APP_VERSION = info.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            map.put("APP-VERSION", APP_VERSION);
            // 获取手机厂商
            String DEVICE_NAME = Build.MANUFACTURER;
            // Blank values become unKnow. Otherwise each percent sign is replaced by the two
            // characters backslash and x, so A%1 becomes A\x1.
            DEVICE_NAME = TextUtils.isEmpty(DEVICE_NAME) ? "unKnow" : DEVICE_NAME.replace("%", "\\x");
            map.put("DEVICE-NAME", DEVICE_NAME);
            // 获取手机型号
            String MODEL_NAME = Build.MODEL;
            MODEL_NAME = TextUtils.isEmpty(MODEL_NAME) ? "unKnow" : MODEL_NAME.replace("%", "\\x");
            map.put("MODEL-NAME", MODEL_NAME);
            // 获取当前应用的版本号
            PackageManager packageManager1 = context.getPackageManager();
            int VERSION_CODE = 0;
            try {
                PackageInfo info = packageManager1.getPackageInfo(context.getPackageName(), 0);
                if (info != null) {
                    // versionCode keeps 0 when the package lookup fails.
                    VERSION_CODE = info.versionCode;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            map.put("VERSION-CODE", VERSION_CODE);
            result.success(map);
        } else if(call.method.equals("isSandBox")){
            result.success(false);
        } else if(call.method.equals("appBackground")){
            SharedPreferences shared = AppPrefs.getPreferences(context);
            result.success(shared.getString("str", ""));
        } else if(call.method.equals("shareText")) {
            ShareHelper shareHelper = new ShareHelper(context, activity);
            // A ShareHelper is built per call from the current context and activity, and the reply
            // is sent as soon as share returns.
            shareHelper.share(call.argument("text"), call.argument("subject"));
            result.success(null);
        } else if(call.method.equals("shareFiles")) {
            try {
                ShareHelper shareHelper = new ShareHelper(context, activity);
                List paths = call.argument("paths");
                List mimeTypes = call.argument("mimeTypes");
                shareHelper.shareFiles(call.argument("text"), call.argument("subject"), paths, mimeTypes);
                result.success(null);
            } catch (IOException e) {
                // The exception message is passed as the error code argument of result.error, with
                // no message or details.
                result.error(e.getMessage(), null, null);
            }
        } else if (call.method.equals("openAppNotificationSettings")) {
            Intent intent = new Intent();
            // API 26 added a per-app notification settings screen that takes the package as an
            // extra. Earlier versions open the app's details page through a package URI instead.
            if (Build.VERSION.SDK_INT >= 26) {
                // android 8.0引导
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            }
            activity.startActivity(intent);
            result.success(null);
        } else if (call.method.equals("isAppInstalled")) {
            String packageName = call.argument("packageName");
            boolean installed = true;
            try {
                // Only whether NameNotFoundException is thrown matters; the returned PackageInfo
                // is discarded.
                context.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            result.success(installed);
        } else if (call.method.equals("openUrlInBrowser")) {
            String url = call.argument("url");
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK is needed because startActivity is called on context, which need not be an
            // Activity. Unlike launchUri, no package is set, so any installed handler can take the
            // URL.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                result.success(null);
            } catch (ActivityNotFoundException e) {
                result.error("ACTIVITY_NOT_FOUND", e.getMessage(), null);
            }
        } else {
            result.notImplemented();
        }
    }

}
