/*
 * Runs a network diagnosis against the API base URL as soon as the screen opens, and acts as the
 * diagnoser's listener. Log lines are appended to tvLog as they arrive. An error adds one more
 * line plus a toast, and completion opens a dialog that can copy the whole log to the clipboard.
 * Each callback returns early once the activity is finishing.
 */
package com.evlarix.Interlocution

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import com.evlarix.Interlocution.api.ApiClient
import com.evlarix.Interlocution.utils.NetworkDetection.DiagnosisListener
import com.evlarix.Interlocution.utils.NetworkDetection.NetworkDiagnoser
import com.evlarix.common.util.AppInfo
import kotlinx.android.synthetic.main.activity_network_diagnosis.*

class NetworkDiagnosisActivity : BaseActivity(), DiagnosisListener {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_diagnosis)
        startDiagnosis()
        setupListeners()
    }


    private fun startDiagnosis(){
        val diagnoser = NetworkDiagnoser(application, ApiClient.getBaseUrl(), this)
        // Version, device id and verbose output are set on the diagnoser before start() is called.
        diagnoser.version = (AppInfo.getVersionName(this))
        diagnoser.deviceId = (AppInfo.getDeviceId(this))
        diagnoser.verbose = true
        diagnoser.start()
    }


    private fun setupListeners(){
        ivBack.setOnClickListener {
            finish()
        }

    }

    override fun onDiagnosisDone(allLog: String?) {
        if (isFinishing) {
            return
        }
        AlertDialog.Builder(this).setTitle("诊断结束").setMessage("可复制诊断信息到剪切板").setCancelable(false)
                .setPositiveButton("复制") { _, _ ->
                    val content = tvLog.text.toString()
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("Label", content)
                    clipboard.primaryClip = clip
                    showToast("复制诊断信息成功!")
                }.setNegativeButton("取消", null).show()
    }

    override fun onDiagnosisError(error: Exception?) {
        if (isFinishing) {
            return
        }

        // A null error is ignored, with no log line and no toast.
        if (error != null) {
            tvLog?.append("诊断失败:" + error.message)
            showToast("诊断失败:" + error.message)
        }
    }

    override fun onDiagnosisLog(log: String?) {
        if (isFinishing) {
            return
        }

        tvLog?.append(log)
    }
}
