package com.evlarix.Interlocution.utils

import com.evlarix.Interlocution.activity.MyApplication
import com.umeng.analytics.MobclickAgent

/** Analytics events with a label, for the screens that have no context at hand. */
object EventUtils {
    @JvmStatic
    fun onEvent(event: String, label: String) {
        MobclickAgent.onEvent(MyApplication.instance, event, label)
    }
}
