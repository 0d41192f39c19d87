/*
 * Contract for subscribing a Consumer to WindowLayoutInfo updates with a caller-chosen Executor.
 * Removal takes only the callback, so the instance passed to addListener identifies the
 * subscription.
 */
package app.window.listener

import android.content.Context
import androidx.core.util.Consumer
import androidx.window.layout.WindowLayoutInfo
import java.util.concurrent.Executor

interface WindowLayoutCallbacks {
    fun addListener(context: Context, executor: Executor, callback: Consumer<WindowLayoutInfo?>)
    fun removeListener(callback: Consumer<WindowLayoutInfo?>)
}
