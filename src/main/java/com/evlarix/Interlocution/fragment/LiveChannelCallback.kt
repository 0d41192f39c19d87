/*
 * Handles the two stages of joining a live channel, picked by type. Type 0 takes a user profile,
 * fills the avatar, nickname and follow controls and the tip layout, then sends enterLiveChannel
 * with a new callback of type 1. Any other type reads the enter response: on status "0" it stores
 * counters, mic seats, channel and token on the fragment, sets up the video engine and joins the
 * RTC and RTM channels. Other statuses show the message and close the live session or leave the
 * channel. Both stages stop early once the fragment's activity is no longer alive.
 */
package com.evlarix.Interlocution.fragment

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.LiveUserParser
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.observeStringNonNull
import io.agora.rtc.video.VideoEncoderConfiguration
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import app.rtm.RtmManager

/**
 * type picks the branch in both onSuccess and onError; 0 is the profile stage and every other
 * value is treated as the enter stage.
 */
class LiveChannelCallback(
    val fragment: LiveChannelFragment,
    val type: Int
) : ApiCallback<JsonObject>() {

    override fun onSuccess(response: JsonObject) {

        when (type) {
            0 -> {
                val userJson = response as JsonObject
                // Checked after the response arrives, because the request ran off the main thread
                // and the screen may be gone by then.
                if (!fragment.isActivityAlive()) return

                // A null parse result skips everything below, including the enter request, so the
                // channel is not joined for that response.
                val user = LiveUserParser().parse(userJson.toString())
                if (user != null) {
                    fragment.finishUser = user
                    com.bumptech.glide.Glide.with(fragment)
                        .load(user.avatar)
                        .centerCrop()
                        .into(fragment.binding.ivAvatar)

                    fragment.binding.tvNickname.text = user.nickname

                    // isFollow is nullable, so null counts as not followed; this only makes one of
                    // the two views visible and hides neither.
                    if (user.isFollow == true) {
                        fragment.binding.tvFollowed.visibility = View.VISIBLE
                    } else {
                        fragment.binding.tvFollow.visibility = View.VISIBLE
                    }
                    fragment.binding.tvFollow.setOnClickListener(
                        LiveClickListener(
                            0,
                            fragment,
                            user
                        )
                    )

                    val finishUser = fragment.finishUser
                    if (finishUser != null) {
                        com.bumptech.glide.Glide.with(fragment)
                            .load(finishUser.avatar)
                            .dontAnimate()
                            .centerCrop()
                            .into(fragment.binding.ivTipAvatar)
                        fragment.binding.tvTipNickname.text = finishUser.nickname
                        // The tip hides 5000 ms later through a fresh main-looper Handler,
                        // independent of the enter request that follows.
                        Handler(Looper.getMainLooper()).postDelayed({
                            fragment.binding.layoutTip.visibility = View.GONE
                        }, 5000L)

                        // ライブチャンネル情報を取得する
                        val apiClient = ApiClient.instance
                        // A separate Retrofit instance reuses the shared ApiClient's HTTP client,
                        // Gson and base URL, with the RxJava 3 adapter so enterLiveChannel can be
                        // subscribed to.
                        val api = Retrofit.Builder()
                            .client(apiClient.client)
                            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                            .baseUrl(ApiClient.BASE_URL)
                            .build()
                            .create(ApiService::class.java)
                        // preEntity must be non-null here or !! throws; the response is observed
                        // on the main thread by a type 1 callback, which takes the else branch
                        // below.
                        api.enterLiveChannel(fragment.preEntity!!.channel)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(LiveChannelCallback(fragment, 1))
                    }
                }
            }



            else -> {
                val o = response as JsonObject
                if (!fragment.isActivityAlive()) return

                // Gson's asString turns a numeric 0 into "0", so numbers and strings both match; a
                // missing status key makes o["status"] null and asString throws.
                val status = o["status"].asString
                when (status) {
                    "0" -> { // 成功
                        // Fields map onto fragment state as they stand: watch_number into
                        // elapsedSeconds, price into memberCount, region into pageSize.
                        fragment.elapsedSeconds = o["watch_number"].asInt
                        fragment.memberCount = o["price"].asInt

                        val isBanInt = o["is_ban"].asInt
                        // isMicOn is true only when is_ban is exactly 1; any other number gives
                        // false.
                        fragment.isMicOn = isBanInt == 1

                        fragment.pageSize = o["region"].asInt

                        try {
                            // The Gson object is re-parsed with org.json to use optJSONArray,
                            // which returns null when filter_region is missing or not an array, so
                            // no seats are added then.
                            val obj = JSONObject(o.toString())
                            val arr = obj.optJSONArray("filter_region")
                            if (arr != null) {
                                for (i in 0 until arr.length()) {
                                    // Each entry is read as a string and converted with toInt, so
                                    // "3" or 3 both add 3, while a non-numeric entry throws
                                    // NumberFormatException. Seats are appended to micSeats
                                    // without clearing it first.
                                    fragment.micSeats.add(arr.optString(i).toInt())
                                }
                            }
                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }

                        // トークンの更新
                        val channelName = o["channel"].asString
                        // An empty channel or token keeps the earlier preEntity value; the values
                        // kept here are the ones the join calls below use.
                        if (!TextUtils.isEmpty(channelName)) {
                            fragment.preEntity?.setChannel(channelName)
                        }
                        val token = o["token"].asString
                        if (!TextUtils.isEmpty(token)) {
                            fragment.preEntity?.setToken(token)
                        }
                        // A newcomer (is_new 1) of a paid short-call room is invited to the mic after 5 s.
                        if (o.has("is_new") && o["is_new"].asInt == 1) {
                            // chat_type is checked when the delay fires, so currentUser at that
                            // moment decides whether the mic task runs.
                            fragment.mainHandler.postDelayed({
                                if (fragment.currentUser?.chat_type == 1) LiveChannelLinkMicTask(fragment, 1).run()
                            }, 5000L)
                        }


                        // Without both the host activity and preEntity, a successful response
                        // stores the fields above but sets up and joins nothing.
                        if(fragment.hostActivity != null && fragment.preEntity != null) {

                            observeStringNonNull(
                                "agora_login_fail",
                                fragment.viewLifecycleOwner,
                                LiveMessageHandler(fragment, 1)
                            )

                            fragment.channelHelper?.initLiveEngine(
                                fragment.hostActivity!!,
                                fragment.preEntity!!.liveMode,
                                VideoEncoderConfiguration(
                                    VideoEncoderConfiguration.VideoDimensions(
                                        fragment.preEntity!!.dimensions_x,
                                        fragment.preEntity!!.dimensions_y
                                    ),
                                    when (fragment.preEntity!!.framerate) {
                                        // Frame rates other than 1, 7, 10, 15, 24 and 30 fall back
                                        // to 15 fps; for example 20 gives FRAME_RATE_FPS_15.
                                        1 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_1
                                        7 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_7
                                        10 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_10
                                        15 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
                                        24 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_24
                                        30 -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_30
                                        else -> VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15
                                    },
                                    fragment.preEntity!!.bitrate,
                                    when (fragment.preEntity!!.orientation_mode) {
                                        // Any orientation_mode other than 0, 1 or 2 is treated as
                                        // adaptive, the same as 0.
                                        0 -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                                        1 -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE
                                        2 -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT
                                        else -> VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
                                    }
                                ),
                                LiveRtcEventHandler(fragment)
                            )

                            // ログイン処理
                            if (fragment.currentUser != null) {
                                // Joining is skipped when currentUser is null. liveMode 1 calls
                                // joinVideoChannel and 2 calls joinChannel; any other mode joins
                                // no RTC channel, but RTM is still joined below.
                                when (fragment.preEntity!!.liveMode) {
                                    1 ->
                                        fragment.channelHelper?.joinVideoChannel(
                                            fragment.preEntity!!.channel,
                                            fragment.preEntity!!.role,
                                            fragment.preEntity!!.token,
                                            PrefsManager.getRtmUid()
                                        )

                                    2 ->
                                        fragment.channelHelper?.joinChannel(
                                            fragment.preEntity!!.channel,
                                            fragment.preEntity!!.role,
                                            fragment.preEntity!!.token,
                                            PrefsManager.getRtmUid()
                                        )
                                }
                                // The RTM join uses the same channel name just used for RTC; the
                                // casts throw ClassCastException if these handler objects do not
                                // implement the function types.
                                RtmManager.instance.joinChannel(
                                    fragment.preEntity!!.channel,
                                    fragment.rtmListener,
                                    // On success a message held back by a relogin is resent;
                                    // a failure is handled like a failed enter request.
                                    LiveChannelRefreshHandler(fragment) as () -> Unit,
                                    LiveChannelIntHandler(fragment) as (Int) -> Unit
                                )
                            }
                        }
                    }

                    "1", "2" -> { // 失敗
                        // Statuses 1 and 2 end the live session through closeLive, passing msg, or
                        // an empty string when the key is absent.
                        if (o["msg"] != null) {
                            fragment.channelHelper?.Tips(o["msg"].asString)
                        }
                        fragment.liveActionApi?.onJoinChannelFail(if (o["msg"] != null) o["msg"].asString else "")
                        fragment.closeLive(if (o["msg"] != null) o["msg"].asString else "")
                    }

                    // その他のステータス
                    else -> {
                        // Any other status shows the same tip and failure report but calls
                        // leaveChannel instead of closeLive.
                        if (o["msg"] != null) {
                            fragment.channelHelper?.Tips(o["msg"].asString)
                        }
                        fragment.liveActionApi?.onJoinChannelFail(if (o["msg"] != null) o["msg"].asString else "")
                        fragment.leaveChannel()
                    }
                }
            }
        }
    }

    private fun finishRequest() {
    }

    private fun cancelRequest() {
    }

    override fun onStart() {
        if (type == 0) {

        }
    }

    override fun onError(e: MyException) {
        // A failed profile request is reported like a failed enter request, because
        // enterLiveChannel is only issued after a successful type 0 response.
        if (type == 0) {
            if (fragment.isActivityAlive()) {
                fragment.channelHelper?.Tips("加入失败")
                fragment.liveActionApi?.onJoinChannelFail("")
                fragment.leaveChannel()
            }
            return
        }
        // 1番のエラー処理
        if (fragment.isActivityAlive()) {
            // Same as type 0: a fixed tip, onJoinChannelFail with an empty message, then
            // leaveChannel, and nothing at all once the activity is gone.
            fragment.channelHelper?.Tips("加入失败")
            fragment.liveActionApi?.onJoinChannelFail("")
            fragment.leaveChannel()
        }
    }
}
