package com.evlarix.session.log

import android.util.Log

/** The app's debug log: one line under the tag. */
object AppLog {
    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
