/*
 * Uploads the app's RTM and RTC log files for a given voiceId. Each log that exists as a regular
 * file is first copied to a per-user, per-voice name in filesDir. Only a logged-in user can
 * upload. A cached upload token is reused if it validates and belongs to the current uid;
 * otherwise a fresh token is requested and UploadTokenObserver takes over. When an upload
 * completes, both the original log and its copy are deleted.
 */
package com.evlarix.Interlocution.utils

import android.text.TextUtils
import android.util.Log
import app.api.ApiClient
import app.api.ApiService
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.UploadTokenResp
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File

object AgoraLogUploader {
    /**
     * Both paths are fixed locations under filesDir/wwtl/agora, so the logs are always looked for
     * in the same place.
     */
    val rtmLogPath = "${MyApplication.instance.filesDir.absolutePath}${File.separator}wwtl/agora${File.separator}rtm.log"
    val rtcLogPath = "${MyApplication.instance.filesDir?.absolutePath}${File.separator}wwtl/agora${File.separator}rtc.log"

    /**
     * With a null voiceId nothing is uploaded; otherwise the two logs go through uploadLogFile
     * separately, each with its own copy, callback and token lookup.
     */
    fun uploadLogs(voiceId: String?) {
        val rtmLogFile = File(rtmLogPath)      // RTM 日志
        val rtcLogFile = File(rtcLogPath)      // RTC 日志

        rtmLogFile.takeIf { voiceId!=null }?.let {
            uploadLogFile(it, voiceId!!, "rtm")
        }
        rtcLogFile.takeIf { voiceId!=null}?.let {
            uploadLogFile(it, voiceId!!, "rtc")
        }
    }

    /**
     * A log that is missing or is not a regular file is skipped silently. The copy's name joins
     * the RTM uid, voiceId and type, so the RTC log for voice v1 becomes <rtmUid>_v1_rtc.log.
     */
    fun uploadLogFile(logFile: File, voiceId: String, type: String) {
        if (logFile.isFile) {
            val targetPath =
                "${MyApplication.instance.filesDir?.absolutePath}${File.separator}${PrefsManager.getRtmUid()}_${voiceId}_${type}.log"
            val targetFile = File(targetPath)

            // An existing copy is replaced, so the upload always carries the current log.
            logFile.copyTo(targetFile, overwrite = true)

            // Files are deleted only in onComplete; onException does nothing, so after a failure
            // both the log and its copy stay on disk.
            val callback = object : ApiRequestListener<QiniuUploadResp> {
                override fun onComplete(what: Int, response: QiniuUploadResp?) {
                    response as QiniuUploadResp
                    response.url?.let {
                        Log.e("commitVoiceLog", it)
                    }
                    logFile.delete()
                    targetFile.delete()
                }
                override fun onPreExecute() {}
                override fun onException(e: MyException?) {}
            }

            val context = MyApplication.instance.applicationContext
            val listener = callback
            val filePath = targetFile.absolutePath
            if (TextUtils.isEmpty(filePath)) {
                listener.onException(MyException("\u6ca1\u6587\u4ef6"))
            }
            // The login check runs before any token lookup or network request, so a logged-out
            // user triggers only onException.
            if (!PrefsManager.isLoggedIn()) {
                listener.onException(MyException("\u6ca1\u767b\u5f55\u7684\u7528\u6237\u3002"))
            } else {
                listener.onPreExecute()
                // This uid is compared with the uid stored next to the cached token, so a token
                // cached for another account is not reused.
                val uid = PrefsManager.getUid2()
                val tokenResp = UploadTokenResp()
                // Cached token fields are read from the fileupload_log prefs, defaulting to empty
                // strings and 0 when absent; validate() then decides whether they can be used.
                val prefs = PrefsManager.getSharedPrefs("fileupload_log")
                tokenResp.setUpload_token(prefs.getString("uploadToken_log", ""))
                tokenResp.setExpires(prefs.getLong("uploadExpires_log", 0L))
                tokenResp.setAction(prefs.getString("uploadAction_log", ""))
                tokenResp.setUid(prefs.getString("uploadUid_log", ""))
                if (tokenResp.validate() && tokenResp.uid == uid) {
                    UploadUtils.uploadToQiniu(
                        tokenResp.uploadToken,
                        UploadUtils.buildLogKey(voiceId, filePath),
                        filePath,
                        "",
                        listener
                    )
                } else {
                    // No valid cached token for this user: fetch a new one before uploading
                    val apiClient = ApiClient.instance
                    // A Retrofit service is built from ApiClient's OkHttp client and Gson for this
                    // one request. The token call runs on the io scheduler, its result is
                    // delivered on the main thread, and UploadTokenObserver receives the uid,
                    // voiceId, file path and listener.
                    Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                        .getUploadToken("rtclog")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UploadTokenObserver(uid, context, voiceId, filePath, listener))
                }
            }
        }
    }
}
