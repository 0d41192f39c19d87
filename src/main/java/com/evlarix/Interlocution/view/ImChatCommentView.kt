/*
 * Renders a chat card from a CustomContentInfo, showing its circle, content and audio length, and
 * makes the whole view a tap target. A tap logs an analytics event and requests the audio for
 * info.comment_id on an IO thread. Back on the main thread, it reads the audio URL from the
 * response and passes it to the AudioPlayer with a callback that opens info.uri. If the request
 * fails, the card opens info.uri directly, and no tap does anything until bindInfo has installed
 * the listener.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.JsonObject
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.uikit.entity.CustomContentInfo
import com.umeng.analytics.MobclickAgent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import network.ApiErrorObserver
import network.ApiError
import network.ApiRequestBuilder
import org.json.JSONException
import org.json.JSONObject
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.evlarix.Interlocution.utils.AudioPlayer

class ImChatCommentView : LinearLayout {
    val context: Activity?
    private var rootView: View? = null
    private var player: AudioPlayer = AudioPlayer.instance

    constructor(context: Activity?) : super(context) {
        this.context = context
        rootView = View.inflate(context, R.layout.im_chat_comment_view, this)
    }

    @SuppressLint("SetTextI18n")
    fun bindInfo(info: CustomContentInfo?) {
        val tvTitle = rootView?.findViewById<TextView>(R.id.im_chat_title)
        val tvContent = rootView?.findViewById<TextView>(R.id.im_chat_content)
        val tvAudio = rootView?.findViewById<TextView>(R.id.im_chat_audio)
        val ivAudio = rootView?.findViewById<ImageView>(R.id.iv_audio)
        if (rootView != null) {
            tvTitle?.text = info?.circle
            tvContent?.text = info?.content
            // Appends "s" to the minute value as text, e.g. audioMins 12 gives "12s"; a null
            // audioEntity or audioMins becomes the text "nulls".
            tvAudio?.text = info?.audioEntity?.audioMins.toString() + "s"
        }
        // Each call replaces the previous listener; the handler dereferences info with !!, so a
        // null info binds null texts but throws on tap.
        setOnClickListener {
            MobclickAgent.onEvent(context, "First_voice_command")
            val apiRequestBuilder = ApiRequestBuilder()
            apiRequestBuilder
                .build()
                .getPostAudio(
                    info!!.comment_id
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiErrorObserver<JsonObject>() {
                    override fun onSuccess(response: JsonObject) {
                        // The Gson object is re-parsed as an org.json JSONObject through its JSON
                        // text; a parse failure escapes as a RuntimeException instead of reaching
                        // onError.
                        val jsonObject = try {
                            JSONObject(response.toString())
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                        // The URL is read from resource_url inside the "date" object; optString
                        // gives an empty string when that key is absent, and a missing or
                        // non-object "date" skips playback entirely.
                        if (jsonObject.has("date")) {
                            val data = jsonObject.optJSONObject("date")
                            if (data != null) {
                                val audioUrl = data.optString("resource_url")
                                if (ivAudio != null) {
                                    // The lambda given to playUrl opens info.uri only when it is
                                    // non-empty; when the lambda runs is decided by AudioPlayer.
                                    player.playUrl(context!!, audioUrl) {
                                        if (!TextUtils.isEmpty(info.uri)) {
                                            DeepLinkUtils.openUri(
                                                context, info.uri
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onComplete() {

                    }

                    // Any API error skips audio and goes straight to info.uri when it is
                    // non-empty.
                    override fun onError(e: ApiError) {
                        if (!TextUtils.isEmpty(info!!.uri)) {
                            DeepLinkUtils.openUri(
                                context, info.uri
                            )
                        }
                    }
                })

        }
    }

}
