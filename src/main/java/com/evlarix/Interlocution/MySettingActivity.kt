/*
 * Settings menu screen that shows the app version and wires each row to open another screen. Most
 * rows open their screen with no extras, and two open web pages in WebBrowserActivity, passing the
 * page through the "url" extra.
 */
package com.evlarix.Interlocution

import android.content.Intent
import android.os.Bundle
import com.evlarix.common.util.AppInfo
import kotlinx.android.synthetic.main.activity_my_setting.*
import com.evlarix.Interlocution.activity.FeedbackActivity
import com.evlarix.Interlocution.activity.WebBrowserActivity
import org.jetbrains.anko.internals.AnkoInternals

class MySettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)
        initViews()
    }

    fun initViews() {
        // The version name gets a "V" prefix, so a version name of 2.3 reads "V2.3".
        tvVersion.text = "V${AppInfo.getVersionName(applicationContext)}"
        userSetting.setOnClickListener {
            AnkoInternals.internalStartActivity(this, UserSettingActivity::class.java, emptyArray<Pair<String, Any?>>())
        }

        remindSetting.setOnClickListener {
            AnkoInternals.internalStartActivity(this, RemindSettingActivity::class.java, emptyArray<Pair<String, Any?>>())
        }

        payPsdSetting.setOnClickListener {
            val intent = Intent()
            intent.setClass(this, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://m.app.example/account/pay_password")
            // This flag stops the settings screen from getting its onUserLeaveHint callback when
            // the browser comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }

        clearLayout.setOnClickListener {
            // A plain explicit intent with no extras, launched in the same way as the screens the
            // other rows open through Anko.
            startActivity(Intent(this, ClearRecordActivity::class.java))
        }

        feedback.setOnClickListener {
            AnkoInternals.internalStartActivity(this, FeedbackActivity::class.java, emptyArray<Pair<String, Any?>>())
        }

        ivBack.setOnClickListener {
            finish()
        }

        agreement.setOnClickListener {
            // The agreement page is opened without the no-user-action flag that the pay password
            // page uses.
            val intent = Intent()
            intent.setClass(this, WebBrowserActivity::class.java)
            intent.putExtra("url", "https://www.site.example/wwtl.html")
            startActivity(intent)
        }

        network.setOnClickListener {
            AnkoInternals.internalStartActivity(this, NetworkDiagnosisActivity::class.java, emptyArray<Pair<String, Any?>>())
        }


    }

}
