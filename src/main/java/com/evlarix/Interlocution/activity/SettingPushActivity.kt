package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

/**
 * Push settings: hands over to the system's notification settings of this app (where the user
 * turns notifications on) and closes.
 */
class SettingPushActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
        finish()
    }
}
