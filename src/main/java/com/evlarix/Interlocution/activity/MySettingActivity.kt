/*
 * Builds the settings screen by inflating its layout, looking up each required row by id and
 * failing fast with an exception that names any missing resource, then wrapping the rows in
 * MySettingBinding. After the content view is set, it shows the app version and attaches click
 * handlers. Most rows open another activity, two of them passing a URL to WebBrowserActivity, and
 * the back icon finishes the screen. The clear row wipes Glide's memory cache on the main thread,
 * then the disk cache and the IM SDK's stored chats in a background coroutine. The binding must be
 * assigned before any listener reads it.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.bumptech.glide.Glide
import android.widget.Toast
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.UserSettingActivity
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.Constant
import databinding.MySettingBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService

class MySettingActivity : BaseActivity() {
    private lateinit var binding: MySettingBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with a null parent and no attach, so the tree stands alone until setContentView
        // hands it to the window.
        val view = layoutInflater.inflate(R.layout.activity_my_setting,null,false)
        // 每个必需的子视图缺失时抛出 NullPointerException
        val agreement = ViewBindings.findChildViewById<LinearLayout>(view, R.id.agreement)
            ?: throw missingView(view, R.id.agreement)
        val clearLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.clearLayout)
            ?: throw missingView(view, R.id.clearLayout)
        val feedback = ViewBindings.findChildViewById<LinearLayout>(view, R.id.feedback)
            ?: throw missingView(view, R.id.feedback)
        val ivBack = ViewBindings.findChildViewById<ImageView>(view, R.id.ivBack)
            ?: throw missingView(view, R.id.ivBack)
        val network = ViewBindings.findChildViewById<LinearLayout>(view, R.id.network)
            ?: throw missingView(view, R.id.network)
        val remindSetting = ViewBindings.findChildViewById<LinearLayout>(view, R.id.remindSetting)
            ?: throw missingView(view, R.id.remindSetting)
        val tvVersion = ViewBindings.findChildViewById<TextView>(view, R.id.tvVersion)
            ?: throw missingView(view, R.id.tvVersion)
        val userSetting = ViewBindings.findChildViewById<LinearLayout>(view, R.id.userSetting)
            ?: throw missingView(view, R.id.userSetting)
        // The cast throws ClassCastException if the layout's root is not a LinearLayout, which
        // MySettingBinding requires.
        val root = view as LinearLayout
        binding = MySettingBinding(
            rootView = root,
            agreement = agreement,
            clearLayout = clearLayout,
            feedback = feedback,
            ivBack = ivBack,
            network = network,
            remindSetting = remindSetting,
            tvVersion = tvVersion,
            userSetting = userSetting
        )

        setContentView(root)

        val versionName = AppInfo.getVersionName(applicationContext)
        // For example, a version name of 1.2.0 shows as V1.2.0.
        binding.tvVersion.text = "V$versionName"

        binding.userSetting.setOnClickListener {
            val intent = Intent(this@MySettingActivity, UserSettingActivity::class.java)
            startActivity(intent)
        }

        binding.remindSetting.setOnClickListener {
            startActivity(Intent(this@MySettingActivity, RemindSettingActivity::class.java))
        }

        binding.clearLayout.setOnClickListener {
            // Glide requires clearMemory on the main thread, which is why it runs here and not in
            // the coroutine below.
            Glide.get(this@MySettingActivity).clearMemory()

            // The toast is shown before the background work starts, so it appears even while that
            // work is still running or if it later fails.
            Toast.makeText(this@MySettingActivity, "清除成功！", Toast.LENGTH_SHORT).show()

            // Dispatchers.IO keeps the blocking disk clear and the blocking contact query off the
            // main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                Glide.get(this@MySettingActivity).clearDiskCache()
                // The chat data stored on the device is the IM SDK's local history and sessions.
                NIMClient.getService(MsgService::class.java).run { queryRecentContactsBlock().forEach { clearChattingHistory(it.contactId, it.sessionType); deleteRecentContact(it) } }
            }
        }

        binding.feedback.setOnClickListener {
            val url = Constant.FEEDBACK_URL
            val intent = Intent(this@MySettingActivity, WebBrowserActivity::class.java)
            // Both web entries pass their URL under the "url" extra key that WebBrowserActivity reads.
            intent.putExtra("url", url)
            startActivity(intent)
        }

        binding.ivBack.setOnClickListener {
            finish()
        }

        binding.agreement.setOnClickListener{
            //用户协议与隐私政策
            val intent = Intent(this@MySettingActivity, WebBrowserActivity::class.java)
            intent.putExtra("url", Constant.Agreement)
            startActivity(intent)
        }

        binding.network.setOnClickListener{
            val intent = Intent(this@MySettingActivity, NetworkDiagnosisActivity::class.java)
            startActivity(intent)
        }
    }

    /**
     * Returns rather than throws the exception, so each lookup can use it after ?: throw;
     * getResourceName gives the full package:type/name form.
     */
    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    companion object {
        /** The mode the settings screen starts in; its row listeners read it. */
        const val initialMode = 0
    }
}
