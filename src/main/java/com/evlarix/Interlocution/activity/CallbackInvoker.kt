/*
 * Implements a one-argument function whose behaviour is picked by the index given at construction.
 * Indexes 3 to 17 cast the argument to Result and forward it to a static method on nested classes
 * of WebChromeClientProxyApi or WebViewClientProxyApi, and return that method's value. Index 18
 * forwards a nullable Int to LiveChannelHelper.onRtmJoinChannelResult. The other indexes cast the
 * argument and return Unit, except 19, which returns a Boolean.
 */
package com.evlarix.Interlocution.activity

import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import dsl.DslScope
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

// Single-argument callback; [index] selects which handler runs.
class CallbackInvoker(val index: Int) : Function1<Any?, Any?> {

    /**
     * Each cast acts as a type check: a wrong argument type throws, and a null argument also fails
     * for every index except 1, 18 and 19.
     */
    override fun invoke(p1: Any?): Any? {
        return when (index) {
            0 -> {
                val result = p1 as Int
                kotlin.Unit
            }
            1 -> {
                // Index 1 accepts a null argument, unlike indexes 0 and 2.
                val result = p1 as Int?
                kotlin.Unit
            }
            2 -> {
                val result = p1 as Int
                kotlin.Unit
            }
            3 -> {
                val result = p1 as Result<*>
                WebChromeClientProxyApi.WebChromeClientImpl.i(result)
            }
            4 -> {
                val result = p1 as Result<*>
                WebChromeClientProxyApi.WebChromeClientImpl.e(result)
            }
            5 -> {
                val result = p1 as Result<*>
                WebChromeClientProxyApi.WebChromeClientImpl.c(result)
            }
            6 -> {
                val result = p1 as Result<*>
                WebChromeClientProxyApi.WebChromeClientImpl.h(result)
            }
            7 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.g(result)
            }
            8 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.q(result)
            }
            9 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.f(result)
            }
            10 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.a(result)
            }
            11 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.n(result)
            }
            12 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.C(result)
            }
            13 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientCompatImpl.E(result)
            }
            14 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientImpl.F(result)
            }
            15 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientImpl.h(result)
            }
            16 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientImpl.t(result)
            }
            17 -> {
                val result = p1 as Result<*>
                WebViewClientProxyApi.WebViewClientImpl.f(result)
            }
            18 -> {
                // Index 18 accepts a null result and passes it on as is, returning whatever
                // onRtmJoinChannelResult returns.
                val result = p1 as Int?
                LiveChannelHelper.onRtmJoinChannelResult(result)
            }
            19 -> {
                // Index 19 returns true exactly when the argument is null, and never casts.
                p1 == null
            }
            else -> {
                // Every negative index and every index above 19 ends up here and requires a
                // DslScope argument.
                val scope = p1 as DslScope
                kotlin.Unit
            }
        }
    }
}
