package com.evlarix.Interlocution.net

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the common headers (User-Agent, OI-APPKEY, OI-AUTH, OI-UDID, OI-APIVER, OI-CHN) to every
 * request. The map is read on each request, so later initHeaders calls reach requests sent after.
 */
class LoginTypeConfig(private val headers: Map<String, String>) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((name, value) in headers) {
            builder.header(name, value)
        }
        return chain.proceed(builder.build())
    }
}
