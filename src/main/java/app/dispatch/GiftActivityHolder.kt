/*
 * Holds an Activity and its LiveGiftCallback as nullable read-only properties.
 */
package app.dispatch

import android.app.Activity

import app.livegift.LiveGiftCallback

class GiftActivityHolder(activity: Activity, view: LiveGiftCallback) {
    val activity: Activity? = activity
    val contractView: LiveGiftCallback? = view
}
