/*
 * Displays the page named by the "url" extra in a JavaScript-enabled WebView, with a progress bar
 * and title that follow page loading and a back icon that closes the screen.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.Interlocution.R
import y4.ActivityInitWebViewBinding

class InitWebViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityInitWebViewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .keyboardEnable(false)
            .init()
        binding = ActivityInitWebViewBinding.inflate(this.layoutInflater)
        setContentView(binding.root)

        // Any setup failure is only printed, and the back button is still wired afterward; a
        // missing url leaves the WebView blank.
        try {
            val url = intent.getStringExtra("url")
            binding.webView.settings.javaScriptEnabled = true
            // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
            // handing it to an external browser.
            binding.webView.webViewClient = WebViewClient()
            binding.webView.webChromeClient = mWebChromeClient()
            if (url != null) {
                binding.webView.loadUrl(url)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.ivBack.setOnClickListener(clickListener)
    }

    /**
     * Shows the bar while loading and hides it at 100, setting the page title on every progress
     * callback; errors here, such as a null view, are silently ignored.
     */
    inner class mWebChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            try {
                if (newProgress == 100) {
                    binding.progressBar.visibility = View.GONE
                } else {
                    if (binding.progressBar.visibility == View.GONE) {
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    binding.progressBar.progress = newProgress
                }
                binding.tvTitle.text = view!!.title
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Only the back icon is handled, and it simply finishes the activity.
     */
    private val clickListener = View.OnClickListener { v ->
        when(v) {
            binding.ivBack -> {
                finish()
            }
        }
    }
}
