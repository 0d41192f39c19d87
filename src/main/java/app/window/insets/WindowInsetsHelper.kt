/*
 * Reads the current window insets from WindowManager's current window metrics and wraps them as
 * WindowInsetsCompat.
 */
package app.window.insets

import android.content.Context
import android.view.WindowManager
import androidx.core.view.WindowInsetsCompat

/**
 * Api helper class for WindowInsets
 */
object WindowInsetsHelper {

    fun computeWindowInsets(context: Context): WindowInsetsCompat {
        // The !! throws NullPointerException if the service lookup returns null.
        // getCurrentWindowMetrics requires API level 30.
        val wm = context.getSystemService(WindowManager::class.java)!!
        val insets = wm.currentWindowMetrics.windowInsets
        return WindowInsetsCompat.toWindowInsetsCompat(insets, null)
    }
}
