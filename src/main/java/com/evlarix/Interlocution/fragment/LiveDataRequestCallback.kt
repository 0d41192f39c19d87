/*
 * Handles JSON API responses for the live channel screen, with the constructor's index choosing
 * the reaction. Index 0 reads a voice-connection result and schedules a reconnect. Index 1 loads
 * the live user, starts a follow-up profile request and then takes a path that depends on
 * chat_type. Any other index turns a filtered-content response into a channel message. Every
 * success branch first checks that the fragment's activity is alive, and only index 1 surfaces
 * errors.
 */
package com.evlarix.Interlocution.fragment

import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import com.google.gson.JsonObject
import com.evlarix.Interlocution.api.parser.LiveUserParser
import com.evlarix.Interlocution.api.parser.VoiceConnectedParser
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.net.MyException
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LiveDataRequestCallback(
    val fragment: LiveChannelFragment,
    val index: Int
) : ApiCallback<JsonObject>() {

    override fun onError(myException: MyException) {
        when (index) {
            0 -> {}
            1 -> {
                val liveFragment = fragment
                // The error tip appears only while the activity is alive and a channel helper
                // exists; otherwise the failure is dropped silently.
                if (liveFragment.isActivityAlive()) {
                    val liveChannelHelper = liveFragment.channelHelper
                    if (liveChannelHelper != null) {
                        liveChannelHelper.Tips(myException.msg)
                    }
                }
            }
            else -> {}
        }
    }

    override fun onStart() {
        val type = index
    }

    override fun onSuccess(t: JsonObject) {
        val name = ""
        val liveFragment = fragment
        when (index) {
            0 -> {
                t as JsonObject
                if (liveFragment.isActivityAlive()) {
                    // A JSONException from the parser is rethrown as a RuntimeException rather
                    // than passed to onError.
                    val connected = try {
                        VoiceConnectedParser().parse(t.toString())
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                    // A null parse result leaves the reconnect fields unchanged and schedules
                    // nothing.
                    if (connected != null) {
                        // Both fields are assigned before scheduleReconnect() is called, so they
                        // are already set when it runs.
                        liveFragment.reconnectDelaySec = connected.getTime()
                        liveFragment.lastRole = liveFragment.countdown
                        liveFragment.scheduleReconnect()
                    }
                }
            }
            1 -> {
                t as JsonObject
                if (liveFragment.isActivityAlive()) {
                    val liveUser = LiveUserParser().parse(t.toString())
                    liveFragment.currentUser = liveUser
                    liveFragment.lastAction = liveUser.share_url
                    val apiClient = ApiClient.instance
                    // A new ApiService is built on each call from the shared ApiClient's OkHttp
                    // client, Gson instance and base URL.
                    val apiService = Retrofit.Builder()
                        .client(apiClient.okHttpClient)
                        .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
                        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                        .baseUrl(ApiClient.BASE_URL)
                        .build()
                        .create(ApiService::class.java)
                    // preEntity must be non-null at this point, or the !! operator throws.
                    val rtmUid = liveFragment.preEntity!!.rtmUid
                    val channel = liveFragment.preEntity!!.channel
                    // The request runs on an IO thread, and its result is delivered on the main
                    // thread to LiveChannelCallback with index 0.
                    apiService.getLiveUserProfile(rtmUid, channel)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(LiveChannelCallback(liveFragment, 0))
                    // chat_type 0 fetches welfare, and chat_type 1 sets currentIndex from
                    // chat_short_min before refreshing the UI and the queue; any other value
                    // triggers neither path.
                    if (liveUser.chat_type == 0) {
                        liveFragment.fetchChatWelfare(false)
                    }
                    if (liveUser.chat_type == 1) {
                        liveFragment.currentIndex = liveUser.chat_short_min
                        liveFragment.refreshLianmaiUi()
                        liveFragment.fetchQueue()
                    }
                }
            }
            else -> {
                val response = t as JsonObject
                if (liveFragment.isActivityAlive()) {
                    // A missing or JSON-null filter_content becomes an empty string, so imgUrl is
                    // never null in the branches below.
                    var filterContent: String? = response.get("filter_content")?.takeUnless { it.isJsonNull }?.getAsString()
                    if (filterContent == null) {
                        filterContent = ""
                    }
                    val liveMsgEntity = LiveMsgEntity()
                    // channelName must be non-null. "liveBG/" is tested first, so a name
                    // containing both prefixes becomes a type 4 background. A name with neither
                    // prefix leaves type and imgUrl at the entity's defaults.
                    if (liveFragment.channelName!!.contains("liveBG/")) {
                        liveMsgEntity.type = 4
                        liveMsgEntity.imgUrl = filterContent
                        liveFragment.liveActionApi?.setLiveBG(liveMsgEntity.imgUrl)
                    } else if (liveFragment.channelName!!.contains("liveImg/")) {
                        liveMsgEntity.type = 1
                        liveMsgEntity.imgUrl = filterContent
                    }
                    val user = liveFragment.currentUser
                    if (user != null) {
                        // A null nickname falls back to the empty name, and a null rtmUid falls
                        // back to 0.
                        liveMsgEntity.name = user.nickname ?: name
                        liveMsgEntity.uid = liveFragment.currentUser?.rtmUid ?: 0
                    }
                    liveMsgEntity.identifier = liveFragment.callStatus2
                    liveMsgEntity.region = liveFragment.pageSize
                    liveFragment.attachUserInfo(liveMsgEntity)
                    val liveChannelHelper = liveFragment.channelHelper
                    liveChannelHelper?.sendChannelMsg(liveMsgEntity)
                    // Type 4 messages are sent to the channel but skip the local barrage, because
                    // the background was already applied above.
                    if (liveMsgEntity.type != 4) {
                        liveFragment.showBarrage(liveMsgEntity)
                    }
                }
            }
        }
    }
}
