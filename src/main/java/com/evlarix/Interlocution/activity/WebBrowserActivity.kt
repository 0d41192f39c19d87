/*
 * Hosts a web page in a CustomWebView and connects it to native features: a JavaScript bridge
 * named "oiwvjsbridge", a title bar and right-hand menu that the page can restyle, a file and
 * photo chooser, geolocation prompts, image-store observers that offer a share shortcut, and share
 * dialog results. onCreate builds the web view first, then looks up the views, applies any launch
 * full-screen mode, configures settings and clients, picks the start URL from the intent "style"
 * extra, and loads it. Bridge methods register a Callback through registerCallback, change views
 * only by posting to the main-looper handler or runOnUiThread, and report back through
 * dispatchResult, with 0 on success paths and 1 on failure paths. The menu list and style, the
 * custom title, the page title and the pending chooser callback are state shared across these
 * paths.
 */
package com.evlarix.Interlocution.activity

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.facebook.internal.CallbackManagerImpl
import com.facebook.share.widget.ShareDialog
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.view.CustomWebView
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.DialogUtils
import com.evlarix.Interlocution.utils.StatusBarUtils
import com.evlarix.Interlocution.utils.WebUrls
import com.umeng.analytics.MobclickAgent

import app.lifecycle.callbacks.ColorCompat

import com.bumptech.glide.Glide
import facebook.CallbackHolder
import share.ShareCallbackAdapter
import media.MediaObserverHelper
import permission.PermissionHelper2
import permission.PermissionList

import java.net.URI
import java.net.URLEncoder

import org.json.JSONException
import org.json.JSONObject

/**
 * Inherits the webView field, pageUrl, openedUrl and the bridge helpers (registerCallback,
 * getParams, parseUrlJson, getCallbackName, dispatchResult) from BaseJSActivity.
 */
class WebBrowserActivity : BaseJSActivity() {
    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    val tag = "WebBrowserActivity"

    /**
     * Hidden when loading reaches 100 or hideProgress is set; its top margin is moved by each
     * full-screen mode.
     */
    lateinit var progressBar: ProgressBar //标题进度条

    lateinit var actionImage: ImageView

    lateinit var actionText: TextView

    lateinit var actionLayout: FrameLayout

    lateinit var titleText: TextView

    lateinit var gapView: View

    lateinit var titleLayout: RelativeLayout

    lateinit var titleImage: ImageView

    /**
     * Nullable; a menu item click dismisses it only when it is non-null and showing.
     */
    @JvmField var popupWindow: PopupWindow? = null

    lateinit var topMenuLayout: LinearLayout

    /**
     * Filled from the launch intent's JSON "title" when present; otherwise onPageFinished copies
     * the document title once, while it is still blank.
     */
    var pageTitle: String? = null //网页title

    /**
     * Pending chooser result from onShowFileChooser. onActivityResult answers it once and clears
     * it; a new chooser request first answers an old one with null.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null // 本地照片回调
    /**
     * Delivered as the chooser result when the returned intent carries no data URI; cleared after
     * every delivery.
     */
    @JvmField var cameraImageUri: Uri? = null

    /**
     * Released in onDestroy.
     */
    var mediaObserverHelper: MediaObserverHelper? = null // 图片观察者

    companion object {
        /**
         * Value meaning "leave the title bar as is": a fullScreenType extra or JSON fullScreen
         * equal to it sends no full-screen message.
         */
        const val DEFAULT_STYLE = 0

        @JvmStatic
        fun getBaseUrl(url: String?): String {
            if (CommonUtils.isBlank(url)) {
                return ""
            }
            val uri = URI.create(url)
            val uri1 = Uri.parse(url)
            val sb = StringBuilder()
            sb.append(uri1.scheme).append("://").append(uri1.host)
            if (uri1.port != -1) {
                sb.append(":").append(uri1.port)
            }
            if (CommonUtils.isNotBlank(uri1.path)) {
                sb.append(uri1.path)
            }
            sb.append("?")
            if (CommonUtils.isNotBlank(uri1.fragment)) {
                sb.append("#").append(uri1.fragment)
            }
            return sb.toString()
        }
    }

