/*
 * Copies the fields of an Agora RTM local or remote invitation, plus an error code, into a
 * Serializable object. The two constructors differ only in where calleeId comes from: the callee
 * for a local invitation, the caller for a remote one.
 */
package com.evlarix.Interlocution.utils.rtm

import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation
import java.io.Serializable

class InvitationBean : Serializable {
    var calleeId: String = ""
    var content: String =
        ""
    var channelId: String = ""
    var response: String = ""
    var state: Int = -1
    var errCode: Int = 0

    /**
     * 本类包含各种本地邀请的状态信息，包括 被叫ID、邀请entity、通道ID、本地邀请时被叫响应内容、和本地邀请状态
     *
     * @param localInvitation RtmLocalInvitation本地邀请entity
     * @param errCode         错误码
     */
    constructor(localInvitation: LocalInvitation, errCode: Int) {
        // The fields still hold their empty initial values here, so these checks change nothing,
        // and the assignments below overwrite them anyway.
        if (calleeId.isBlank()) {
            calleeId = ""
        }
        if (content.isNullOrBlank()) {
            content = ""
        }
        if (channelId.isNullOrBlank()) {
            channelId = ""
        }
        if (response.isNullOrBlank()) {
            response = ""
        }
        calleeId = localInvitation.calleeId
        content = localInvitation.content
        channelId = localInvitation.channelId
        response = localInvitation.response
        state = localInvitation.state
        this.errCode = errCode
    }

    /**
     * RtmRemoteInvitation远端邀请
     *
     * @param remoteInvitation  远端邀请entity
     * @param errCode           错误码
     */
    constructor(remoteInvitation: RemoteInvitation, errCode: Int) {
        // These are the same no-op checks as in the other constructor.
        if (calleeId.isBlank()) {
            calleeId = ""
        }
        if (content.isNullOrBlank()) {
            content = ""
        }
        if (channelId.isNullOrBlank()) {
            channelId = ""
        }
        if (response.isNullOrBlank()) {
            response = ""
        }
        // calleeId receives the caller's ID here, so for a remote invitation it names the inviting
        // side.
        calleeId = remoteInvitation.callerId
        content = remoteInvitation.content
        channelId = remoteInvitation.channelId
        response = remoteInvitation.response
        state = remoteInvitation.state
        this.errCode = errCode
    }
}
