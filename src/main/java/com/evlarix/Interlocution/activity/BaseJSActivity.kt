/*
 * Connects a WebView page to native features through methods marked with JavascriptInterface. Most
 * of them wrap their work in registerCallback with the parsed JSON request, and report back
 * through dispatchResult using the callback name from getCallbackName, code 0 for success and 1
 * for failure. doShare creates a new shareHelper, routes the share to Facebook, LINE or the share
 * dialog in dispatchShare, and onActivityResult forwards results to that same helper. onResume
 * pushes a lifecycle event to the page, and onDestroy tears the WebView down and clears the
 * reference.
 */
package com.evlarix.Interlocution.activity

import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.ShareEntity
import com.evlarix.Interlocution.utils.AppInfo
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.CryptoUtils
import com.evlarix.Interlocution.utils.LoginSessionUtils
import com.evlarix.Interlocution.utils.ShareDialogHelper
import com.evlarix.Interlocution.utils.AppPrefs
import com.evlarix.Interlocution.utils.PrefsManager
import com.evlarix.Interlocution.utils.setString
import facebook.CallbackHolder
import app.feature.LineShare
import org.json.JSONException
import org.json.JSONObject

open class BaseJSActivity : JavaScriptToolsActivity() {
    /**
     * Replaced on each doShare call. It is null until the first share, so dispatchShare depends on
     * doShare having set it first.
     */
    var shareHelper: ShareDialogHelper? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops and blanks the page before detaching and destroying it, so the view leaves its
        // parent before destroy runs. Any error during teardown is ignored, so the reference below
        // is always cleared.
        if (webView != null) {
            try {
                webView!!.stopLoading()
                webView!!.loadUrl("about:blank")
                webView!!.clearHistory()
                webView!!.clearCache(true)
                val parent = webView!!.parent
                if (parent is ViewGroup) {
                    parent.removeView(webView)
                }
                webView!!.removeAllViews()
                webView!!.destroy()
            } catch (e: Throwable) {
            }

            webView = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Only the inner ret object, {"method":"onResume"}, reaches the page, under the
        // onLifeCycle callback name with code 0.
        val result = JSONObject()
        try {
            result.put("errCode", 0)
            val ret = JSONObject()
            ret.put("method", "onResume")
            result.put("ret", ret)
            dispatchResult(ret, getCallbackName("onLifeCycle"), 0)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing happens if the activity is already finishing.
     */
    fun dispatchShare(entity: ShareEntity) {
        if (isFinishing) {
            return
        }
        val type = entity.type
        // 把 "weixin|qq|..." 形式的渠道串转换成分享平台编号
        val channels: IntArray
        if (CommonUtils.isBlank(type)) {
            channels = IntArray(0)
        } else {
            val list = ArrayList<Int>()
            // Trailing empty segments are dropped, so "qq|weibo|" yields [2, 4]. An empty segment
            // in the middle falls to the else branch.
            for (s in type.split("|").dropLastWhile { it.isEmpty() }) {
                when (s) {
                    "weixin" -> list.add(1)
                    "weixin_timeline" -> list.add(0)
                    "qq" -> list.add(2)
                    "qzone" -> list.add(10)
                    "weibo" -> list.add(4)
                    "txweibo" -> list.add(-1)
                    "renren" -> list.add(3)
                    "sms" -> list.add(9)
                    else -> if (!list.contains(-1)) {
                        list.add(-1)
                    }
                }
            }
            channels = IntArray(list.size)
            for (i in list.indices) {
                channels[i] = list[i]
            }
        }
        // A blank or missing type falls back to the helper's own shareChannels list.
        if (channels.isEmpty()) {
            shareHelper!!.showShareDialog(this, entity, shareHelper!!.shareChannels, IntArray(0))
        } else {
            shareHelper!!.showShareDialog(this, entity, channels, IntArray(0))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (shareHelper != null) {
            shareHelper!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Reports, for each name in the params array, 1 if it appears in R.array.jsMethods and 0
     * otherwise. For example, ["getUser","x"] gives {"getUser":1,"x":0} when only getUser is
     * listed. A missing params array yields an empty object.
     */
    @JavascriptInterface
    open fun checkApi(json: String) {
        registerCallback(parseUrlJson(json), "checkApi") {
            try {
                val params = parseUrlJson(json).optJSONArray("params")
                val result = JSONObject()
                val methods = resources.getStringArray(R.array.jsMethods)
                if (params != null) {
                    for (i in 0 until params.length()) {
                        val api = params.optString(i)
                        var exists = false
                        for (m in methods) {
                            if (m == api) {
                                exists = true
                                break
                            }
                        }
                        result.put(api, if (exists) 1 else 0)
                    }
                }
                dispatchResult(result, getCallbackName("checkApi"), 0)
            } catch (e: Exception) {
                dispatchResult(null, getCallbackName("checkApi"), 1)
            }
        }
    }

    @JavascriptInterface
    open fun closeWeb(json: String) {
        // The activity always finishes with RESULT_OK, even when the params are malformed. In that
        // case the intent is simply left without extras.
        val intent = Intent()
        try {
            val params = getParams(json)
            if (params.has("IdCardCertify")) {
                val idData = params.optJSONObject("IdCardCertify")
                // resultCode defaults to 0 and gender defaults to -1 when the page omits them.
                intent.putExtra("resultCode", idData.optInt("resultCode", 0))
                intent.putExtra("errorMsg", idData.optString("errorMsg"))
                if (idData.has("info")) {
                    val info = idData.optJSONObject("info")
                    val name = info.optString("name")
                    val gender = info.optInt("gender", -1)
                    intent.putExtra("name", name)
                    intent.putExtra("gender", gender)
                }
            }
            if (params.has("payResult")) {
                val idData = params.optJSONObject("payResult")
                LogUtil.e("webxwq", idData.toString())
                // Only resultCode 1 counts as success. Any other value, or an absent one, stores
                // the fail marker under the "paypal" key.
                if (idData.optInt("resultCode") == 1) {
                    setString("paypal", "paypal_success")
                } else {
                    setString("paypal", "paypal_fail")
                }
            }
        } catch (e: Exception) {
        }

        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * 通过本应用内处理 VIEW 的页面打开参数中的 url。
     */
    @JavascriptInterface
    open fun openSysWeb(json: String) {
        registerCallback(parseUrlJson(json), "openSysWeb") {
            try {
                val url = getParams(json).optString("url")
                if (CommonUtils.isNotBlank(url)) {
                    val intent = Intent()
                    // Setting the package limits the VIEW intent to activities inside this app. A
                    // blank url starts nothing but still reports success. A failed start reports
                    // code 1.
                    intent.`package` = packageName
                    intent.action = Intent.ACTION_VIEW
                    val content_url = Uri.parse(url)
                    intent.data = content_url
                    startActivity(intent)
                }
                dispatchResult(null, getCallbackName("openSysWeb"), 0)
            } catch (e: Exception) {
                dispatchResult(null, getCallbackName("openSysWeb"), 1)
            }
        }
    }

    @JavascriptInterface
    open fun getUser(json: String) {
        registerCallback(parseUrlJson(json), "getUser") {
            val userInfo = AppPrefs.getUserAccountInfo(this)
            var result: JSONObject? = null
            try {
                result = JSONObject()
                result.put("uid", "" + userInfo.uid)
                // The token is never sent raw. Instead the page gets md5Salted of the uid string
                // followed by the token.
                result.put("tok", CryptoUtils.md5Salted("" + userInfo.uid + userInfo.token))
                result.put("udid", AppInfo.getUdid(applicationContext))
                val entity = PrefsManager.getCityEntity()
                // cityId is added only when the stored city code is nonzero.
                if (entity.code != 0) {
                    result.put("cityId", "" + entity.code)
                }
                dispatchResult(result, getCallbackName("getUser"), 0)
            } catch (e: Exception) {
                dispatchResult(null, getCallbackName("getUser"), 1)
            }
        }
    }

    @JavascriptInterface
    open fun getAppConfig(json: String) {
        registerCallback(parseUrlJson(json), "getAppConfig") {
            val key = AppInfo.getAppKey(this@BaseJSActivity)
            val udid = AppInfo.getUdid(applicationContext)
            val result = JSONObject()
            try {
                result.put("app_key", key)
                result.put("app_udid", udid)
                result.put("app_name", getString(R.string.app_name))
                result.put("app_schema", getString(R.string.scheme))
                result.put("app_apiver", 61)
                result.put("app_local", "zh_CN")
                dispatchResult(result, getCallbackName("getAppConfig"), 0)
            } catch (e: Exception) {
                dispatchResult(null, getCallbackName("getAppConfig"), 1)
            }
        }
    }

    @JavascriptInterface
    open fun signOut(json: String) {
        // Sends no result back to the page. It clears the stored setting version, logs out, and
        // then opens GuideActivity.
        registerCallback(parseUrlJson(json), "signOut") {
            if (isFinishing) {
                return@registerCallback
            }
            PrefsManager.clearSettingVersion()
            LoginSessionUtils.logoutAndFinish(this)
            val intent = Intent()
            intent.setClass(this, GuideActivity::class.java)
            this.startActivity(intent)
        }
    }

    @JavascriptInterface
    open fun doShare(json: String) {
        registerCallback(parseUrlJson(json), "doShare") {
            // A blank request fails immediately with code 1, before any helper is created.
            if (CommonUtils.isBlank(json)) {
                dispatchResult(null, getCallbackName("doShare"), 1)
                return@registerCallback
            }
            // Created before parsing, so onActivityResult has a helper even if parsing fails
            // later.
            shareHelper = ShareDialogHelper()
            try {
                val jsonData = getParams(json)
                val entity = ShareEntity()
                entity.picUrl = jsonData.optString("pic_url")
                entity.text = jsonData.optString("text")
                entity.thumbUrl = jsonData.optString("thumb_url")
                entity.title = jsonData.optString("title")
                entity.url = jsonData.optString("url")
                entity.type = jsonData.optString("type")
                entity.event = jsonData.optString("event")
                entity.oiEvent = jsonData.optString("oiEvent")
                entity.miniProgramPath = jsonData.optString("miniProgramPath")
                entity.miniProgramUserName = jsonData.optString("miniProgramUserName")
                entity.qrCode = jsonData.optString("qrCode")
                entity.qrCodeImg = jsonData.optString("qrCodeBg_url")
                entity.qrCodeUrl = jsonData.optString("qrCode_url")
                if (CommonUtils.isBlank(entity.title)) {
                    entity.title = "问问塔罗"
                }
                // The description is taken from the original text before text gets its own
                // default. With no text, the description and text therefore get slightly different
                // fallback strings.
                if (CommonUtils.isBlank(entity.text)) {
                    entity.description = "来自问问塔罗的分享"
                } else {
                    entity.description = entity.text
                }
                if (CommonUtils.isBlank(entity.text)) {
                    entity.text = "来自问问塔罗的分享。"
                }
                // The "facebook" and "line" types skip the share dialog entirely. Every other type
                // goes through dispatchShare.
                if (entity.type == "facebook") {
                    CallbackHolder.getInstance()
                            .share(entity.url, entity.title, entity.text)
                } else if (entity.type == "line") {
                    // Creates the LineShare singleton under its lock, so it is only created if
                    // none exists yet.
                    synchronized(LineShare.lock) {
                        if (LineShare.instance == null) {
                            LineShare.instance = LineShare()
                        }
                    }
                    LineShare.shareToLine(this, entity.url)
                } else {
                    dispatchShare(entity)
                }
            } catch (e: Exception) {
                showShareParamError("分享参数不对")
                e.printStackTrace()
            }
        }
    }

    class Helper

}
