/*
 * Picks one single-argument callback by the index fixed at construction. Branch 0 collects column
 * 0 into a set of Ints, looping while the statement's m0 returns true. Branch 5 reads all rows of
 * failed_purchases into FailedPurchase objects. Branches 1 to 4 ignore an Int and return Unit.
 * Every other branch forwards a Result to a webview proxy helper.
 */
package androidx.room

import com.evlarix.Interlocution.utils.googlepay.FailedPurchase
import io.flutter.plugins.webviewflutter.DownloadListenerProxyApi
import io.flutter.plugins.webviewflutter.WebChromeClientProxyApi
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.flutter.plugins.webviewflutter.WebViewProxyApi

class h0_2(@JvmField val a: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (a) {
        0 -> {
            val statement = p1 as e3.d_2
            // Column 0 is read as a Long and narrowed with toInt, so values outside the Int range
            // wrap. buildSet drops duplicates, so reading 3, 3, 5 gives {3, 5}.
            buildSet { while (statement.m0()) add(statement.getLong(0).toInt()) }
        }

        1 -> {
            // Branches 1, 2 and 4 cast to a non-null Int, so a null argument fails the cast there;
            // branch 3 accepts null.
            val value = p1 as Int
            Unit
        }

        2 -> {
            val value = p1 as Int
            Unit
        }

        3 -> {
            val value = p1 as Int?
            Unit
        }

        4 -> {
            val value = p1 as Int
            Unit
        }

        5 -> {
            // The cursor is closed in finally, so it is released whether the loop finishes or
            // throws.
            val c = (p1 as e3.b_2).o0("SELECT * FROM failed_purchases")
            try {
                // Column positions are looked up by name once, before the loop, rather than on
                // every row.
                val _columnIndexOfPurchaseToken = androidx.room.util.g_2.c(c, "purchaseToken")
                val _columnIndexOfOriginalJson = androidx.room.util.g_2.c(c, "originalJson")
                val _columnIndexOfPurchaseState = androidx.room.util.g_2.c(c, "purchaseState")
                val _columnIndexOfFailDetail = androidx.room.util.g_2.c(c, "failDetail")
                val _columnIndexOfTimestamp = androidx.room.util.g_2.c(c, "timestamp")
                val _result = mutableListOf<FailedPurchase>()
                // Each time m0 returns true, one FailedPurchase is built from the current values
                // and appended.
                while (c.m0()) {
                    val _tmpPurchaseToken: String?
                    if (c.isNull(_columnIndexOfPurchaseToken)) {
                        _tmpPurchaseToken = null
                    } else {
                        _tmpPurchaseToken = c.f0(_columnIndexOfPurchaseToken)
                    }
                    val _tmpOriginalJson: String?
                    if (c.isNull(_columnIndexOfOriginalJson)) {
                        _tmpOriginalJson = null
                    } else {
                        _tmpOriginalJson = c.f0(_columnIndexOfOriginalJson)
                    }
                    val _tmpPurchaseState: Int
                    // purchaseState and timestamp are read with no null check, and purchaseState
                    // is narrowed from Long to Int.
                    _tmpPurchaseState = c.getLong(_columnIndexOfPurchaseState).toInt()
                    val _tmpFailDetail: String?
                    if (c.isNull(_columnIndexOfFailDetail)) {
                        _tmpFailDetail = null
                    } else {
                        _tmpFailDetail = c.f0(_columnIndexOfFailDetail)
                    }
                    val _tmpTimestamp: Long
                    _tmpTimestamp = c.getLong(_columnIndexOfTimestamp)
                    // The constructor's argument order differs from the column order: timestamp is
                    // passed before purchaseState.
                    _result.add(FailedPurchase(_tmpPurchaseToken, _tmpOriginalJson, _tmpTimestamp, _tmpPurchaseState, _tmpFailDetail))
                }
                // The list is the value of the try block, so it is returned after close runs; an
                // empty table yields an empty list.
                _result
            } finally {
                c.close()
            }
        }

        // Branches 6 to 17 pass the Result unchanged to a static helper. Any unmatched index,
        // negatives included, goes to the WebViewPlatformView helper.
        6 -> DownloadListenerProxyApi.DownloadListenerImpl.a((p1 as Result<Unit>))
        7 -> WebChromeClientProxyApi.WebChromeClientImpl.d((p1 as Result<Unit>))
        8 -> WebViewClientProxyApi.WebViewClientCompatImpl.D((p1 as Result<Unit>))
        9 -> WebViewClientProxyApi.WebViewClientCompatImpl.B((p1 as Result<Unit>))
        10 -> WebViewClientProxyApi.WebViewClientCompatImpl.v((p1 as Result<Unit>))
        11 -> WebViewClientProxyApi.WebViewClientCompatImpl.o((p1 as Result<Unit>))
        12 -> WebViewClientProxyApi.WebViewClientImpl.A((p1 as Result<Unit>))
        13 -> WebViewClientProxyApi.WebViewClientImpl.v((p1 as Result<Unit>))
        14 -> WebViewClientProxyApi.WebViewClientImpl.E((p1 as Result<Unit>))
        15 -> WebViewClientProxyApi.WebViewClientImpl.b((p1 as Result<Unit>))
        16 -> WebViewClientProxyApi.WebViewClientImpl.e((p1 as Result<Unit>))
        17 -> WebViewClientProxyApi.WebViewClientImpl.k((p1 as Result<Unit>))
        else -> WebViewProxyApi.WebViewPlatformView.b((p1 as Result<Unit>))
    }
}
