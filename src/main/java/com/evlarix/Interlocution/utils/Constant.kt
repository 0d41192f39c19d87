package com.evlarix.Interlocution.utils

import app.feature.ServerConfig

/**
 * Web pages that the settings hub opens in the in-app browser, on the app's own server.
 */
object Constant {
    @JvmField
    val FEEDBACK_URL = ServerConfig.baseUrl + "/feedback"

    @JvmField
    val Agreement: String = WebUrls.agreementCenterUrl
}
