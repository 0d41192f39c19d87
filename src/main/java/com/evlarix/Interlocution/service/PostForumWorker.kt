/*
 * Publishes a forum or ask post in the background from a ForumEntity passed as JSON in the work
 * input. doWork saves the entity locally, then uploadByType picks a path by entity.type. Text
 * posts go straight to submitPost, image posts upload each local image in turn, and video posts
 * upload the video and then its snapshot. Each successful upload path ends in submitPost, and
 * every result is broadcast on EventBus as an ApiResponse named updatepost or UPDATEPOST_FAIL. A
 * 429 or 430 error starts a captcha round trip: fetchTicketImage stores a ticket,
 * showCaptchaDialog collects the code, and submitPost runs again.
 */
package com.evlarix.Interlocution.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.ApiCallback
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.net.ApiException
import com.evlarix.Interlocution.api.ApiResponse
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.entity.ForumEntity
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.DialogUtils2
import com.evlarix.Interlocution.utils.ActivityTracker
import com.evlarix.Interlocution.utils.StringUtils
import com.evlarix.Interlocution.utils.UploadUtils
import org.greenrobot.eventbus.EventBus

class PostForumWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    /**
     * Parsed from the list input. When parsing yields null, uploadByType and submitPost return
     * early and nothing is sent.
     */
    private var forumEntity: ForumEntity? = null
    /**
     * Collects the remote image responses in the order the images are processed. Once every image
     * is handled, this list replaces entity.images.
     */
    private var uploadedImages = ArrayList<QiniuUploadResp>()
    /**
     * Cursor into entity.images. It is advanced before each upload starts, so the callback that
     * recurses picks the next image.
     */
    private var imageIndex = 0
    private var fromTarot = false
    /**
     * The default of -1 means no operator value is sent; see submitPost.
     */
    private var isOperator = -1

    override fun doWork(): Result {
        // Reset so each run starts with no uploaded images.
        uploadedImages = ArrayList()

        fromTarot = inputData.getBoolean("fromTarot", false)
        isOperator = inputData.getInt("is_operator", -1)

        val list = inputData.getString("list")
        // mySave stores the entity before any upload. A failed post can then be updated by sign,
        // and a finished one removed by myDel.
        forumEntity = Gson().fromJson(list, ForumEntity::class.java)?.apply {
            mySave()
        }

        imageIndex = 0
        uploadByType()

        // Returns success as soon as the first step is started. The uploads and the post finish in
        // their callbacks, and the outcome is reported through EventBus, not through this Result.
        return Result.success()
    }

    private fun uploadByType() {
        val entity = forumEntity ?: return
        // Type 1 posts at once, type 2 uploads images first and type 3 uploads the video first.
        // Any other type does nothing.
        when (entity.type) {
            1 -> submitPost()
            2 -> {
                uploadedImages.clear()
                uploadImages()
            }
            3 -> uploadVideo()
        }
    }

    // Uploads local images one by one, then submits the post with the uploaded list
    private fun uploadImages() {
        // Each call handles the image at imageIndex, and the call that finds the index at the end
        // writes the list back and submits. For three images, calls run with index 0, 1, 2 and
        // then 3, and the last one submits.
        val entity = forumEntity!!
        if (imageIndex < entity.images.size) {
            val uri = entity.images[imageIndex]
            val path = uri.url
            imageIndex++

            if (path.startsWith("http")) {
                uri.path = path
                uploadedImages.add(uri)
                uploadImages()
            } else {
                // The hash of the path is passed as the third argument, so the same local path
                // always yields the same value.
                UploadUtils.uploadImage(applicationContext, path, path.hashCode().toString(), object : ApiCallback<Any?> {
                    override fun onPreExecute() {}

                    override fun onComplete(code: Int, result: Any?) {
                        handleResponse(code, result as QiniuUploadResp?)
                    }

                    // A failed upload skips this image: it is left out of uploadedImages and the
                    // next one is tried.
                    override fun onException(e: ApiException?) {
                        uploadImages()
                    }

                    fun handleResponse(code: Int, result: QiniuUploadResp?) {
                        // A null result drops the image, the same as an exception.
                        if (result != null) {
                            uploadedImages.add(result)
                        }
                        uploadImages()
                    }
                })
            }
        } else {
            // entity.images now holds only images that are remote, because failed ones were
            // dropped.
            entity.images = uploadedImages
            submitPost()
        }
    }

    private fun uploadVideo() {
        val entity = forumEntity!!
        val videoPath = entity.video

        // The video is uploaded first, then the snapshot, then submitPost, so the video url is
        // already set when the snapshot step runs.
        UploadUtils.uploadVideo(applicationContext, videoPath, videoPath.hashCode().toString(), object : ApiCallback<Any?> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, result: Any?) {
                handleResponse(code, result as QiniuUploadResp?)
            }

            // A failed video upload only shows a toast. No EventBus event is posted, so listeners
            // hear nothing of it.
            override fun onException(e: ApiException) {
                e.message?.let { showToast(it) }
            }

            fun handleResponse(code: Int, result: QiniuUploadResp?) {
                if (result != null) {
                    forumEntity!!.video = result.url
                    // This is empty when there is no snapshot or its url is null, and then the
                    // snapshot upload is skipped.
                    val snapPath = forumEntity!!.videoSnap?.url ?: ""
                    if (!TextUtils.isEmpty(snapPath)) {
                        UploadUtils.uploadImage(applicationContext, snapPath, snapPath.hashCode().toString(), object : ApiCallback<Any?> {
                            override fun onPreExecute() {}

                            override fun onComplete(code: Int, result: Any?) {
                                handleSnapResponse(code, result as QiniuUploadResp?)
                            }

                            // A failed snapshot upload still submits, with videoSnap left as the
                            // local entry.
                            override fun onException(e: ApiException) {
                                submitPost()
                                e.message?.let { showToast(it) }
                            }

                            fun handleSnapResponse(code: Int, result: QiniuUploadResp?) {
                                if (result != null) {
                                    forumEntity!!.videoSnap = result
                                }
                                submitPost()
                            }
                        })
                    } else {
                        submitPost()
                    }
                } else {
                    // A null result for the video is reported as a failure, and nothing is
                    // submitted.
                    EventBus.getDefault().post(ApiResponse("UPDATEPOST_FAIL"))
                }
            }
        })
    }

    private fun submitPost() {
        val entity = forumEntity ?: return
        // fromTarot switches the endpoint between the ask and forum paths.
        val url = if (fromTarot) "ask/posts" else "forum/posts"
        var value = isOperator.toString()
        // Any value of zero or below, including the -1 default, is sent as an empty string. A
        // value of 3 would be sent as 3.
        if (isOperator <= 0) {
            value = ""
        }

        ApiClient.postContent(url, entity, value, object : ApiCallback<Any?> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, result: Any?) {
                handleResponse(code, result as ApiResponse?)
            }

            override fun onException(e: ApiException) {
                // On failure, a fromTarot post is removed locally. Other posts keep the error text
                // in explain and are updated by sign, so they stay stored.
                if (fromTarot) {
                    forumEntity!!.myDel()
                } else {
                    forumEntity!!.explain = e.message
                    forumEntity!!.updateAll("sign=?", forumEntity!!.sign)
                }

                // 429/430: a captcha is required before posting again
                if (e.code == 429 || e.code == 430) {
                    e.message?.let { showToast(it) }
                    fetchTicketImage()
                } else {
                    val e1 = ApiResponse("UPDATEPOST_FAIL")
                    e1.put("message", e.message)
                    EventBus.getDefault().post(e1)
                }
            }

            fun handleResponse(code: Int, result: ApiResponse?) {
                // A null result posts nothing and keeps the local copy.
                if (result == null) return

                // Success removes the local copy and broadcasts updatepost with the order id, post
                // id and price for listeners.
                forumEntity!!.myDel()

                val e = ApiResponse("updatepost")
                e.put("orderId", result.get("order_id"))
                e.put("postId", result.get("post_id"))
                e.put("payValue", result.get("price"))
                if (result.get("message") != null) {
                    e.put("message", result.get("message"))
                }
                EventBus.getDefault().post(e)
            }
        })
    }

    private fun fetchTicketImage() {
        // Reached only after a 429 or 430. Errors from this request are ignored, which leaves the
        // post unsent with no event.
        ApiClient.fetchImgCode(object : ApiCallback<Any?> {
            override fun onPreExecute() {}

            override fun onComplete(code: Int, result: Any?) {
                handleResponse(code, result as ApiResponse?)
            }

            override fun onException(e: ApiException?) {}

            fun handleResponse(code: Int, result: ApiResponse?) {
                if (result == null) return
                // The ticket is stored on the entity so the next submitPost sends it together with
                // the typed code.
                forumEntity!!.ticket = result.get("ticket")
                showCaptchaDialog(result.get("img"))
            }
        })
    }

    /**
     * Needs a current activity from ActivityTracker that is not finishing. Otherwise no dialog is
     * shown and no event is posted.
     */
    fun showCaptchaDialog(code: String) {
        if (TextUtils.isEmpty(code)) return

        val activityManager = ActivityTracker.getInstance()
        val activity = activityManager.currentActivity
        if (activity.isFinishing) return

        val bitmap = decodeBase64Image(code)
        val view = View.inflate(activity, R.layout.regist_email_code_dialog, null)
        val input = view.findViewById<EditText>(R.id.input)
        val codeImg = view.findViewById<ImageView>(R.id.codeImg)
        codeImg.setImageBitmap(bitmap)

        val listener: DialogUtils.DialogClickListener = DialogUtils.DialogClickListener { which ->
            val inputCode: String?
            var length = input.text.toString().length - 1
            // Trims every character at or below a space from both ends. For two spaces, ab and one
            // space, i stops at 2 and length drops from 4 to 3, so subSequence(2, 4) gives ab.
            // Empty input leaves i at 0 and length at -1, which gives an empty code.
            var i = 0
            var startFound = false
            // Trim whitespace and control characters from both ends
            while (i <= length) {
                val value = if (startFound) length else i
                val len = input.text.toString()[value] <= ' '
                if (!startFound) {
                    if (!len) startFound = true else i++
                } else {
                    if (!len) break else length--
                }
            }
            inputCode = input.text.toString().subSequence(i, length + 1).toString()
            // A blank code shows a toast and reopens the dialog with the same image, so the user
            // can try again.
            if (StringUtils.isBlank(inputCode)) {
                showToast("输入的验证码为空")
                showCaptchaDialog(code)
            } else {
                // The code is sent on the entity together with the stored ticket when submitPost
                // runs again.
                forumEntity!!.code = inputCode
                submitPost()
            }
        }

        // Cancel goes to NoCodeListener, which reports the post as failed.
        DialogUtils2.showDialog(activity, "请输入验证码", view, "确定", listener, "取消", NoCodeListener)
    }

    private fun decodeBase64Image(base64: String): Bitmap? {
        // Accepts either bare Base64 or text with a header before a comma. In the second case only
        // the part after the first comma is decoded.
        val parts = base64.split(",".toRegex()).toTypedArray()
        val data = if (parts.size > 1) parts[1] else base64
        return try {
            val bytes = Base64.decode(data, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            // Bad Base64 gives null, and the dialog is then shown with no image.
            null
        }
    }

    /**
     * Holds no state, so a single object serves every dialog.
     */
    private object NoCodeListener : DialogUtils.DialogClickListener {
        override fun onClick(which: Int) {
            val e = ApiResponse("UPDATEPOST_FAIL")
            e.put("message", "未输入验证码")
            EventBus.getDefault().post(e)
        }
    }

    private fun showToast(msg: String) {
        val toast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT)
        toast.show()
        VdsAgent.showToast(toast)
    }
}
