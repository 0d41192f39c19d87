/*
 * Shows the live output of a network diagnosis. It binds the back icon, the scroll view and the
 * result text, then runs NetworkDiagnosis in a lifecycle-bound coroutine. The diagnosis's
 * logCallback is routed to onProgress, which appends each message and scrolls to the end.
 * onProgress switches to the UI thread itself, so the callback may arrive from any thread.
 */
package com.evlarix.Interlocution.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.network.NetworkDiagnosis
import app.binding.ScrollDetailBinding
import kotlinx.coroutines.launch

class NetworkDiagnosisActivity : BaseActivity() {
    private lateinit var binding: ScrollDetailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_network_diagnosis,null,false)
        // 每个必需的子视图缺失时抛出 NullPointerException
        val iconImage = ViewBindings.findChildViewById<ImageView>(view, R.id.iv_back)
            ?: throw missingView(view, R.id.iv_back)
        val scrollView = ViewBindings.findChildViewById<ScrollView>(view, R.id.scrollView)
            ?: throw missingView(view, R.id.scrollView)
        // The title layout is only checked for presence; the lookup result is discarded and not
        // put in the binding.
        ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.title_layout)
            ?: throw missingView(view, R.id.title_layout)
        val contentText = ViewBindings.findChildViewById<TextView>(view, R.id.tv_result)
            ?: throw missingView(view, R.id.tv_result)
        // The cast fails if the layout's root is not a ConstraintLayout.
        val root = view as ConstraintLayout
        binding = ScrollDetailBinding(root, iconImage, scrollView, contentText)
        setContentView(root)

        // lifecycleScope cancels this coroutine when the activity is destroyed.
        lifecycleScope.launch {
            val diagnosis = NetworkDiagnosis(this@NetworkDiagnosisActivity)
            // The callback is set before runDiagnosis starts, so the first messages reach the
            // screen.
            diagnosis.logCallback = ::onProgress
            diagnosis.runDiagnosis()
        }

        binding.iconImage.setOnClickListener {
            finish()
        }
    }

    // 每条诊断输出追加到结果文本，并滚动到底部
    fun onProgress(message: String, progress: Float) {
        // If already on the main thread, runOnUiThread runs the block at once; otherwise it posts
        // the block.
        runOnUiThread {
            binding.contentText.append(message + "\n")
            // The post defers scrolling until after the appended text is laid out, so FOCUS_DOWN
            // reaches the new last line.
            binding.scrollView.post {
                binding.scrollView.fullScroll(ScrollView.FOCUS_DOWN)
            }
        }
    }

    private fun missingView(view: View, id: Int) =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

    companion object {
        /** The starting mode the click dispatchers read (0). */
        @JvmField
        var initialMode = 0
    }
}
