/*
 * Picks one single-argument callback by the index fixed at construction. Each branch casts its
 * argument to the type that branch expects. It then either forwards the argument to a helper or
 * ignores it and returns Unit.
 */
package androidx.room

import com.evlarix.Interlocution.utils.live.LiveChannelHelper
import io.flutter.plugins.webviewflutter.JavaScriptChannel
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi

class f0_2(@JvmField val a: Int) : Function1<Any?, Any?> {
    /**
     * An argument of the wrong type for the chosen index throws ClassCastException. Any index
     * outside 0 to 18, negatives included, reaches the last branch.
     */
    override fun invoke(p1: Any?): Any? = when (a) {
        0 -> (p1 as e3.d_2).m0()
        // Only the first element of the list is used, so an empty list throws
        // NoSuchElementException.
        1 -> d3.o_2((p1 as List<*>).first() as jb.b_2<Any>)
        2 -> {
            // Branches 2 and 3 accept a nullable Int, discard it and return Unit.
            val value = p1 as Int?
            Unit
        }

        3 -> {
            val value = p1 as Int?
            Unit
        }

        // Branches 4 to 17 each pass the Result unchanged to a static helper on a webview proxy
        // class.
        4 -> JavaScriptChannel.b((p1 as Result<Unit>))
        5 -> WebChromeClientProxyApi.WebChromeClientImpl.j((p1 as Result<Unit>))
        6 -> WebChromeClientProxyApi.WebChromeClientImpl.g((p1 as Result<Unit>))
        7 -> WebViewClientProxyApi.WebViewClientCompatImpl.s((p1 as Result<Unit>))
        8 -> WebViewClientProxyApi.WebViewClientCompatImpl.F((p1 as Result<Unit>))
        9 -> WebViewClientProxyApi.WebViewClientCompatImpl.i((p1 as Result<Unit>))
        10 -> WebViewClientProxyApi.WebViewClientCompatImpl.w((p1 as Result<Unit>))
        11 -> WebViewClientProxyApi.WebViewClientCompatImpl.x((p1 as Result<Unit>))
        12 -> WebViewClientProxyApi.WebViewClientImpl.i((p1 as Result<Unit>))
        13 -> WebViewClientProxyApi.WebViewClientImpl.u((p1 as Result<Unit>))
        14 -> WebViewClientProxyApi.WebViewClientImpl.y((p1 as Result<Unit>))
        15 -> WebViewClientProxyApi.WebViewClientImpl.z((p1 as Result<Unit>))
        16 -> WebViewClientProxyApi.WebViewClientImpl.C((p1 as Result<Unit>))
        17 -> WebViewClientProxyApi.WebViewClientImpl.B((p1 as Result<Unit>))
        // A null argument is allowed here because the cast is to a nullable Int.
        18 -> LiveChannelHelper.onLeaveChannelFailed(p1 as Int?)
        else -> {
            val builder = p1 as lb.a_2
            Unit
        }
    }
}
