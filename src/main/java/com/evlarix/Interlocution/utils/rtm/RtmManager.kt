package com.evlarix.Interlocution.utils.rtm

import com.evlarix.Interlocution.activity.MyApplication

/**
 * The RTM service's view of the app's RTM login. The client itself is made and logged in by
 * MyApplication (with the server's RTM token); the call manager and its event listener are
 * app.rtm.RtmManager's.
 */
class RtmManager private constructor() {

    /** Takes the call manager of the current client, if there is one. */
    fun initRtm() {
        app.rtm.RtmManager.getManager().initialize()
    }

    /** Registers the call event listener on the current client's call manager (initialize does both). */
    fun setListeners() {
        if (MyApplication.getInstance().rtmClient != null) app.rtm.RtmManager.getManager().initialize()
    }

    /** Asks the server for RTM credentials and logs the client in with them. */
    fun login() {
        MyApplication.getInstance().fetchRtmCredentials()
    }

    /** Logs in again when there is no client. */
    fun checkOnlineAndLogin() {
        if (MyApplication.getInstance().rtmClient == null) login()
    }

    companion object {
        private val instance = RtmManager()

        @JvmStatic
        fun getInstance(): RtmManager = instance
    }
}
