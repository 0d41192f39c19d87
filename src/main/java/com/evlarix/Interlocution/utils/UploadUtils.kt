/*
 * Builds storage keys and uploads local files to Qiniu storage. Every upload entry point ends in
 * uploadFile(context, path, key, listener). That method uses the cached upload token from
 * PrefsManager when it validates. Otherwise it fetches a forum token from the API, stores it in
 * the fileupload preferences and then calls uploadToQiniu. uploadToQiniu sends the file with
 * custom x: parameters and passes the parsed response or the error to an ApiRequestListener. The
 * ApiCallback overloads wrap their callback in a listener that turns MyException into
 * ApiException, and the typed overload builds its key with buildObjectKey from the stored uid.
 */
package com.evlarix.Interlocution.utils

import android.content.Context
import android.text.TextUtils
import android.util.Base64
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.Gson
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.UploadTokenResp
import com.evlarix.Interlocution.fragment.LiveImageUploadListener
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import java.io.File
import java.util.Locale
import java.util.Random

object UploadUtils {
    /**
     * URL-safe Base64 without padding or line breaks, so the result can sit inside a key path:
     * "ab" gives "YWI".
     */
    private fun base64(value: String): String {
        return Base64.encodeToString(value.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }

    /**
     * Key layout is an optional forum/ prefix for types 7 and 8, then base64(uid), a slash, a name
     * and the path's extension. For types 0 to 4 and 7 to 9 the name is a base64 of a one-letter
     * prefix, the current millis and a random 0..9999. Example: type 0, uid "7" and path "x.png"
     * give "Nw/" plus base64("s_<millis>_<random>") plus ".png".
     */
    fun buildObjectKey(type: Int, uid: String, path: String): String {
        val buffer = StringBuilder()
        if (type == 7 || type == 8) {
            buffer.append("forum/")
        }
        buffer.append(base64(uid))
        buffer.append("/")
        val random = Random().nextInt(10000)
        when (type) {
            0 -> {
                buffer.append(base64("s_" + System.currentTimeMillis() + "_" + random))
            }
            1 -> {
                buffer.append(base64("w_" + System.currentTimeMillis() + "_" + random))
            }
            2 -> {
                buffer.append(base64("c_" + System.currentTimeMillis() + "_" + random))
            }
            3 -> {
                buffer.append(base64("g_" + System.currentTimeMillis() + "_" + random))
            }
            4 -> {
                buffer.append(base64("h_" + System.currentTimeMillis() + "_" + random))
            }
            7, 8 -> {
                buffer.append(base64("f_" + System.currentTimeMillis() + "_" + random))
            }
            9 -> {
                buffer.append(base64("a_" + System.currentTimeMillis() + "_" + random))
            }
            // Type 10 uses the path itself, with "timestamp" replaced by millis divided by 10; any
            // other unlisted type adds no name, so only the uid part and the extension remain.
            10 -> {
                buffer.append(path.replace("timestamp", "" + System.currentTimeMillis() / 10L))
            }
        }
        // The extension keeps its dot, so "/a/b.png" adds ".png". With no dot lastIndexOf gives
        // -1, substring throws, and "jpg" is appended without a dot.
        try {
            buffer.append(path.substring(path.lastIndexOf(".")))
        } catch (e: Exception) {
            buffer.append("jpg")
        }
        return buffer.toString()
    }

    /**
     * Takes the file name between the last slash and the last dot and replaces "channel" with the
     * account. An empty account removes "channel_" instead, so "/logs/channel_app.log" becomes
     * "app.log" and with account "u1" becomes "u1_app.log". The path needs a dot after its last
     * slash, or the first substring range is invalid and the call throws.
     */
    fun buildLogKey(account: String, path: String): String {
        val buffer = StringBuilder()
        val name = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."))
        if (TextUtils.isEmpty(account)) {
            buffer.append(name.replace("channel_", account))
        } else {
            buffer.append(name.replace("channel", account))
        }
        try {
            buffer.append(path.substring(path.lastIndexOf(".")))
        } catch (e: Exception) {
            buffer.append("log")
        }
        return buffer.toString()
    }

    fun uploadToQiniu(
        token: String,
        key: String,
        path: String,
        account: String,
        listener: ApiRequestListener<QiniuUploadResp>
    ) {
        val uploadManager = UploadManager(
            Configuration.Builder().build()
        )
        val param: MutableMap<String, String> = HashMap()
        param["key"] = key
        param["token"] = token
        // These custom x: parameters travel with the upload: the caller's account as localid, the
        // stored uid, and as secret the lowercase MD5 of a fixed prefix plus the stored user
        // token.
        param["x:localid"] = account
        param["x:uid"] = "" + PrefsManager.getUserAccountInfo().uid
        param["x:secret"] = CommonUtils.md5("qiniu-upload-avatar" + PrefsManager.getUserAccountInfo().token).lowercase(
            Locale.getDefault())
        // The type depends only on how the path ends: mp3 and log get their own types, and
        // everything else is labelled image/jpeg.
        val mimeType: String = if (path.endsWith("mp3")) {
            "audio/mp3"
        } else if (path.endsWith("log")) {
            "log/text"
        } else {
            "image/jpeg"
        }
        // Passes an empty progress handler and a cancellation signal that always answers false, so
        // nothing here cancels the upload.
        val options = UploadOptions(param, mimeType, false,  { _, _ ->
        }, { false })

        // On success the response JSON is parsed into QiniuUploadResp and reported with status
        // 200; otherwise the SDK's error text goes to onException.
        uploadManager.put(File(path), key, token, { _, info, response ->
            if (info.isOK) {
                listener.onComplete(200, Gson().fromJson(response.toString(), QiniuUploadResp::class.java))
            } else {
                listener.onException(MyException(info.error))
            }
        }, options)
    }

    fun uploadFile(context: Context, path: String, key: String, listener: ApiRequestListener<QiniuUploadResp>) {
        // A blank path reaches the listener as an exception, and nothing is uploaded.
        if (CommonUtils.isBlank(path)) {
            listener.onException(MyException("文件路径不合法"))
            return
        }
        // Token slot 7; when the cached token validates, the network request for a new one is
        // skipped.
        val qiniuResp: UploadTokenResp =
            PrefsManager.getUploadResp(7)
        if (qiniuResp.validate()) {
            uploadToQiniu(qiniuResp.uploadToken, key, path, "", listener)
        } else {
            val apiClient = ApiClient.instance
            val apiService = Retrofit.Builder()
                .client(apiClient.okHttpClient)
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(apiClient.gson))
                .addCallAdapterFactory(retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory.create())
                .baseUrl(ApiClient.BASE_URL)
                .build()
                .create(ApiService::class.java)
            // The token request runs on the IO scheduler, and its result, and with it the start of
            // the upload or any error, arrives on the main thread.
            apiService.getUploadToken("forum")
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : app.api.ApiCallback<com.google.gson.JsonObject>() {
                    override fun onStart() {}
                    override fun onError(apiException: MyException) = listener.onException(apiException)
                    // The "forum" token is kept where getUploadResp(7) reads it, then the upload goes on.
                    override fun onSuccess(t: com.google.gson.JsonObject) {
                        val resp = com.evlarix.Interlocution.api.parser.QiniuTokenParser().parse(t.toString())
                        PrefsManager.getSharedPrefs("fileupload").edit()
                            .putString("uploadToken_forum", resp.uploadToken).putLong("uploadExpires_forum", resp.expires)
                            .putString("uploadAction_forum", resp.action).putString("uploadUid_forum", resp.uid).apply()
                        uploadToQiniu(resp.uploadToken, key, path, "", listener)
                    }
                })
        }
    }

    /** Uploads a post's image (PostForumWorker): the callback gets the uploaded QiniuUploadResp. */
    fun uploadImage(context: Context, path: String, key: String, callback: com.evlarix.Interlocution.api.ApiCallback<Any?>) =
        uploadFile(context, path, key, toListener(callback))

    /** Uploads a post's video, as uploadImage. */
    fun uploadVideo(context: Context, path: String, key: String, callback: com.evlarix.Interlocution.api.ApiCallback<Any?>) =
        uploadFile(context, path, key, toListener(callback))

    /**
     * Passes pre-execute and completion straight through and turns a MyException into an
     * ApiException carrying its message, or an empty string when there is none.
     */
    private fun toListener(callback: com.evlarix.Interlocution.api.ApiCallback<Any?>) = object : ApiRequestListener<QiniuUploadResp> {
        override fun onPreExecute() = callback.onPreExecute()
        override fun onComplete(statusCode: Int, `object`: QiniuUploadResp?) = callback.onComplete(statusCode, `object`)
        override fun onException(exception: MyException?) =
            callback.onException(com.evlarix.Interlocution.net.ApiException(exception?.message ?: ""))
    }

    /** The older web pages' picture upload (BaseJSActivity.chooseImage): keyed as a type-2 picture of the signed-in user. */
    @JvmStatic
    fun uploadImage(context: Context, path: String, callback: com.evlarix.Interlocution.api.ApiCallback<QiniuUploadResp>) =
        uploadFile(context, 2, path, callback)

    /** Uploads a file (the web pages' voice record) under a key of this type for the signed-in user. */
    @JvmStatic
    fun uploadFile(context: Context, type: Int, path: String, callback: com.evlarix.Interlocution.api.ApiCallback<QiniuUploadResp>) =
        uploadFile(context, path, buildObjectKey(type, PrefUtils.getUid(), path), object : ApiRequestListener<QiniuUploadResp> {
            // Same mapping as toListener, typed for QiniuUploadResp callbacks; the key uses
            // PrefUtils.getUid, so the signed-in uid must be stored before this call.
            override fun onPreExecute() = callback.onPreExecute()
            override fun onComplete(statusCode: Int, `object`: QiniuUploadResp?) = callback.onComplete(statusCode, `object`)
            override fun onException(exception: MyException?) =
                callback.onException(com.evlarix.Interlocution.net.ApiException(exception?.message ?: ""))
        })
}