    /**
     * One title-bar menu entry built by setMenu or setMenu2; when clicked, javascript wins over
     * uri.
     */
    class MenuItem2 {
        @JvmField var label: String? = null // 按钮名称
        @JvmField var javascript: String? = null //方法名
        @JvmField var uri: String? = null // 可以跳转其他场景
        @JvmField var icon: String? = null // 按钮icon
    }

    /**
     * Cleared and refilled by each setMenu or setMenu2 call, then shown through refreshMenu.
     */
    @JvmField val menuItems: MutableList<MenuItem2> = mutableListOf() //菜单选项
    /**
     * Set false by setMenu and true by setMenu2; refreshMenu also uses it to pick which callback
     * name gets a failure result.
     */
    @JvmField var isMenuStyle2: Boolean = false //设置菜单的版本
    /**
     * Runs on the main looper so calls that arrive from the page can change views. Only what == 6
     * is handled: arg1 carries the mode and arg2 the result code passed on to dispatchResult.
     */
    val handler: Handler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Mode 1 hides the title bar and gap and puts the progress bar at the very top;
                // unlike modes 0 and 2 it leaves isFullScreen and the menu untouched.
                6 -> {
                    val fullScreenCallbackName = getCallbackName("fullScreen")
                    val mode = msg.arg1
                    if (mode == 1) {//全屏模式一
                        titleLayout.visibility = View.GONE
                        gapView.visibility = View.GONE
                        val params =
                            progressBar.layoutParams as FrameLayout.LayoutParams
                        params.topMargin = 0
                    } else if (mode == 0) {//白色的顶部标题栏
                        isFullScreen = false
                        titleLayout.visibility = View.VISIBLE
                        gapView.visibility = View.VISIBLE
                        val params =
                            progressBar.layoutParams as FrameLayout.LayoutParams
                        // Progress bar sits just below the white title bar, using the bar's
                        // current measured height.
                        params.topMargin = titleLayout.height
                        titleLayout.setBackgroundResource(R.drawable.actionbar_bg)
                        titleText.setTextColor(ColorCompat.getColor(this@WebBrowserActivity, R.color.dark))
                        refreshMenu()
                        findViewById<ImageView>(R.id.backIv).setBackgroundResource(R.drawable.icon_back)
                    } else if (mode == 2) {//透明的顶部标题栏
                        isFullScreen = true
                        gapView.visibility = View.GONE
                        titleLayout.visibility = View.VISIBLE
                        val params =
                            progressBar.layoutParams as FrameLayout.LayoutParams
                        // The translucent bar overlays the page with no gap view, so the progress
                        // bar is pushed down a fixed 48dp instead.
                        params.topMargin = AppUtils.dpToPx(application, 48f)
                        // Clears the drawable set by mode 0 before applying the translucent black
                        // colour.
                        titleLayout.setBackgroundResource(0)
                        titleLayout.setBackgroundColor(Color.parseColor("#80000000"))
                        titleText.setTextColor(Color.WHITE)
                        refreshMenu()
                        findViewById<ImageView>(R.id.backIv).setBackgroundResource(R.drawable.icon_back_white)
                    }
                    // Any other mode value, e.g. 3, changes no views but still replies with that
                    // mode.
                    val r = JSONObject()
                    try {
                        r.put("mode", mode)
                    } catch (e1: JSONException) {
                        e1.printStackTrace()
                    }
                    // arg2 is 0 from onCreate and from a parsed fullScreen call, 1 when fullScreen
                    // could not read its parameters.
                    dispatchResult(r, fullScreenCallbackName, msg.arg2)
                }
            }
        }
    }

    /**
     * Click on a menu entry: a non-blank javascript value is run as "javascript:oibridge.<value>"
     * (e.g. "share()" becomes "javascript:oibridge.share()"); otherwise a non-blank uri goes to
     * AppUtils.openUri. With both blank it only dismisses the popup.
     */
    inner class MenuItemClickListener(val menuItem: MenuItem2) : View.OnClickListener {
        override fun onClick(v: View?) {
            val uri: String? = menuItem.uri
            val js: String? = menuItem.javascript
            if (CommonUtils.isNotBlank(js)) {
                webView?.loadUrl("javascript:oibridge.$js")
            } else if (CommonUtils.isNotBlank(uri)) {
                AppUtils.openUri(this@WebBrowserActivity, uri!!)
            }
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }
    }


    /**
     * Set true only by mode 2 and false only by mode 0; mode 1 leaves it unchanged.
     */
    @JvmField var isFullScreen = false
    /**
     * Starts from the "hideProgress" extra and can be replaced by the launch JSON's hideProgress
     * (1 means true); when true, onProgressChanged keeps the bar hidden.
     */
    var hideProgress = false
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(data: Bundle?) {
        super.onCreate(data)
        setContentView(R.layout.useragreement)
        StatusBarUtils.setStatusBarDarkIconByRom(this.window, false)
        hideProgress = intent.getBooleanExtra("hideProgress", false)
        //先设置webView，后设置其他控件
        try {
            // Tries the activity context first and retries with the application context if
            // construction throws; if both throw, webView stays null.
            webView = CustomWebView(this)
        } catch (t: Throwable) {
            t.printStackTrace()
            try {
                webView = CustomWebView(applicationContext)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        // Returns before any view lookup, so the lateinit views stay unset; onDestroy's access to
        // mediaObserverHelper then throws and is caught there.
        if (webView == null) {
            Toast.makeText(this, "WebView初始化失败，请检查系统WebView设置", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        webView.layoutParams = params
        webView.setBackgroundColor(
            ColorCompat.getColor(
                this, R.color.white
            )
        )

        // 加入到内容布局中
        val contentLayout = findViewById<ViewGroup>(R.id.ll_content)
        // Becomes the only page surface, filling ll_content.
        contentLayout.addView(webView)

        titleText = findViewById(R.id.titleTv)
        progressBar = findViewById(R.id.progress)
        actionLayout = findViewById(R.id.actionLayout)
        actionText = findViewById(R.id.actionLayoutWord)
        topMenuLayout = findViewById(R.id.topMenuLinearLyout)
        actionImage = findViewById(R.id.actionLayoutImg)
        titleLayout = findViewById(R.id.titleLayout)
        titleImage = findViewById(R.id.titleImg)
        gapView = findViewById(R.id.gapView)

        //按传入的类型进行全屏
        val fullScreenType = intent.getIntExtra("fullScreenType", DEFAULT_STYLE)
        // The views above must be looked up first because the handler touches them. sendMessage
        // queues the message, so it runs after onCreate returns, with arg2 0 as the result code.
        if (fullScreenType != DEFAULT_STYLE) {
            val msg = handler.obtainMessage()
            msg.arg2 = 0
            msg.arg1 = fullScreenType
            msg.what = 6
            handler.sendMessage(msg)
        }


        // Settings for the page: images, viewport and zoom, cookies, DOM storage and database,
        // JavaScript, and geolocation.
        val s = webView.settings
        s.loadsImagesAutomatically = true  // 支持自动加载图片
        s.useWideViewPort = true // 支持viewport
        s.loadWithOverviewMode = true // 缩放至屏幕的大小
        s.saveFormData = true
        CookieManager.getInstance().setAcceptCookie(true) // 支持cookie
        s.setSupportZoom(true)
        s.setSupportMultipleWindows(false)  // 不支持多窗口
        webView.isLongClickable = true // 支持长按操作
        webView.setScrollbarFadingEnabled(true) // 滚动条自动淡出
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY //滚动条风格，为0指滚动条不占用空间，直接覆盖在网页上
        s.databaseEnabled = true
        s.domStorageEnabled = true
        // Every load bypasses the HTTP cache.
        s.cacheMode = WebSettings.LOAD_NO_CACHE
        val ua = s.userAgentString
        // Appends the app's agent after a space, e.g. "<system agent> <AppInfo agent>".
        s.userAgentString = "$ua ${AppInfo.getUserAgent()}"//添加User-Agent
        s.databaseEnabled = true
        s.javaScriptEnabled = true
        s.javaScriptCanOpenWindowsAutomatically = true
        // Private app directory handed to the geolocation database setting below; any exception
        // there is ignored and geolocation stays enabled.
        val dir = this.applicationContext.getDir("database", MODE_PRIVATE).path
        s.setGeolocationEnabled(true)
        try {
            s.setGeolocationDatabasePath(dir)
        } catch (ignore: Exception) {
        }
        s.domStorageEnabled = true
        // Only methods marked @JavascriptInterface on this activity are callable from the page.
        webView.addJavascriptInterface(this, "oiwvjsbridge") //向原声添加js交互源码(供网页调用)

        webView.webChromeClient = mWebChromeClient()

        webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(
                view: WebView?, url: String?, favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
                // Records each navigation start; a null URL becomes "".
                pageUrl = url ?: ""
            }


            // Always returns true, so the WebView never follows a link by itself. http and https
            // links are reloaded with the current page as Referer. The two payment schemes go to
            // an external app, which closes this screen, or show a toast if no app handles them.
            // Any other URL is opened through AppUtils.openUri when it contains "birthdayplus:",
            // else as ACTION_VIEW limited to this app's package.
            override fun shouldOverrideUrlLoading(
                view: WebView,
                url: String
            ): Boolean {
                if (url.startsWith("http")) {
                    val map: MutableMap<String, String?> = HashMap()
                    map["Referer"] = view.url
                    view.loadUrl(url, map)
                } else if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://")) {
                    val IntentUri: Uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, IntentUri)
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                        finish()
                    } else {
                        Toast.makeText(this@WebBrowserActivity, "請安裝對應的應用程序", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    try {
                        val i = Intent()
                        i.action = Intent.ACTION_VIEW
                        // Limits the view intent to activities in this app; if none matches, the
                        // exception is swallowed and the link does nothing.
                        i.setPackage(packageName)
                        // Matches anywhere in the URL, not just as a prefix.
                        if (url.contains("birthdayplus:")) {
                            AppUtils.openUri(this@WebBrowserActivity, url)
                            return true
                        }
                        i.data = Uri.parse(url)
                        startActivity(i)
                    } catch (ignore: Exception) {
                    }
                }
                return true
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                // Keeps a title supplied by the launch JSON.
                if (CommonUtils.isBlank(pageTitle)) {
                    pageTitle = view.title
                }
            }

            @SuppressLint("WebViewClientOnReceivedSslError")
            override fun onReceivedSslError(
                view: WebView,
                handler: SslErrorHandler,
                error: SslError
            ) {
                DialogUtils.showFullChoiceDialog(
                    this@WebBrowserActivity,
                    "",
                    "是否忽略SSL错误，继续访问网页",
                    "继续",
                    // 继续
                    { handler.cancel() },
                    "取消",
                    { handler.cancel() }
                )
            }
        }
        val intent = intent
        val extra: String?
        val style = intent.getIntExtra("style", 4)
        extra = when (style) {
            3 -> {
                intent.getStringExtra("extra")
            }
            5 -> {
                WebUrls.documentPreviewUrl2
            }
            4 -> {
                // A non-blank extraR wins over any "r" from the data URI or its JSON.
                val r = getIntent().getStringExtra("extraR")
                var url = intent.getStringExtra("url")
                // Runs only when the activity was started with a data URI whose "intent" query
                // parameter holds JSON.
                getIntent().data?.let { uri ->
                    try {
                        val json = uri.getQueryParameter("intent")
                        var r2: String? = uri.getQueryParameter("r")
                        if (CommonUtils.isNotBlank(json)) {
                            val data = JSONObject(json)

                            pageTitle = data.optString("title")
                            val desc = data.optString("desc")
                            val imgUrl = data.optString("imgUrl")
                            val thumbUrl = data.optString("thumbUrl")
                            hideProgress = data.optInt("hideProgress") == 1
                            // The JSON's "r" replaces the data URI's "r" query parameter.
                            val rtemp = data.optString("r")
                            if (CommonUtils.isNotBlank(rtemp)) {
                                r2 = rtemp
                            }
                            // The JSON url replaces the "url" extra, and a missing key gives "".
                            url = data.optString("url")
                            if (CommonUtils.isNotBlank(r)) {
                                r2 = URLEncoder.encode(r, "utf-8")
                                url = appendR(url, r2)
                            } else {
                                if (CommonUtils.isNotBlank(r2)) {
                                    r2 = URLEncoder.encode(r2, "utf-8")
                                    url = appendR(url, r2)
                                }
                            }
                            // Reuses the bridge entry point with a JSON string holding only the
                            // mode.
                            val fullScreenMode = data.optInt("fullScreen")
                            if (fullScreenMode != DEFAULT_STYLE) {
                                val json1 = JSONObject()
                                json1.put("mode", fullScreenMode)
                                fullScreen(json1.toString())
                            }
                        }
                        val event = uri.getQueryParameter("event")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
                url
            }
            0 -> {
                WebUrls.documentPreviewUrl1
            }
            else -> {
                ""
            }
        }
        pageUrl = extra ?: ""
        // openedUrl is set only for launches without a data URI.
        if (intent.data == null) openedUrl = pageUrl
        webView.loadUrl(extra)
        findViewById<View>(R.id.homeBack).setOnClickListener(
            ActivityClickDispatcher(
                this, 21
            )
        )

        //监听系统图片库变化
        MediaObserverHelper.reset()
        // Watches the internal and external image stores from now on, with startTime and an empty
        // path cache; each observer is registered for its URI alone, without descendants.
        val helper = MediaObserverHelper(this)
        mediaObserverHelper = helper
        MediaObserverHelper.reset()
        helper.cachedPaths.clear()
        helper.startTime = System.currentTimeMillis()
        val internalUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI
        val observerHandler = helper.handler
        helper.internalObserver = helper.MediaContentObserver(internalUri, observerHandler)
        val externalUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        helper.externalObserver = helper.MediaContentObserver(externalUri, observerHandler)
        val observerContext = helper.context
        observerContext.contentResolver.registerContentObserver(internalUri, false, helper.internalObserver)
        observerContext.contentResolver.registerContentObserver(externalUri, false, helper.externalObserver)
        val shareImg = findViewById<ImageView>(R.id.shareImg)
        // For each path the helper reports: show the thumbnail strip, schedule MenuRefresher(this,
        // 1) after 3 s, and on tap open ShareWithQrActivity with the path and hide the strip.
        mediaObserverHelper!!.callback = { path ->
            findViewById<View>(R.id.shareImgLayout).visibility = View.VISIBLE
            Glide.with(this).load(path).into(shareImg)
            handler.postDelayed(MenuRefresher(this, 1), 3000)
            findViewById<View>(R.id.shareImgLayout).setOnClickListener {
                startActivity(Intent(this, ShareWithQrActivity::class.java).putExtra("img", path))
                it.visibility = View.GONE
            }
        }

        //分享
        val callbackHolder = CallbackHolder.getInstance()
        val shareListener = WebBrowserPermissionHolder(this@WebBrowserActivity)
        // Replaces the shared callback manager on each onCreate; onActivityResult forwards results
        // to whichever manager is current.
        CallbackHolder.callbackManager = CallbackManagerImpl()
        val dialog = ShareDialog(this)
        callbackHolder.shareDialog = dialog
        dialog.registerCallback(CallbackHolder.callbackManager!!, ShareCallbackAdapter(shareListener))
    }

    /**
     * 销毁回调
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            // Also covers the early-return case, where the helper was never created.
            mediaObserverHelper!!.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停时
     */
    override fun onPause() {
        super.onPause()
        if (webView != null) {
            webView.onPause()
        }
        // Pairs with onPageStart in onResume.
        MobclickAgent.onPageEnd(tag) //统计页面
    }

    /**
     * 恢复时
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(tag) //统计页面
        if (webView != null) {
            webView.onResume()
        }
    }

    private fun appendR(url: String?, r: String?): String? {
        if (CommonUtils.isBlank(url)) {
            return url
        }
        val uri = Uri.parse(url)
        val query = uri.encodedQuery
        val newQuery = if (query.isNullOrEmpty()) "r=$r" else "$query&r=$r"
        return uri.buildUpon().encodedQuery(newQuery).build().toString()
    }

    /**
     * Redraws the menu on the main thread via MenuRefresher(this, 0); if posting throws, the
     * current menu style's callback gets 1.
     */
    fun refreshMenu() {
        try {
            handler.post(MenuRefresher(this, 0))
        } catch (e: Exception) {
            e.printStackTrace()
            dispatchResult(
                null,
                getCallbackName(if (isMenuStyle2) "setMenu2" else "setMenu"),
                1
            )
        }
    }

    @JavascriptInterface
    fun fullScreen(json: String?) {
        registerCallback(parseUrlJson(json), "fullScreen", object : Callback {
            override fun onComplete() {
                val msg = handler.obtainMessage()
                msg.what = 6
                try {
                    msg.arg2 = 0
                    msg.arg1 = getParams(json).optInt("mode")
                    handler.sendMessage(msg)
                } catch (e: Exception) {
                    e.printStackTrace()
                    msg.arg2 = 1
                    handler.sendMessage(msg)
                    return
                }
            }
        })
    }

    /**
     * Share results go to the callback manager first; then any chooser result is delivered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        //分享回调
        CallbackHolder.getInstance()
        CallbackHolder.callbackManager?.onActivityResult(requestCode, resultCode, data)

        //选择图片回调
        if (requestCode == 2 || requestCode == 4 || requestCode == 3) {
            if (filePathCallback != null) {
                var results: Array<Uri>? = null
                // A cancelled or failed pick still delivers null, so the WebView can open another
                // chooser later.
                if (resultCode == RESULT_OK) {
                    // No data URI is treated as a camera capture, using cameraImageUri when it is
                    // set.
                    if (data == null || data.data == null) {
                        cameraImageUri?.let { uri ->
                            results = arrayOf(uri)
                        }
                    } else {
                        val dataUri = data.data
                        if (dataUri != null) {
                            results = arrayOf(dataUri)
                        } else {
                            data.clipData?.let { clipData ->
                                results = Array(clipData.itemCount) { clipData.getItemAt(it).uri }
                            }
                        }
                    }
                }
                // Answers exactly once, then clears both fields so a later result with the same
                // code is ignored.
                filePathCallback!!.onReceiveValue(results)
                filePathCallback = null
                cameraImageUri = null
            }
        }
    }

    /**
     * Steps back through page history while possible, else closes; the press is always consumed.
     */
    override fun handleBackPressed(): Boolean {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
        return true
    }

    inner class mWebChromeClient : WebChromeClient() {


        override fun onProgressChanged(view: WebView, progress: Int) {
            super.onProgressChanged(view, progress)
            // hideProgress keeps the bar hidden at every progress value.
            if (progress == 100 || hideProgress) { //加载完毕隐藏进度条
                progressBar.visibility = View.GONE
            } else {
                if (progressBar.visibility == View.GONE) { //开始加载显示进度条
                    progressBar.visibility = View.VISIBLE
                }
                progressBar.progress = progress //设置进度
            }
            // A title set through setTitle takes precedence; the document title is shown only when
            // none is set and loading is complete.
            if (CommonUtils.isBlank(customTitle) && progress == 100) {
                titleText.text = view.title
            }
        }

        /**
         * 地理位置
         */
        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // retain is false, so the answer is not remembered and each request asks again;
            // cancelling the dialog counts as a denial.
            android.app.AlertDialog.Builder(this@WebBrowserActivity)
                .setMessage("$origin 请求获取您的位置")
                .setPositiveButton(android.R.string.ok) { _, _ -> callback.invoke(origin, true, false) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> callback.invoke(origin, false, false) }
                .setOnCancelListener { callback.invoke(origin, false, false) }
                .show()
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        /**
         * Any accept type starting with "image/" goes through the camera permission request. Other
         * or missing types still open an image picker with request code 4. Returning true means
         * the result comes later, through onActivityResult.
         */
        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            this@WebBrowserActivity.filePathCallback?.onReceiveValue(null)
            this@WebBrowserActivity.filePathCallback = filePathCallback
            val acceptTypes = fileChooserParams?.acceptTypes
            var allImages = false
            if (acceptTypes != null) {
                for (acceptType in acceptTypes) {
                    if ("image/*" == acceptType || acceptType.startsWith("image/")) {
                        allImages = true
                        break
                    }
                }
            }
            if (allImages) {
                PermissionHelper2.request(
                    this@WebBrowserActivity,
                    PermissionList.CAMERA_PERS,
                    //权限回调
                    WebCameraPermissionCallback(this@WebBrowserActivity)
                )
                return true
            }
            val i = Intent()
            // API 33 and above use the system photo picker; older versions use a GET_CONTENT
            // chooser limited to images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                i.action = MediaStore.ACTION_PICK_IMAGES
                startActivityForResult(i, 4)
            } else {
                i.type = "image/*"
                i.action = Intent.ACTION_GET_CONTENT
                startActivityForResult(
                    Intent.createChooser(i, "选择图片"),
                    4
                )
            }
            return true
        }
    }

    @JavascriptInterface
    fun setMenu(json: String?) { //固定格式，setMenu() ：设置右上角菜单按钮
        // Expects {"params":[{"label":..,"javascript":..,"uri":..,"icon":..}]}; one object gives
        // one menu item. A missing params array throws and reports 1.
        registerCallback(parseUrlJson(json), "setMenu", object : Callback {
            override fun onComplete() {
                // Style and list are reset before parsing, so a failed call leaves an empty
                // style-1 menu.
                isMenuStyle2 = false
                menuItems.clear()
                try {
                    val params = parseUrlJson(json).optJSONArray("params")
                    val count = params.length()
                    for (i in 0 until count) {
                        val cur = params.optJSONObject(i)
                        val menuItem = MenuItem2()
                        menuItem.label = cur.optString("label")
                        menuItem.javascript = cur.optString("javascript")
                        menuItem.uri = cur.optString("uri")
                        menuItem.icon = cur.optString("icon")
                        cur.optString("r")
                        menuItems.add(menuItem)
                    }
                    // An empty array reports 1 and skips the redraw.
                    if (menuItems.isEmpty()) {
                        dispatchResult(null, getCallbackName("setMenu"), 1)
                        return
                    }
                    refreshMenu()
                } catch (e: Exception) {
                    dispatchResult(null, getCallbackName("setMenu"), 1)
                    return
                }
            }
        })
    }

    /**打开指定包名的APP
     * @param json (webView中传递的字符串，内容是packageName)
     */
    @JavascriptInterface
    fun openAppByName(json: String?) {
        // Launches the first launcher activity of the named package and reports 0. A blank name,
        // an uninstalled package or a package with no launcher activity reports 1.
        registerCallback(parseUrlJson(json), "openAppByName", object : Callback {
            override fun onComplete() {
                val params = getParams(json)
                val packageName = params.optString("packageName")
                if (CommonUtils.isNotBlank(packageName)) {
                    var info: PackageInfo? = null
                    try {
                        info = packageManager.getPackageInfo(packageName, 0)
                    } catch (e: PackageManager.NameNotFoundException) {
                        e.printStackTrace()
                    }
                    if (info != null) {
                        val category = Intent.CATEGORY_LAUNCHER
                        val action = Intent.ACTION_MAIN
                        val selector = Intent(action, /* data = */ null)
                        selector.addCategory(category)
                        selector.setPackage(info.packageName)
                        val resolveInfo = packageManager
                            .queryIntentActivities(
                                selector,
                                0
                            )
                        val resolveInfoIterator = resolveInfo.iterator()
                        if (resolveInfoIterator.hasNext()) {
                            val resolveInfo1 = resolveInfoIterator.next()
                            if (resolveInfo1 != null) {
                                val packageName1 = resolveInfo1.activityInfo.packageName
                                val className = resolveInfo1.activityInfo.name
                                val intent = Intent(Intent.ACTION_MAIN)
                                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                                val comp = ComponentName(packageName1, className)
                                intent.component = comp
                                startActivity(intent)
                                dispatchResult(null, getCallbackName("openAppByName"), 0)
                                return
                            }
                        }
                    }
                } else {
                    dispatchResult(null, getCallbackName("openAppByName"), 1)
                    return
                }
                dispatchResult(null, getCallbackName("openAppByName"), 1)
            }
        })
    }

    @JavascriptInterface
    fun setMenu2(json: String?) { //固定格式，setMenu() : 设置右上角菜单按钮
        // Same parsing and failure rules as setMenu, but marks style 2 and answers on the setMenu2
        // callback.
        registerCallback(parseUrlJson(json), "setMenu2", object : Callback {
            override fun onComplete() {
                isMenuStyle2 = true
                menuItems.clear()
                try {
                    val params = parseUrlJson(json).optJSONArray("params")
                    val count = params.length()
                    for (i in 0 until count) {
                        val cur = params.optJSONObject(i)
                        val menuItem = MenuItem2()
                        menuItem.label = cur.optString("label")
                        menuItem.javascript = cur.optString("javascript")
                        menuItem.uri = cur.optString("uri")
                        menuItem.icon = cur.optString("icon")
                        cur.optString("r")
                        menuItems.add(menuItem)
                    }
                    if (menuItems.isEmpty()) {
                        dispatchResult(null, getCallbackName("setMenu2"), 1)
                        return
                    }
                    refreshMenu()
                } catch (e: Exception) {
                    dispatchResult(null, getCallbackName("setMenu2"), 1)
                    return
                }
            }
        })
    }

    @JavascriptInterface
    fun setImageTitle(url: String?) {
        Log.e("webview", "setImageTitle: $url")
        if (CommonUtils.isBlank(url)) {
            return
        }
        runOnUiThread {
            titleImage.visibility = View.VISIBLE
            Glide.with(this).load(url).into(titleImage)
        }
    }

    /**
     * Empty until setTitle succeeds; while empty, onProgressChanged shows the document title.
     */
    var customTitle: String = ""
    /**
     * 用于自定义标题
     * @param json
     */
    @JavascriptInterface
    fun setTitle(json: String?) {
        // A non-blank "title" param replaces the bar text and reports 0; otherwise the text is
        // unchanged and 1 is reported.
        registerCallback(parseUrlJson(json), "setTitle", object : Callback {
            override fun onComplete() {
                val data = getParams(json)
                val title = data.optString("title")
                if (CommonUtils.isNotBlank(title)) {
                    customTitle = title
                    titleText.text = customTitle
                    dispatchResult(null, getCallbackName("setTitle"), 0)
                } else {
                    dispatchResult(null, getCallbackName("setTitle"), 1)
                }
            }
        })
    }

    /**
     * Shows a fixed toast; the error text passed in is not displayed.
     */
    override fun showShareParamError(error: String?) {
        Toast.makeText(applicationContext, "分享参数不对", Toast.LENGTH_SHORT).show()
    }

}
