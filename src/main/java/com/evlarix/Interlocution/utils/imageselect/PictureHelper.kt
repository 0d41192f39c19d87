/*
 * Offers four ready-made image pickers built on PictureSelector, each using ImageCropEngine for
 * cropping and ImageCompressEngine for compression before the chosen LocalMedia list reaches the
 * caller's lambda; all but takePhoto also set ImageLoader for the gallery. The class is a
 * process-wide singleton reached through getInstance. Only a non-null result list is forwarded; a
 * cancel or a null list leaves the lambda uncalled.
 */
package com.evlarix.Interlocution.utils.imageselect

import android.app.Activity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.yalantis.ucrop.UCrop

class PictureHelper private constructor() {
    companion object {
        /**
         * SYNCHRONIZED lazy means the first access from any thread creates the single instance and
         * every later read returns that same one.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PictureHelper()
        }
        val getInstance: PictureHelper
            get() = lazyInstance.value
    }

    /**
     * Single image from the gallery, with no camera tile and no GIFs; the crop screen keeps the
     * circle dim layer off.
     */
    fun pickImage(context: Activity, result: (List<LocalMedia>) -> Unit) {
        val option = UCrop.Options()
        // ImageCropEngine.onStartCrop keeps this false; it turns the circle layer on only when unset.
        option.setCircleDimmedLayer(false)
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageLoader.getInstance())
            .setCropEngine(ImageCropEngine(option))
            .setCompressEngine(ImageCompressEngine())
            .isDisplayCamera(false)
            .setMaxSelectNum(1)
            .isGif(false)
            .forResult(object: OnResultCallbackListener<LocalMedia> {
                override fun onResult(result1: ArrayList<LocalMedia>?) {
                    result1?.let {
                        result.invoke(it)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Same as pickImage, except the gallery shows a camera entry and the crop screen dims the area
     * outside a circle.
     */
    fun pickImageWithCamera(context: Activity, result: (List<LocalMedia>) -> Unit) {
        val option = UCrop.Options()
        option.setCircleDimmedLayer(true)
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageLoader.getInstance())
            .setCropEngine(ImageCropEngine(option))
            .setCompressEngine(ImageCompressEngine())
            .isDisplayCamera(true)
            .setMaxSelectNum(1)
            .isGif(false)
            .forResult(object: OnResultCallbackListener<LocalMedia> {
                override fun onResult(result1: ArrayList<LocalMedia>?) {
                    result1?.let {
                        result.invoke(it)
                    }
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * No maximum selection count is set, so the selector's own default limit applies; fresh
     * options leave the dim layer unset, so ImageCropEngine turns the circle on.
     */
    fun pickImageList(context: Activity, result: (ArrayList<LocalMedia>) -> Unit) {
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(ImageLoader.getInstance())
            .isDisplayCamera(true)
            .setCropEngine(ImageCropEngine(UCrop.Options()))
            .setCompressEngine(ImageCompressEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result1: ArrayList<LocalMedia>?) {
                    result1?.let { result.invoke(it) }
                }
                override fun onCancel() {

                }
            })
    }

    /**
     * Opens the camera directly instead of the gallery, so no image engine is set; the shot still
     * goes through cropping and compression.
     */
    fun takePhoto(context: Activity, result: (List<LocalMedia>) -> Unit) {
        PictureSelector.create(context)
            .openCamera(SelectMimeType.ofImage())
            .setCropEngine(ImageCropEngine(UCrop.Options()))
            .setCompressEngine(ImageCompressEngine())
            .forResult(object: OnResultCallbackListener<LocalMedia> {
                override fun onResult(result1: ArrayList<LocalMedia>?) {
                    result1?.let {
                        result.invoke(it)
                    }
                }

                override fun onCancel() {

                }

            })
    }
}
