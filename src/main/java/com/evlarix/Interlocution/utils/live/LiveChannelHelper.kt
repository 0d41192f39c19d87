/*
 * Wraps one live-broadcast session: it creates and drives a video/voice engine (RtcEngine) and
 * sends chat messages as JSON over an RTM channel, keeping a queue of messages not yet confirmed.
 * initLiveEngine must run first, since it creates the engine and stores the context that most
 * other methods rely on. The join methods then set the role and join, and leaveChannel leaves and
 * destroys the engine. Each sendChannelMsg adds its entity to msgEntities, and the RTM result
 * comes back through the companion callbacks, which either drop the entry or resend it. Both paths
 * lock the helper instance.
 */
package com.evlarix.Interlocution.utils.live

import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import android.view.SurfaceView
import android.view.WindowManager
import android.widget.Toast
import io.agora.rtm.ErrorInfo
import io.agora.rtm.ResultCallback
import app.rtm.LeaveChannelCallback
import app.rtm.RtmManager
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.UserPrefs
import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.RtcEngineConfig
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration
import io.agora.rtm.SendMessageOptions
import java.io.File
import java.io.Serializable
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject

class LiveChannelHelper : Serializable {

    /**
     * Set only by initLiveEngine; showProgress returns without a dialog while this is still null.
     */
    private var mContext: Context? = null
    private var BEAUTY_OPTIONS = BeautyOptions(0, 0.0f, 0.0f, 0.0f, 0.0f)
    private var channelName: String? = null
    var isReLogin = false
    /**
     * Stays null if RtcEngine.create throws. Methods that check it show a toast or return; those
     * using !! need a successful initLiveEngine first.
     */
    private var mRtcEngine: RtcEngine? = null
    var msgEntity: LiveMsgEntity? = null
    /**
     * Messages sent but not yet confirmed. Reads and writes lock on this helper. A resent entity
     * is added again, so the same entity can appear more than once.
     */
    var msgEntities = LinkedList<LiveMsgEntity>()
    private var progressDialog: Dialog? = null
    /**
     * Holds whichever view was created last, by doRenderRemoteUi or joinVideoChannel;
     * getSurfaceView returns that one.
     */
    private var surfaceV: SurfaceView? = null

    /**
     * A null entity gives an empty string. Integer ids equal to 0 are left out of the JSON, and so
     * is liveLMFreeTime when it is not above 0. A userInfo object is written whenever userInfo is
     * non-null. It may be empty, because fanLevel is only written when lvImageUrl is non-empty and
     * fanLevel is above 0. If a put throws, the fields put so far are still returned.
     */
    private fun msgToString(entity: LiveMsgEntity?): String {
        if (entity == null) {
            return ""
        }
        val jsonObject = JSONObject()
        return try {
            jsonObject.put("type", entity.type)
            jsonObject.put("name", entity.name)
            jsonObject.put("text", entity.text)
            jsonObject.put("imgUrl", entity.imgUrl)
            jsonObject.put("avatar", entity.avatar)
            jsonObject.put("region", entity.region)
            if (entity.uid != 0) {
                jsonObject.put("uid", entity.uid)
            }
            if (entity.targetUid != 0) {
                jsonObject.put("targetUid", entity.targetUid)
            }
            if (entity.lmId != 0) {
                jsonObject.put("lmId", entity.lmId)
            }
            if (entity.userInfo != null) {
                val userInfoJson = JSONObject()
                if (!TextUtils.isEmpty(entity.userInfo!!.lvImageUrl)) {
                    userInfoJson.put("lvImageUrl", entity.userInfo!!.lvImageUrl)
                    if (entity.userInfo!!.fanLevel > 0) {
                        userInfoJson.put("fanLevel", entity.userInfo!!.fanLevel)
                    }
                }
                jsonObject.put("userInfo", userInfoJson)
            }
            jsonObject.put("lmAvatar", entity.lmAvatar)
            jsonObject.put("lmChannel", entity.lmChannel)
            jsonObject.put("identifier", entity.identifier)
            jsonObject.put("liveLMDuartionTime", entity.liveLMDuartionTime)
            jsonObject.put("lvImageUrl", entity.lvImageUrl)
            if (entity.hasGift()) {
                val giftJson = JSONObject()
                giftJson.put("giftUrl", entity.gift!!.giftUrl)
                giftJson.put("svgUrl", entity.gift!!.svgUrl)
                giftJson.put("giftCnt", entity.gift!!.giftCnt)
                giftJson.put("giftName", entity.gift!!.giftName)
                jsonObject.put("gift", giftJson)
            }
            if (entity.liveLMFreeTime > 0) {
                jsonObject.put("liveLMFreeTime", entity.liveLMFreeTime)
            }
            // An empty or null audience list leaves out the "audience" key entirely. A viewer with
            // uid 0 is written with only its avatar.
            if (entity.audience != null && entity.audience.size > 0) {
                val jSONArray = JSONArray()
                for (viewerEntity in entity.audience) {
                    val viewerJson = JSONObject()
                    if (viewerEntity.uid != 0) {
                        viewerJson.put("uid", viewerEntity.uid)
                    }
                    viewerJson.put("avatar", viewerEntity.avatar)
                    jSONArray.put(viewerJson)
                }
                jsonObject.put("audience", jSONArray)
            }
            jsonObject.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            jsonObject.toString()
        }
    }

