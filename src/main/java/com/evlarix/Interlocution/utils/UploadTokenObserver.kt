package com.evlarix.Interlocution.utils

import android.content.Context
import app.api.ApiCallback
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.api.parser.QiniuTokenParser
import com.evlarix.Interlocution.net.MyException
import org.json.JSONException

/**
 * Receives a fresh "rtclog" upload token: keeps it in the "fileupload_log" prefs, where
 * [AgoraLogUploader] looks first next time, then uploads the log file with it.
 */
class UploadTokenObserver(
    private val uid: String,
    private val context: Context?,
    private val voiceId: String,
    private val filePath: String,
    private val listener: ApiRequestListener<QiniuUploadResp>
) : ApiCallback<JsonObject>() {
    override fun onStart() {}

    override fun onError(apiException: MyException) {
        listener.onException(apiException)
    }

    override fun onSuccess(t: JsonObject) {
        val resp = try {
            QiniuTokenParser().parse(t.toString())
        } catch (e: JSONException) {
            // An unreadable token answer reaches the listener as a failure, as a failed request does.
            listener.onException(MyException(e.message.toString()))
            return
        }
        PrefsManager.getSharedPrefs("fileupload_log").edit()
            .putString("uploadToken_log", resp.uploadToken)
            .putLong("uploadExpires_log", resp.expires)
            .putString("uploadAction_log", resp.action)
            .putString("uploadUid_log", uid)
            .apply()
        UploadUtils.uploadToQiniu(resp.uploadToken, UploadUtils.buildLogKey(voiceId, filePath), filePath, "", listener)
    }
}
