package com.evlarix.Interlocution.utils.call

/**
 * One call invitation as it is passed over the event bus: the channel it is for, and the error code
 * of a failed invitation.
 */
class CallInvite(var channel: String? = null, var errorCode: Int = 0)
