package app.rtm

import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.utils.call.CallManager
import com.evlarix.Interlocution.utils.rtm.InvitationBean
import com.evlarix.Interlocution.utils.setValue
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import io.agora.rtm.RtmCallEventListener

/**
 * Forwards call events to observers through setValue under string keys (only accepted, refused,
 * failed and remote-canceled events), and hands each event CallManager acts on to it, which tells
 * the call screen (or rings it for an invitation received): whichever of the two is the RTM call
 * listener, the screen hears the call.
 */
class RtmEventListener : RtmCallEventListener {
    /**
     * 本地呼叫成功回调。
     *
     * 被叫成功接听邀请后，主叫本地触发该回调。
     *
     * @param localInvitation 创建的呼叫邀请，详见：{@link LocalInvitation}。
     */
    override fun onLocalInvitationAccepted(localInvitation: LocalInvitation?, channelId: String?) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationAccepted${channelId?:""}")
        CallManager.getInstance().onLocalInvitationAccepted(localInvitation, channelId)
        if (localInvitation != null) {
            // Accepted and refused events carry code 0 in the bean; only failures carry a real
            // error code.
            setValue(InvitationBean::class.java, "onLocalInvitationAccepted",
                    InvitationBean(localInvitation, 0))
        }
    }

    /**
     * 取消本地呼叫回调。
     *
     * 主叫成功取消呼叫邀请后，本地触发该回调。
     *
     * @param localInvitation 创建的呼叫邀请，详见：{@link LocalInvitation}。
     */
    override fun onLocalInvitationCanceled(localInvitation: LocalInvitation?) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationCanceled")
    }

    /**
     * 本地呼叫失败回调。
     *
     * @param localInvitation 创建的呼叫邀请，详见：{@link LocalInvitation}。
     */
    override fun onLocalInvitationFailure(localInvitation: LocalInvitation?, errorCode: Int) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationFailure")
        CallManager.getInstance().onLocalInvitationFailure(localInvitation, errorCode)
        // Code 0 is not treated as a failure, so nothing is forwarded for it.
        if (errorCode == 0) return
        if (localInvitation != null) {
            // Local and remote failures share the key InvitationFailure, so one observer receives
            // both kinds.
            setValue(InvitationBean::class.java, "InvitationFailure",
                    InvitationBean(localInvitation, errorCode))
        }
    }

    /**
     * 被叫收到呼叫回调。
     *
     * 主叫呼叫成功发出呼叫邀请、被叫收到后，主叫本地触发该回调。
     *
     * @param localInvitation 创建的呼叫邀请，详见：{@link LocalInvitation}。
     */
    override fun onLocalInvitationReceivedByPeer(localInvitation: LocalInvitation?) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationReceivedByPeer")
    }

    /**
     * 对方拒绝呼叫回调。
     *
     * 被叫拒绝呼叫邀请后，主叫触发该回调。
     *
     * @param localInvitation 创建的呼叫邀请，详见：{@link LocalInvitation}。
     */
    override fun onLocalInvitationRefused(localInvitation: LocalInvitation?, channelId: String?) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationRefused${channelId?:""}")
        CallManager.getInstance().onLocalInvitationRefused(localInvitation, channelId)
        // Refused uses its own key, separate from the failure key, so observers tell a refusal
        // apart from an error.
        if (localInvitation != null) {
            setValue(InvitationBean::class.java, "onLocalInvitationRefused",
                    InvitationBean(localInvitation, 0))
        }
    }

    /**
     * 被叫接收呼叫回调。
     *
     * 被叫成功接听呼叫邀请后，本地触发该回调。
     *
     * @param remoteInvitation 创建的呼叫邀请，详见：{@link RemoteInvitation}。
     */
    override fun onRemoteInvitationAccepted(remoteInvitation: RemoteInvitation?) {
        LogUtil.d("MRTMEventListener", "onRemoteInvitationAccepted")
    }

    /**
     * 被叫取消呼叫回调。
     *
     * 主叫取消呼叫邀请后，被叫触发该回调。
     *
     * @param remoteInvitation 创建的呼叫邀请，详见：{@link RemoteInvitation}。
     */
    override fun onRemoteInvitationCanceled(remoteInvitation: RemoteInvitation?) {
        LogUtil.d("MRTMEventListener", "onRemoteInvitationCanceled")
        CallManager.getInstance().onRemoteInvitationCanceled(remoteInvitation)
        if (remoteInvitation != null) {
            // The key differs from the method name, so observers must listen on
            // onRemoteInvitationCanceledObserver.
            setValue(InvitationBean::class.java, "onRemoteInvitationCanceledObserver",
                    InvitationBean(remoteInvitation, 0))
        }
    }

    /**
     * 被叫呼叫失败回调。
     *
     * @param remoteInvitation 创建的呼叫邀请，详见：{@link RemoteInvitation}。
     */
    override fun onRemoteInvitationFailure(remoteInvitation: RemoteInvitation?, errorCode: Int) {
        LogUtil.d("MRTMEventListener", "InvitationFailure")
        CallManager.getInstance().onRemoteInvitationFailure(remoteInvitation, errorCode)
        // As with local failures, code 0 is dropped before anything is forwarded.
        if (errorCode == 0) return
        if (remoteInvitation != null) {
            setValue(InvitationBean::class.java, "InvitationFailure",
                    InvitationBean(remoteInvitation, errorCode))
        }
    }

    /**
     * 被叫收到呼叫邀请回调。
     *
     * 主叫呼叫后，被叫收到呼叫邀请时触发该回调。
     *
     * @param remoteInvitation 创建的呼叫邀请，详见：{@link RemoteInvitation}。
     */
    override fun onRemoteInvitationReceived(remoteInvitation: RemoteInvitation?) {
        LogUtil.d("MRTMEventListener", "onRemoteInvitationReceived,返回给被叫：收到一个呼叫邀请。")
        CallManager.getInstance().onRemoteInvitationReceived(remoteInvitation)
    }

    /**
     * 被叫拒绝呼叫回调。
     *
     * 主叫呼叫成功发出呼叫邀请后，被叫触发该回调。
     *
     * @param remoteInvitation 创建的呼叫邀请，详见：{@link RemoteInvitation}。
     */
    override fun onRemoteInvitationRefused(remoteInvitation: RemoteInvitation?) {
        LogUtil.d("MRTMEventListener", "onLocalInvitationRefused")
        CallManager.getInstance().onRemoteInvitationRefused(remoteInvitation)
    }
}
