// Stand-in for Anko Commons (org.jetbrains.anko:anko-commons, not served on Maven Central): main-thread and view helpers.
package org.jetbrains.anko

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

internal object ContextHelper {
    val handler = Handler(Looper.getMainLooper())
    val mainThread: Thread = Looper.getMainLooper().thread
}

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (ContextHelper.mainThread == Thread.currentThread()) f() else ContextHelper.handler.post { f() }
}

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T
