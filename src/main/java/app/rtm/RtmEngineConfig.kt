/*
 * Holds the current outgoing invitation, which RtmManager.initialize resets to null.
 */
package app.rtm

import io.agora.rtm.LocalInvitation

class RtmEngineConfig{

    var localInvitation: LocalInvitation? = null
}
