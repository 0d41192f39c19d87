/*
 * Receives an image Uri through intent extras, along with an optional aspect ratio and output
 * size, and shows it in a CropImageView. It returns the cropped image as a Uri in the result
 * intent. onCreate loads the source asynchronously and exits through finishWithError when there is
 * no source. The done button starts an asynchronous save and shows a non-cancelable progress
 * dialog until onCropImageComplete sets RESULT_OK with the saved Uri, or cancels with an error.
 * The back button and every failure share finishWithError, and onDestroy dismisses the dialog and
 * detaches the listener.
 */
package com.evlarix.Interlocution.utils.image;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.image.crop.CropImageView;
import com.evlarix.Interlocution.utils.DialogUtils2;

import java.io.File;

public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener, CropImageView.OnCropImageCompleteListener {

    /**
     * The caller sets these keys, and EXTRA_ERROR is read back from a canceled result to tell a
     * failure from a plain back press.
     */
    public static String EXTRA_SOURCE            = "EXTRA_SOURCE";

    public static String EXTRA_ERROR             = "EXTRA_ERROR";

    public static String EXTRA_ASPECT_RATIO_X    = "EXTRA_ASPECT_RATIO_X";

    public static String EXTRA_ASPECT_RATIO_Y    = "EXTRA_ASPECT_RATIO_Y";

    public static String EXTRA_OUTPUT_WIDTH      = "EXTRA_OUTPUT_WIDTH";

    public static String EXTRA_OUTPUT_HEIGHT     = "EXTRA_OUTPUT_HEIGHT";

    private CropImageView   cropImageView;

    private Dialog          progressDialog;

    /**
     * Requested output size in pixels, 0 when the caller passed none; the done handler reads it to
     * pick the resize mode.
     */
    private int             outputWidth;

    private int             outputHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);

        findViewById(R.id.up_common_crop_image_back).setOnClickListener(this);
        findViewById(R.id.up_common_crop_image_done).setOnClickListener(this);
        findViewById(R.id.up_common_crop_image_rotate).setOnClickListener(this);

        cropImageView = (CropImageView) findViewById(R.id.crop_image_view);
        // 去掉默认的ProgressBar
        cropImageView.setShowProgressBar(false);
        cropImageView.setOnCropImageCompleteListener(this);

        Intent intent = getIntent();
        if (null != intent) {
            Uri source = intent.getParcelableExtra(EXTRA_SOURCE);
            int aspectRatioX = intent.getIntExtra(EXTRA_ASPECT_RATIO_X, 0);
            int aspectRatioY = intent.getIntExtra(EXTRA_ASPECT_RATIO_Y, 0);
            outputWidth = intent.getIntExtra(EXTRA_OUTPUT_WIDTH, 0);
            outputHeight = intent.getIntExtra(EXTRA_OUTPUT_HEIGHT, 0);

            if (null != source) {
                cropImageView.setImageUriAsync(source);
                // Both parts must be positive, e.g. 1 and 1 gives a square frame; a missing or 0
                // value leaves the view's default frame.
                if (aspectRatioX > 0 && aspectRatioY > 0) {
                    cropImageView.setAspectRatio(aspectRatioX,aspectRatioY);
                }
                // Returning skips the error exit below, which is reached both for a null intent
                // and for an intent without a source Uri.
                return;
            }
        }
        // 有问题在此结束
        finishWithError("bad data");
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.up_common_crop_image_back:
                // A null error adds no EXTRA_ERROR, so the caller treats this as a cancel, not a
                // failure.
                finishWithError(null);
                break;
            case R.id.up_common_crop_image_done: {
                // Fixed file name in the external cache, deleted first so a file from an earlier
                // crop is not left at the path the save writes to.
                File outputFile = new File(getExternalCacheDir(), "zz_image_crop_temp_file");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Log.e("TAG",outputFile.getAbsolutePath());


                CropImageView.RequestSizeOptions saveWay = CropImageView.RequestSizeOptions.NONE;
                // NONE is used only when both sizes are positive, e.g. 300 and 300; if either is 0
                // or less, SAMPLING is used instead.
                if (outputWidth <= 0 || outputHeight <= 0) {
                    saveWay = CropImageView.RequestSizeOptions.SAMPLING;
                }

                cropImageView.saveCroppedImageAsync(Uri.fromFile(outputFile),
                        Bitmap.CompressFormat.JPEG,
                        90,
                        outputWidth,
                        outputHeight,
                        saveWay);

                // Created once and reused; it is not cancelable so the user cannot dismiss it
                // while the save runs, and the activity finishes from onCropImageComplete.
                if (null == progressDialog) {
                    progressDialog = DialogUtils2.createProgressDialog(this, "");
                    progressDialog.setCancelable(false);
                }
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    VdsAgent.showDialog(progressDialog);
                }
            }
            break;
            case R.id.up_common_crop_image_rotate: {
                int rotation = cropImageView.getRotatedDegrees();
                // Each tap adds 90 to the current rotation, e.g. 180 becomes 270.
                cropImageView.setRotatedDegrees(rotation + 90);
            }
            break;
        }
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        // Success needs result.getUri() non-null and result.getError() null; every other combination,
        // including a null result, reports "crop failed".
        if (null != result && null != result.getUri() && null == result.getError()) {
            Intent intent = new Intent();
            intent.setData(result.getUri());
            setResult(RESULT_OK, intent);
            finish();
        }
        else {
            finishWithError("crop failed");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // finish() may be called from onCropImageComplete while the dialog is still showing, so it
        // is dismissed here.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        cropImageView.setOnCropImageCompleteListener(null);
    }

    private void finishWithError(String error) {
        Intent intent = new Intent();
        // Null or empty error leaves the extra out, which the caller reads as a user cancel.
        if (!TextUtils.isEmpty(error)) {
            intent.putExtra(EXTRA_ERROR, error);
        }
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