    // A failed message is resent once; after the second failure it is dropped from the queue.
    private fun sendChannelMsgFailed(entity: LiveMsgEntity?) {
        if (entity == null) {
            return
        }
        synchronized(this) {
            // Trace: the first send has sendTime 0. The first failure makes it 1 and resends, so
            // the list now holds two copies. The second failure makes it 2, and the loop, which
            // does not stop, removes every matching copy.
            entity.sendTime += 1
            if (msgEntities.size != 0) {
                var it: MutableIterator<LiveMsgEntity> = msgEntities.iterator()
                try {
                    while (it.hasNext()) {
                        if (entity == it.next()) {
                            if (entity.sendTime >= 2) {
                                it.remove()
                            } else {
                                // sendChannelMsg adds to msgEntities, so the loop must break right
                                // away. Calling next() on this iterator afterwards would throw
                                // ConcurrentModificationException. The nested synchronized on the
                                // same object is reentrant.
                                sendChannelMsg(entity)
                                break
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun sendChannelMsgSucceed(entity: LiveMsgEntity?) {
        if (entity == null) {
            return
        }
        synchronized(this) {
            if (msgEntities.size != 0) {
                // removeAll drops every entry equal to entity, so no copy of a resent entity is
                // left after a success.
                msgEntities.removeAll { it == entity }
            }
        }
    }

    /**
     * Only called from initLiveEngine after the engine null check. A null config falls back to
     * 360x640 at 15 fps with adaptive orientation.
     */
    private fun setupVideoConfig(videoEncoderConfiguration: VideoEncoderConfiguration?) {
        var videoEncoderConfiguration = videoEncoderConfiguration
        if (videoEncoderConfiguration == null) {
            videoEncoderConfiguration = VideoEncoderConfiguration(
                VideoEncoderConfiguration.VideoDimensions(360, 640),
                VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        }
        mRtcEngine!!.setVideoEncoderConfiguration(videoEncoderConfiguration)
    }

    /**
     * Empty or null text shows nothing. The toast uses the application context, so it works
     * without mContext.
     */
    fun Tips(data: String?) {
        if (TextUtils.isEmpty(data)) {
            return
        }
        Toast.makeText(MyApplication.instance.applicationContext, data, Toast.LENGTH_LONG).show()

    }

    /**
     * Returns -1 when there is no engine, otherwise the engine's own result. Any negative result
     * also shows a toast.
     */
    fun changeClientRole(role: Int): Int {
        return if (mRtcEngine == null) {
            Tips("加入频道失败")
            -1
        } else {
            val ret: Int = mRtcEngine!!.setClientRole(role)
            if (ret < 0) {
                Tips("切换身份失败！请检查麦克风权限，多次失败请重进直播间!")
            }
            ret
        }
    }

    /**
     * Any exception is swallowed, including the one thrown when no dialog exists. In that case
     * progressDialog is left unchanged.
     */
    fun dismissProgress() {
        try {
            progressDialog!!.dismiss()
            progressDialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            progressDialog = null
        } catch (e: Exception) {
        }
    }

    /**
     * Creates a new view each call and binds it to the remote uid. Callers fetch it with
     * getSurfaceView to place it on screen.
     */
    fun doRenderRemoteUi(uid: Int) {
        surfaceV = RtcEngine.CreateRendererView(MyApplication.instance.applicationContext)
        mRtcEngine!!.setupRemoteVideo(
            VideoCanvas(
                surfaceV,
                Constants.RENDER_MODE_HIDDEN,
                uid
            )
        )
    }

    fun getSurfaceView(): SurfaceView? {
        return surfaceV
    }

    /**
     * The log config is filled by setLog before it is attached, so a setLog failure still leaves a
     * usable config. Only the broadcaster role enables video and dual stream. After the role
     * branch, recording volume is set to 100 whatever the role, so that is the level left in
     * place.
     */
    fun initLiveEngine(
        context: Context,
        role: Int,
        videoConfig: VideoEncoderConfiguration?,
        handler: IRtcEngineEventHandler?
    ) {
        mContext = context
        val appId = MyApplication.instance.rtmAppId
        val logConfig = RtcEngineConfig.LogConfig()
        setLog(logConfig)
        val config = RtcEngineConfig()
        config.mContext = context
        config.mAppId = appId
        config.mEventHandler = handler
        config.mLogConfig = logConfig
        try {
            this.mRtcEngine = RtcEngine.create(config)
        } catch (e: Exception) {
        }
        if (mRtcEngine != null) {
            mRtcEngine!!.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING)
            mRtcEngine!!.setDefaultAudioRoutetoSpeakerphone(true)
            when (role) {
                Constants.CLIENT_ROLE_BROADCASTER -> {
                    mRtcEngine!!.enableVideo()
                    mRtcEngine!!.enableDualStreamMode(true)
                    setupVideoConfig(videoConfig)
                }
                Constants.CLIENT_ROLE_AUDIENCE -> {
                    mRtcEngine!!.adjustRecordingSignalVolume(400)
                    mRtcEngine!!.adjustPlaybackSignalVolume(400)
                    mRtcEngine!!.enableAudioVolumeIndication(200, 3, true)
                }
            }
            mRtcEngine!!.adjustRecordingSignalVolume(100)
        }
    }

    /**
     * Throws if the engine was never created.
     */
    val isSpeakerphoneEnabled: Boolean
        get() = mRtcEngine!!.isSpeakerphoneEnabled()

    /**
     * The role is set before joining. vollume is passed as the fourth argument of
     * RtcEngine.joinChannel, after an empty optional-info string.
     */
    fun joinChannel(channelName: String?, role: Int, channelToken: String?, vollume: Int) {
        if (mRtcEngine == null) {
            Tips("加入频道失败")
        } else {
            this.channelName = channelName
            mRtcEngine?.setClientRole(role)
            mRtcEngine!!.joinChannel(channelToken, channelName, "", vollume)
        }
    }

    /**
     * The local view uses uid 0 and preview starts before joining. An audience member then has
     * local video turned off after the join call.
     */
    fun joinVideoChannel(channelName: String?, role: Int, token: String?, vollume: Int) {
        if (mRtcEngine == null) {
            Tips("加入频道失败")
            return
        }
        this.channelName = channelName
        mRtcEngine!!.setClientRole(role)
        surfaceV = RtcEngine.CreateRendererView(MyApplication.instance.applicationContext)
        mRtcEngine!!.setupLocalVideo(
            VideoCanvas(
                surfaceV,
                Constants.RENDER_MODE_HIDDEN,
                0
            )
        )
        mRtcEngine!!.startPreview()
        mRtcEngine!!.joinChannel(token, channelName, "", vollume)
        if (role == Constants.CLIENT_ROLE_AUDIENCE) {
            mRtcEngine!!.enableLocalVideo(false)
        }
    }

    /**
     * The RTM channel is left and released before the RTC channel is left. RtcEngine.destroy()
     * comes last because it ends the engine that leaveChannel uses.
     */
    fun leaveChannel() {
        if (mRtcEngine == null) {
            Tips("离开频道失败")
            return
        }
        with(RtmManager.instance) {
            mChannel?.leave(LeaveChannelCallback(Companion::onLeaveChannelSuccess, Companion::onLeaveChannelFailed))
            mChannel?.release()
        }
        mRtcEngine!!.leaveChannel()
        RtcEngine.destroy()
    }

    /**
     * Requires an engine; returns the engine's result code.
     */
    fun muteLocalAudioStream(needMute: Boolean): Int {
        return mRtcEngine!!.muteLocalAudioStream(needMute)
    }

    /**
     * When needPreview is false, surface and uid are ignored and the preview simply stops.
     */
    fun preview(needPreview: Boolean, surface: SurfaceView?, uid: Int) {
        if (mRtcEngine == null) {
            return
        }
        if (needPreview) {
            mRtcEngine!!.setupLocalVideo(VideoCanvas(surface, Constants.RENDER_MODE_HIDDEN, uid))
            mRtcEngine!!.startPreview()
            return
        }
        mRtcEngine!!.stopPreview()
    }

    /**
     * A null channel throws at the !! before anything is joined.
     */
    fun rtmJoinChannel(channel: String?) {
            RtmManager.instance.joinChannel(channel!!, null, Companion::onRtmJoinChannelSuccess, Companion::onRtmJoinChannelResult)
    }

    /**
     * Nothing is sent or queued while rtmClient is null. The entity is queued before sendMessage,
     * so a callback always finds it in msgEntities. Both callbacks go through the companion back
     * to this helper, which removes the entity or resends it.
     */
    fun sendChannelMsg(entity: LiveMsgEntity) {
        synchronized(this) {
            if (MyApplication.instance.rtmClient != null) {
                val msgString = msgToString(entity)
                val message = MyApplication.instance.rtmClient.createMessage()
                message.setText(msgString)
                msgEntities.add(entity)
                RtmManager.instance.mChannel?.sendMessage(message,
                    SendMessageOptions(),
                    object : ResultCallback<Void> {
                        override fun onSuccess(responseInfo: Void?) = sendSucceedCallback(this@LiveChannelHelper, entity)
                        override fun onFailure(errorInfo: ErrorInfo?) = sendFailedCallback(this@LiveChannelHelper, entity, errorInfo?.errorCode)
                    }
                )
            }
        }
    }

    fun setBEAUTY_OPTIONS(BEAUTY_OPTIONS: BeautyOptions) {
        this.BEAUTY_OPTIONS = BEAUTY_OPTIONS
    }

    /**
     * Returns -1 when there is no engine.
     */
    fun setEnableSpeakerphone(enableSpeakerphone: Boolean): Int {
        return if (mRtcEngine == null) -1 else mRtcEngine!!.setEnableSpeakerphone(enableSpeakerphone)
    }

    /**
     * The choice is stored under "magic" in the "magicVoice" prefs before the engine call. apply()
     * writes in the background, so the value is saved even if the engine call then throws.
     */
    fun setLocalVoiceChanger(voiceChanger: Int): Int {
        val edit: SharedPreferences.Editor =
            UserPrefs.getSharedPrefs("magicVoice").edit()
        edit.putInt("magic", voiceChanger)
        edit.apply()
        return mRtcEngine!!.setLocalVoiceChanger(voiceChanger)
    }

    /**
     * The log goes to rtc.log inside an app-private folder, which is created if missing. On an
     * exception the config is left unchanged and a toast shows the message.
     */
    fun setLog(logConfig: RtcEngineConfig.LogConfig) {
        try {
            val file = File(MyApplication.instance.applicationContext.filesDir.path + "/wwtl/agora")
            if (!file.exists()) {
                file.mkdirs()
            }
            logConfig.filePath = file.absolutePath + File.separator + "rtc.log"
            logConfig.fileSize = 2048
        } catch (e: Exception) {
            Tips("请授予问问塔罗存储权限:" + e.message)
        }
    }

    /**
     * Does nothing without an engine.
     */
    fun setVollume(vollume: Int) {
        if (mRtcEngine != null) {
            mRtcEngine!!.adjustPlaybackSignalVolume(vollume)
        }
    }

    /**
     * Any dialog already shown is dismissed first, so at most one dialog is held.
     * FLAG_NOT_FOCUSABLE is added here and cleared again in dismissProgress.
     */
    fun showProgress(message: String?) {
        dismissProgress()
        if (mContext == null) {
            return
        }
        progressDialog = DialogUtils.createLoadingDialog(mContext, message)
        progressDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        progressDialog!!.show()
    }

    /**
     * Does nothing without an engine.
     */
    fun switchCamera() {
        if (mRtcEngine == null) {
            return
        }
        mRtcEngine!!.switchCamera()
    }

    companion object {
        // Messages of type 2 are not retried.
        fun sendFailedCallback(helper: LiveChannelHelper,entity: LiveMsgEntity, errorCode: Int?) {
            if (entity.type == 2) {
                return
            }
            helper.sendChannelMsgFailed(entity)
        }

        /**
         * Removes the entity from the helper's queue, under the helper's lock.
         */
        fun sendSucceedCallback(helper: LiveChannelHelper,entity: LiveMsgEntity) {
            helper.sendChannelMsgSucceed(entity)
        }

        fun onRtmJoinChannelResult(errorCode: Int?) {
        }

        fun onLeaveChannelSuccess() {
        }

        fun onLeaveChannelFailed(errorCode: Int?) {
        }

        fun onRtmJoinChannelSuccess() {
        }
    }
}
