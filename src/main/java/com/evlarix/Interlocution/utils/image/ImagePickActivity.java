/*
 * Gets an image from the gallery or camera, optionally sends it through ImageCropActivity, then
 * re-encodes it into a temp file and returns the absolute path. onCreate reads the options from
 * extras and calls pickImage, which first requests missing permissions (request 1000) and resumes
 * through onRequestPermissionsResult. onActivityResult dispatches on request code: 2000 gallery,
 * 2001 camera, 3000 crop. Gallery and camera results either start the crop or are decoded at once,
 * and each successful path ends in saveAndFinish. Failures finish with RESULT_CANCELED and an int
 * "error" extra: 0 for a cancel, 1 for a failure, 2 for denied permissions.
 */
package com.evlarix.Interlocution.utils.image;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.image.bitmap.decode.util.BitmapDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePickActivity extends AppCompatActivity {

    /**
     * The gallery path checks only storage; the camera path checks camera and storage together.
     */
    private static final String[]   STORAGE_PERMISSION = { Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String[]   CAMERA_PERMISSIONS = { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /**
     * 0 means gallery, any other value camera; read once in onCreate and used by each later step.
     */
    private int         source;

    private boolean     crop;

    private int         aspectW;//裁剪框的长宽比
    private int         aspectH;

    private int         outputFormat;//输出格式PNG JPEG
    private int         outputWidth;//输出后的图片尺寸
    private int         outputHeight;

    /**
     * Set when the camera intent is launched and read when its result returns, so both must refer
     * to the same path.
     */
    private File        cameraTempFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            // 0: 相册，其他: 相机
            source = intent.getIntExtra("source", 0);
            //是否裁剪
            crop = intent.getBooleanExtra("crop", false);
            //裁剪框的长宽比
            aspectW = intent.getIntExtra("crop_aspect_w", 0);
            aspectH = intent.getIntExtra("crop_aspect_h", 0);

            outputFormat = intent.getIntExtra("format", 0);
            //输出后的图片尺寸 裁剪终版的尺寸
            outputWidth = intent.getIntExtra("w", 0);
            outputHeight = intent.getIntExtra("h", 0);

            // Picking starts only on a first launch; after recreation the pending request must not
            // be restarted, and for the camera the file reference is rebuilt with the same fixed
            // name so the result handler can find the photo.
            if (null == savedInstanceState) {
                pickImage(true);
            }
            else if (source != 0) {
                cameraTempFile = new File(getExternalCacheDir(), "ww_image_pick_camera_temp_file");
            }
        }
        else {
            // A missing intent is reported as failure code 1.
            finishWithError(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2000: 相册，2001: 相机
        if (requestCode == 2000 || requestCode == 2001) {
            if (RESULT_OK == resultCode) {
                Bitmap sampledBitmap = null;
                // For the gallery the Uri comes from data; it stays null if data is null and is
                // passed on as is.
                if (source == 0) {
                    Uri source = null;
                    if (null != data) {
                        source = data.getData();
                    }
                    //裁剪时
                    if (crop) {
                        // The crop takes over here; saving happens when request 3000 returns.
                        startCrop(source);
                        return;
                    }
                    //取到的源图选取
                    sampledBitmap = BitmapDecoder.decodeSampledFromUri(source, outputWidth, outputHeight);
                }
                else if (null != cameraTempFile && cameraTempFile.exists()) {
                    if (crop) {
                        //需要裁剪，裁剪文件目前的地址
                        Uri source = FileProvider.getUriForFile(this, "com.evlarix.Interlocution.fileprovider",cameraTempFile);
                        startCrop(source);
                        return;
                    }
                    sampledBitmap = BitmapDecoder.decodeSampledFromPath(cameraTempFile.toString(), outputWidth, outputHeight);
                    // Decoding by path does not apply EXIF orientation, so the bitmap is turned
                    // upright afterwards.
                    sampledBitmap = rotateByExif(cameraTempFile, sampledBitmap);
                }
                saveAndFinish(sampledBitmap);
            }
            else {
                // The picker or camera was canceled, reported as 0.
                finishWithError(0);
            }
        }
        // 3000: 裁剪
        else if (requestCode == 3000) {
            if (RESULT_OK == resultCode) {
                // The crop result Uri points at the saved crop; it is decoded again under the same
                // size bound and re-encoded into a new temp file.
                saveAndFinish(BitmapDecoder.decodeSampledFromUri(data.getData(), outputWidth, outputHeight));
            }
            else if (null != data && !TextUtils.isEmpty(data.getStringExtra(ImageCropActivity.EXTRA_ERROR))) {
                // 裁剪出错
                finishWithError(1);
            }
            else {
                // 用户取消
                finishWithError(0);
            }
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            // A null or empty grantResults counts as not granted.
            boolean granted = null != grantResults && grantResults.length > 0;
            // An empty grantResults array means the request was cancelled.
            if (granted) {
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            // TODO 这里还是只是检查权限，并没有再次询问用户。
            if (granted) {
                // Passing false skips the permission check, so granting does not trigger another
                // request.
                pickImage(false);
            }
            else {
                // A single denied permission is enough to finish with code 2.
                finishWithError(2);
            }
        }
        else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void pickImage(boolean checkPermissions) {
        // After requesting, this returns at once; picking resumes in onRequestPermissionsResult.
        if (checkPermissions) {
            // 查询是否有权限
            String[] permissions = null;
            if (source == 0) {
                permissions = filterDeniedPermissions(STORAGE_PERMISSION);
            }
            else {
                permissions = filterDeniedPermissions(CAMERA_PERMISSIONS);
            }
            // 向用户请求权限
            if (null != permissions && permissions.length > 0) {
                ActivityCompat.requestPermissions(this, permissions, 1000);
                return;
            }
        }

        if (source == 0) {
            // 请求图片选择
            boolean openError = false;
            try {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 2000);
                openError = false;
            }
            catch (ActivityNotFoundException e) {
                openError = true;
            }
            if (openError) {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, 2000);
                    openError = false;
                }
                catch (ActivityNotFoundException e) {
                    openError = true;
                }
            }
            if (openError) {
                finishWithError(1);
            }
        }
        else {
            // The camera saves the full image to the Uri given as EXTRA_OUTPUT, and the grant
            // flags let it write to a FileProvider Uri.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //查找此意图的相机活动并将该意图发送到该活动中
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            //将创建的文件保存到uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    createCameraOutputUri());



            try {
                startActivityForResult(intent, 2001);
            }
            catch (ActivityNotFoundException e) {
                finishWithError(1);
            }
        }
    }

    private String[] filterDeniedPermissions(String[] permissions) {
        // Returns null, not an empty array, when the input is empty or everything is granted; the
        // caller checks for both.
        if (null != permissions && permissions.length > 0) {
            List<String> deniedList = new ArrayList<>(permissions.length);
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (!deniedList.isEmpty()) {
                String[] denied = new String[deniedList.size()];
                return deniedList.toArray(denied);
            }
        }
        return null;
    }

    private Uri createCameraOutputUri() {
        // The fixed name lets onCreate rebuild this path after recreation, and deleting the old
        // file makes the exists() check in onActivityResult reflect only the new photo.
        cameraTempFile = new File(getExternalCacheDir(), "ww_image_pick_camera_temp_file");
        if (cameraTempFile.exists()) {
            cameraTempFile.delete();
        }
        Uri result = null;
        // Android 7.0需要使用FileProvider
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = Uri.fromFile(cameraTempFile);
        }
        else {
            result = FileProvider.getUriForFile(this, "com.evlarix.Interlocution.fileprovider",cameraTempFile);
        }

        return result;
    }

    private void startCrop(Uri source) {
        Log.e("TAG",source.toString());
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra(ImageCropActivity.EXTRA_SOURCE, source);
        intent.putExtra(ImageCropActivity.EXTRA_ASPECT_RATIO_X, aspectW);
        intent.putExtra(ImageCropActivity.EXTRA_ASPECT_RATIO_Y, aspectH);

        //裁剪终版的尺寸
        if (outputWidth > 0 && outputHeight > 0) {
            intent.putExtra(ImageCropActivity.EXTRA_OUTPUT_WIDTH, outputWidth);
            intent.putExtra(ImageCropActivity.EXTRA_OUTPUT_HEIGHT, outputHeight);
        }
        startActivityForResult(intent, 3000);
    }

    private Bitmap rotateByExif(File imageFile, Bitmap bitmap) {
        if (null != imageFile) {
            int rotation = 0;
            try {
                String imagePath = imageFile.getCanonicalPath();
                //ExifInterface调用imagePath路径，获取其中的TAG_ORIENTATION旋转的角度。
                ExifInterface exifInterface = new ExifInterface(imagePath);
                // Defaults to 0 when the tag is absent; values other than the three rotations
                // handled below, such as flips, leave rotation at 0.
                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
                switch (orientation) {
                    case 0:
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotation = 270;
                        break;
                }
            }
            catch (Exception ignored) {
            }
            // E.g. ORIENTATION_ROTATE_90 gives 90, and createBitmap returns a new bitmap with
            // width and height swapped.
            if (null != bitmap && rotation > 0) {
                Matrix matrix = new Matrix();
                //旋转角度
                matrix.postRotate(rotation);
                //按照上面的matrix对bitmap进行旋转
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        }
        return bitmap;
    }

    //将修改后的bitmap，返回并保存成图片。
    private void saveAndFinish(Bitmap bitmap) {
        String fileName = null;
        if (null != bitmap) {
            FileOutputStream fos = null;
            try {
                //保存图片到临时文件
                File tempFile = File.createTempFile("zz_image_pick_file_", null, getExternalCacheDir());
                fos = new FileOutputStream(tempFile);
                // 1: PNG，其他: JPEG
                if (bitmap.compress(outputFormat == 1 ?
                        Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                        100, fos)) {
                    fileName = tempFile.getAbsolutePath();
                }
            }
            catch (Exception e) {
            }
            finally {
                if (null != fos) {
                    try {
                        fos.close();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            Intent intent = new Intent();
            // The path goes back as a String under the MediaStore.EXTRA_OUTPUT key.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileName);
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            finishWithError(1);
        }
    }

    private void finishWithError(int error) {
        Intent intent = new Intent();
        // The error code goes under the "error" key, with RESULT_CANCELED for every code.
        intent.putExtra("error", error);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
