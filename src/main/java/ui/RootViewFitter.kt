package ui

import android.app.Activity
import android.view.View

/**
 * Keeps a screen's content below the status bar when the screen draws under it: the root gets
 * the status bar's height as top padding.
 */
object RootViewFitter {
    @JvmStatic
    fun fit(activity: Activity?, root: View) {
        if (activity == null) return
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        root.setPadding(root.paddingLeft, height, root.paddingRight, root.paddingBottom)
    }
}
