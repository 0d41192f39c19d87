/*
 * Collects static helpers for Android screens in one object: in-app link routing, query parsing
 * and URL escaping, JSON for forum posts, unit and screen conversions, keyboard and system-bar
 * control, and locale and number formatting. In-app links enter through openUri, openUriForResult,
 * openUriWithRef or openLink and reach routeUri. routeUri handles the imchat, voiceaccompany and
 * liveroom hosts itself and sends other links to startSchemeIntent, which replaces "birthdayplus"
 * with R.string.scheme, reads the intent JSON through parseIntentJson for an analytics event and
 * starts the activity. Shared state lives in appContext, captured when the object first loads, and
 * in the four netType fields that getNetworkTip keeps between calls, so
 * MyApplication.getInstance() must already return the application before AppUtils is first
 * touched.
 */
package com.evlarix.Interlocution.utils

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.LocaleList
import android.os.PowerManager
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.animation.CycleInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import app.lifecycle.callbacks.ColorCompat
import app.text.span.LinkSpan

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.LiveRoomActivity
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.entity.CityEntity
import com.evlarix.Interlocution.entity.ForumEntity
import com.umeng.analytics.MobclickAgent

import permission.PermissionHelper2
import permission.PermissionList

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Calendar
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object AppUtils {
    /** The device's region (its country code), sent with a recharge so the server picks its pay ways. */
    @JvmStatic
    fun getRegion(): String = java.util.Locale.getDefault().country

    /** Before Android 6 permissions are granted at install, with no runtime prompt. */
    @JvmStatic
    fun isBelowMarshmallow(): Boolean = android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M

    /** Whether a server's notice after a save is shown to the user (this app always shows it). */
    @JvmStatic
    fun shouldShowNotice(): Boolean = true

    /** Saves a bitmap as a JPEG under the cache folder dir and answers its path. */
    @JvmStatic
    fun saveBitmap(bitmap: android.graphics.Bitmap, dir: String): String {
        // The folder is created on demand under the app's cache directory, and the file name takes
        // the current time in milliseconds. `use` closes the stream even when compress throws.
        val folder = java.io.File(com.evlarix.Interlocution.activity.MyApplication.getInstance().cacheDir, dir).apply { mkdirs() }
        val file = java.io.File(folder, "img_" + System.currentTimeMillis() + ".jpg")
        java.io.FileOutputStream(file).use { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        return file.absolutePath
    }

    /** A price with its needed decimals, e.g. 12.5 reads "12.5". */
    @JvmStatic
    fun formatPrice(price: Double): String = DeepLinkUtils.formatPrice(price)

    /** An analytics event with its label. */
    @JvmStatic
    fun logEvent(context: Context, event: String, label: String) = DeepLinkUtils.trackEvent(context, event, label)

    @JvmField
    var lastShownTime: Long = 0

    /**
     * Read once when AppUtils is first loaded. toggleSoftInput, startSchemeIntent and
     * jumpFromFragment use it for the input method service, the package name and analytics instead
     * of a caller's Activity.
     */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    val appContext = MyApplication.getInstance().getApplicationContext()

    /**
     * URL--> key&value map
     */
    @JvmStatic
    fun parseQuery(query: String): HashMap<String?, String?> {
        // Splits on every "&", then each piece on every "=". The key is the text before the first
        // "=", and any further pieces are joined back with "=". Example "a=1&b=x=y&c": a→"1",
        // b→"x=y", and "c" is skipped because it has no value. Trailing empty pieces are dropped
        // first, so "d=" also gives no entry. A later duplicate key replaces an earlier one, and
        // values are not URL-decoded.
        val params = query.split("&")

        val map = HashMap<String?, String?>()
        for (param in params) {
            val name = param.split("=").dropLastWhile { it.isEmpty() }
            if (name.size >= 2) {
                var value = StringBuilder(name[1])
                if (name.size > 2) {
                    var i = 2
                    while (i < name.size) {
                        value.append("=").append(name[i])
                        i++
                    }
                }
                map.put(name[0], value.toString())
            }
        }
        return map
    }

    @JvmStatic
    fun openInGooglePlay(context: Activity, url: String?) {
        // Limiting the intent to the Play Store package means only that app may handle the URL.
        // When it cannot, startActivity throws and the catch shows a short toast instead (duration
        // 0 is LENGTH_SHORT).
        try {
            val i = Intent()
            i.setAction(Intent.ACTION_VIEW)
            i.setPackage("com.android.vending")
            i.setData(Uri.parse(url))
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(i)
        } catch (e: Exception) {
            Toast.makeText(
                context,
                "您的手机没有安装Google play商店", 0
            )
                .show()
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun startPulseAnimation(imageView: View?) {
        // All four animators repeat 1000 times and play together in one 1000 ms set.
        // CycleInterpolator(0.5f) maps progress t to sin(πt), which climbs from 0 to 1 and falls
        // back to 0, so each value reaches its end value and returns within one run, e.g. 0.7 → 1
        // → 0.7 for the first pair.
        val scaleXBig = ObjectAnimator.ofFloat(imageView, "scaleX", 0.7f, 1f)
        scaleXBig.setRepeatCount(1000)

        val scaleYBig = ObjectAnimator.ofFloat(imageView, "scaleY", 0.7f, 1f)
        scaleYBig.setRepeatCount(1000)

        val scaleXSmall = ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 0.7f)
        scaleXSmall.setRepeatCount(1000)

        val scaleYSmall = ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 0.7f)
        scaleYSmall.setRepeatCount(1000)

        val bigAnimSet = AnimatorSet()
        bigAnimSet.setDuration(1000)
        bigAnimSet.setInterpolator(CycleInterpolator(0.5f))
        bigAnimSet.playTogether(scaleXBig, scaleYBig, scaleXSmall, scaleYSmall)
        bigAnimSet.start()
    }

    @JvmStatic
    fun trimTrailingZeros(basic: String): String {
        // Zeros are stripped only when a "." appears after the first character, and then a dot
        // left at the end goes too. "12.500" becomes "12.5" and "3.000" becomes "3", while "100"
        // and ".50" come back unchanged.
        var basic = basic
        if (basic.indexOf(".") > 0) {
            var i = 0
            while (basic.isNotEmpty()) {
                if ("0" == basic.substring(basic.length - 1)) {
                    basic = basic.substring(0, basic.length - 1)
                } else {
                    if (basic.endsWith(".")) {
                        basic = basic.substring(0, basic.length - 1)
                    }
                    return basic
                }
                i++
            }
        }
        return basic
    }

    /**
     * The last reported pair for each of two sides, all starting at 0. They are kept between calls
     * so getNetworkTip can compare a new reading for one side with the latest stored reading of
     * the other.
     */
    @JvmField
    var netTypeOneA = 0
    @JvmField
    var netTypeOneB = 0
    @JvmField
    var netTypeTwoA = 0
    @JvmField
    var netTypeTwoB = 0

    @JvmStatic
    fun getNetworkTip(type: Int, a: Int, b: Int): String {
        // Type 0 updates side one, and any other type updates side two. Each side is rated by the
        // larger of its two values. The empty string comes back when both stay below 4, and the
        // side-two tip when only side two reaches 4. Once side one reaches 4, the side with the
        // higher rating is named, with ties going to side one. Example: stored side two (3, 1),
        // call (0, 5, 2): ratings are 5 and 3, so the side-one tip is returned.
        if (type == 0) {
            netTypeOneA = a
            netTypeOneB = b
        } else {
            netTypeTwoA = a
            netTypeTwoB = b
        }

        val maxA = Math.max(netTypeOneA, netTypeOneB)
        val maxB = Math.max(netTypeTwoA, netTypeTwoB)
        if (maxA < 4) {
            if (maxB >= 4) {
                return "当前对方网络不佳"
            } else {
                return ""
            }
        } else {
            if (Math.max(netTypeOneA, netTypeOneB) >= Math.max(netTypeTwoA, netTypeTwoB)) {
                return "当前您的网络不佳"
            } else {
                return "当前对方网络不佳"
            }
        }
    }

    @JvmStatic
    fun makeLinksClickable(context: Context?, strBuilder: TextView) {
        // The movement method is set first, so it is already in place even when the text is not
        // Spannable and the method returns early.
        strBuilder.setMovementMethod(LinkMovementMethod.getInstance())

        val spannable = strBuilder.getText()
        if (spannable !is Spannable) {
            return
        }

        // Spans are swapped on a copy. Each URLSpan with a valid range is replaced by a LinkSpan
        // over the same start and end with the same URL. context must be non-null once any such
        // span exists. The copy becomes the view's text after the link colour is applied.
        val ss = SpannableStringBuilder(spannable)
        val uRLSpans = ss.getSpans(0, ss.length, URLSpan::class.java)

        for (span in uRLSpans) {
            val start = ss.getSpanStart(span)
            val end = ss.getSpanEnd(span)
            if (start < 0 || end <= start) {
                continue
            }
            ss.removeSpan(span)
            val url = span.getURL()
            val linkSpan = LinkSpan()
            linkSpan.url = (url)
            linkSpan.context = context!!
            ss.setSpan(linkSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        strBuilder.setLinkTextColor(ColorCompat.getColor(context, R.color.color_FFDD17))
        strBuilder.setText(ss)
    }

    @JvmStatic
    fun toggleSoftInput(editText: View?, showOrHide: Boolean) {
        // SHOW_FORCED requests the keyboard for the given view. Hiding happens only when the input
        // method reports active, and then editText must be non-null.
        val imm = appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (showOrHide) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
        } else if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                editText!!.getApplicationWindowToken(),
                InputMethodManager.RESULT_UNCHANGED_SHOWN
            )
        }
    }

    @JvmStatic
    fun encodeParamsAsJson(eventParams: HashMap<String?, Any?>?): String {
        // The map becomes a JSON object whose text is URL-encoded as UTF-8, e.g. {"k":"a b"}
        // becomes %7B%22k%22%3A%22a+b%22%7D. "" comes back only when the encoding throws.
        val jsonObject = JSONObject(eventParams)
        try {
            return URLEncoder.encode(jsonObject.toString(), "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun appendRefParam(scheme: String, ref: String?): String {
        val schemeBuilder = StringBuilder(scheme)
        val uri = Uri.parse(scheme)
        if (CommonUtils.isBlank(uri.getQueryParameter("r"))) {
            if (scheme.contains("?")) {
                schemeBuilder.append("&r=").append(ref)
            } else {
                schemeBuilder.append("?r=").append(ref)
            }
            val cityEntity: CityEntity? = PrefsManager.getCityEntity()
            if (cityEntity!!.code != 0 && CommonUtils.isBlank(uri.getQueryParameter("cityId"))) {
                schemeBuilder.append("&cityId=").append(cityEntity.code)
            }
        }
        return schemeBuilder.toString()
    }

    /** Puts the text on the clipboard. */
    @JvmStatic
    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("text", text))
    }

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int {
        // applyDimension multiplies dp by the display density, and toInt() truncates. For example,
        // 10 dp at density 1.5 gives 15, and 3 dp gives 4.5, truncated to 4. A null context falls
        // back to the application context.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            (context ?: MyApplication.getInstance().getApplicationContext()).getResources().getDisplayMetrics()
        ).toInt()
    }

    @JvmStatic
    fun forumEntityToJson(forumEntity: ForumEntity?): String? {
        // A null entity gives "" rather than JSON. The first seven keys and is_anonymous are
        // always written, and the remaining strings only when non-empty. is_listen and is_charge
        // appear only when fromSrc equals "taluo". Any exception, including one from
        // imagesToJsonArray, returns the object as filled up to that point.
        if (forumEntity == null) return ""
        val jsonObject = JSONObject()
        try {
            jsonObject.put("circle_id", forumEntity.circleId)
            jsonObject.put("type", forumEntity.type)
            jsonObject.put("astro_type", forumEntity.astroType)
            jsonObject.put("astro_setting", forumEntity.astroSetting)
            jsonObject.put("push_fate", forumEntity.pushFate)
            jsonObject.put("link_date", forumEntity.linkDate)
            jsonObject.put("post_alias", forumEntity.post_alias)
            if (!TextUtils.isEmpty(forumEntity.pefectId)) {
                jsonObject.put("pefect_id", forumEntity.pefectId)
            }
            if (!TextUtils.isEmpty(forumEntity.r)) {
                jsonObject.put("r", forumEntity.r)
            }
            if (!TextUtils.isEmpty(forumEntity.title)) {
                jsonObject.put("title", forumEntity.title)
            }
            if (!TextUtils.isEmpty(forumEntity.content)) {
                jsonObject.put("content", forumEntity.content)
            }
            if (!TextUtils.isEmpty(forumEntity.questionPostId)) {
                jsonObject.put("original_post_id", forumEntity.questionPostId)
            }
            if (!TextUtils.isEmpty(forumEntity.questionOperator)) {
                jsonObject.put("operator", forumEntity.questionOperator)
            }
            if (!TextUtils.isEmpty(forumEntity.couponId)) {
                jsonObject.put("coupon_id", forumEntity.couponId)
            }
            if (!TextUtils.isEmpty(forumEntity.price)) {
                jsonObject.put("price", forumEntity.price)
            }
            if (!TextUtils.isEmpty(forumEntity.video)) {
                jsonObject.put("video", forumEntity.video)
            }
            if (!TextUtils.isEmpty(forumEntity.fromSrc) && "taluo" == forumEntity.fromSrc) {
                jsonObject.put("is_listen", forumEntity.isListen)
                jsonObject.put("is_charge", forumEntity.isCharge)
            }
            jsonObject.put("is_anonymous", forumEntity.isAnonymous)
            if (!TextUtils.isEmpty(forumEntity.ticket)) {
                jsonObject.put("ticket", forumEntity.ticket)
            }
            if (!TextUtils.isEmpty(forumEntity.code)) {
                jsonObject.put("code", forumEntity.code)
            }

            // A null or empty image list leaves the "images" key out entirely, so readers see a
            // missing key rather than an empty array.
            if (forumEntity.images == null || forumEntity.images.isEmpty()) {
                return jsonObject.toString()
            }
            jsonObject.put("images", imagesToJsonArray(forumEntity))
            return jsonObject.toString()
        } catch (e: Exception) {
            return jsonObject.toString()
        }
    }

    @JvmStatic
    fun getScreenWidthPixels(context: Context?): Int {
        // Reads the default display's metrics into a fresh DisplayMetrics; context must be
        // non-null.
        val display = (context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
            .getDefaultDisplay()
        val metrics = DisplayMetrics()
        display.getMetrics(metrics)
        return metrics.widthPixels
    }

    @JvmStatic
    fun appendM2Suffix(coverName: String): String {
        // Example: "cover" becomes "cover-m2". The suffix goes after any extension, so "a.jpg"
        // gives "a.jpg-m2".
        return coverName + "-m2"
    }

    @JvmField
    var wakeLock: PowerManager.WakeLock? = null

    @JvmStatic
    @Throws(JSONException::class)
    fun imagesToJsonArray(forumEntity: ForumEntity): JSONArray {
        val array = JSONArray()
        // Images are written in list order. An id or position equal to -1 is left out of that
        // image's object, while url, width, height and orientation are always written.
        for (resp in forumEntity.images) {
            val jsonObject = JSONObject()
            if (-1 != resp.tid) {
                jsonObject.put("id", resp.tid)
            }
            if (-1 != resp.position) {
                jsonObject.put("position", resp.position)
            }
            jsonObject.put("url", resp.url)
            jsonObject.put("width", resp.width)
            jsonObject.put("height", resp.height)
            jsonObject.put("orientation", resp.orientation)
            array.put(jsonObject)
        }
        return array
    }


    /***
     * *  格式化时长显示  时：分 ：秒
     *
     */
    @JvmStatic
    fun formatDuration(duration: Int): String {
        // Splits whole seconds into hours, minutes and seconds, and pads each value below 10 with
        // one "0". Example: 3725 gives 1 h, 2 min and 5 s, so "01 : 02 : 05". Under an hour the
        // hour part is dropped, so 59 gives "00 : 59".
        var hour = duration / 3600
        var hourStr: String
        if (hour >= 10) {
            hourStr = hour.toString() + ""
        } else {
            hourStr = "0" + hour.toString()
        }
        var minius = (duration - hour * 3600) / 60
        var minuStr: String
        if (minius >= 10) {
            minuStr = minius.toString() + ""
        } else {
            minuStr = "0" + minius.toString()
        }

        var sec = duration - hour * 3600 - minius * 60
        var secStr: String
        if (sec >= 10) {
            secStr = sec.toString() + ""
        } else {
            secStr = "0" + sec.toString()
        }
        if (duration >= 3600) {
            return hourStr + " : " + minuStr + " : " + secStr
        } else {
            return minuStr + " : " + secStr
        }
    }

    @JvmStatic
    val countryCode: String
        /**
         * 获取当前国家code
         */
        get() {
            // On Android 7.0 and later, the first entry of the user's locale list is used;
            // otherwise the JVM default. getCountry answers "" when the locale carries no region.
            val locale: Locale?
            // android 7.0以上locale获取方式不一样
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0)
            } else {
                locale = Locale.getDefault()
            }
            return locale!!.getCountry()
        }


    /**
     * 获取屏幕的高度，像素为单位
     */
    /** dp to px, under the name the question screens use (as dpToPx). */
    @JvmStatic
    fun dip2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    /**
     * Same conversion and Int truncation as dpToPx.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = dpToPx(context, dp)

    /** sp to px, for text sizes (the ring view's number). */
    @JvmStatic
    fun sp2px(context: Context?, sp: Float): Float =
        android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp, (context?.resources ?: android.content.res.Resources.getSystem()).displayMetrics)

    /** An amount with at most two decimals, without trailing zeros (as DeepLinkUtils.formatMoney). */
    @JvmStatic
    fun formatMoney(value: Double): String = DeepLinkUtils.formatMoney(value)

    /** Opens one of the app's links inside the app (as openUri). */
    @JvmStatic
    fun openLink(context: Activity, url: String?) {
        // A null or empty URL does nothing. Otherwise openUri rewrites the scheme and routes the
        // link with no request code.
        if (!url.isNullOrEmpty()) openUri(context, url)
    }

    @JvmStatic
    fun getScreenHeight(context: Context?): Int {
        // A null context falls back to the application context. The result is 0 only if that is
        // null too; otherwise it is the default display's height in pixels.
        var context = context
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext()
        }
        if (context == null) {
            return 0
        }
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.getDefaultDisplay().getHeight()
    }

    /**
     * 获取屏幕的宽度，像素为单位
     */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int {
        // Same fallback as getScreenHeight; the width comes from the default display.
        var context = context
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext()
        }
        if (context == null) {
            return 0
        }
        val windowManager: WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowManager.getDefaultDisplay().getWidth()
    }

    /**
     * 解析intent 获取跳转的
     */
    @JvmStatic
    fun parseIntentJson(uri: Uri?): JSONObject? {
        // getQueryParameter has already decoded the "intent" value. Escaping it and then
        // URL-decoding gives back the same text, but keeps a literal "+" from turning into a space
        // and a "%" from being read as an escape. Example: "1+2" escapes to "1%2B2" and decodes
        // back to "1+2". A missing value escapes to "", and JSONObject("") throws, so null is
        // returned, as for any malformed JSON.
        if (uri != null) {
            val intent = uri.getQueryParameter("intent")
            try {
                val json = URLDecoder.decode(escapeUrlSpecialChars(intent), "utf-8")
                return JSONObject(json)
            } catch (e: Exception) {
                return null
            }
        } else {
            return null
        }
    }


    /**
     * 打开可以从Fragment跳转
     */
    @JvmStatic
    fun jumpFromFragment(requestCode: Int, fragment: Fragment, url: String) {
        var url = url
        // The text "birthdayplus" anywhere in the URL is replaced by R.string.scheme. Links
        // containing "postcircle" or "happybirthday" are then dropped without any feedback.
        url = url.replace("birthdayplus", fragment.getString(R.string.scheme))

        if (url.contains("postcircle")
            || url.contains("happybirthday")
        ) {
            return
        }

        // Restricting the intent to this app's package means only its own activities can answer
        // the link.
        val intent = Intent()
        intent.setPackage(MyApplication.getInstance().getPackageName())
        intent.setData(Uri.parse(url))

        // An analytics event is sent through MobclickAgent when the intent JSON has a non-empty
        // umengEvent, with umengLabel as its label when present.
        val json = parseIntentJson(Uri.parse(url))
        if (json != null) {
            val umengEvent = json.optString("umengEvent")
            val umengLabel = json.optString("umengLabel")
            if (!TextUtils.isEmpty(umengEvent)) {
                if (!TextUtils.isEmpty(umengLabel)) {
                    MobclickAgent.onEvent(appContext, umengEvent, umengLabel)
                } else {
                    MobclickAgent.onEvent(appContext, umengEvent)
                }
            }
        }


        // A requestCode above 0 is also passed as an extra. 0 still starts for result, but without
        // the extra, and negative values use plain startActivity.
        if (requestCode > 0) {
            intent.putExtra("requestCode", requestCode)
        }
        if (requestCode >= 0) {
            fragment.startActivityForResult(intent, requestCode)
        } else {
            fragment.startActivity(intent)
        }
    }

    /**
     * 页面跳转
     *
     * @param requestCode 请求码 -1 为startActivity跳转， >= 0 为startActivityForResult
     * @param mContext    起始页contex
     * @param intentUri   跳转链接uri
     */
    @JvmStatic
    fun routeUri(requestCode: Int, mContext: Activity?, intentUri: String) {
        // Chooses by the URI's host. imchat opens NewImChatActivity directly, voiceaccompany and
        // liveroom first check the call state from AppPrefs.getAction(), and every other host goes
        // straight to startSchemeIntent.
        val parsedUri = Uri.parse(intentUri)
        if (("imchat" == parsedUri.getHost())) {
            // 跳转im聊天
            val intentJson = parseIntentJson(Uri.parse(intentUri))
            // contactId and r come from the intent JSON; both stay "" when it is missing.
            var contactId = ""
            var rFlag = ""
            if (intentJson != null) {
                contactId = intentJson.optString("contactId")
                rFlag = intentJson.optString("r")
            }
            // Without r in the JSON, the whole URI is URL-decoded, and everything after its last
            // "&r=" becomes r. For example, "...&r=push" gives "push"; with no "&r=", r stays "".
            if (TextUtils.isEmpty(rFlag)) {
                if (intentUri != null) {
                    var decoded: String? = null
                    try {
                        decoded = URLDecoder.decode(intentUri.trim { it <= ' ' }, "utf-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    val index = decoded!!.lastIndexOf("&r=")
                    rFlag = if (index >= 0) decoded.substring(index + 3) else ""
                }
            }
            // CLEAR_TOP with SINGLE_TOP reuses a chat activity already in the task, removing those
            // above it, rather than stacking a new one. mContext must be non-null here.
            val chat = Intent();
            chat.setClass(mContext!!, NewImChatActivity::class.java);
            chat.putExtra("SessionId", contactId);
            chat.putExtra("r", rFlag);
            chat.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (requestCode >= 0) {
                mContext.startActivityForResult(chat, requestCode);
            } else {
                mContext.startActivity(chat);
            }
        } else if (("voiceaccompany" == parsedUri.getHost())) {
            // In the "action_chat_min" state the request is refused with a toast. In
            // "action_live_min", a login in progress also refuses. Otherwise, when
            // MyApplication.isInitialized, setString gets "com.evlarix.exitlive" before the link
            // is opened.
            if (AppPrefs.getAction() == "action_chat_min") {
                Toast.makeText(mContext, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show()

            } else if (AppPrefs.getAction() == "action_live_min") {
                if (MyApplication.isInitialized) {
                    //已经在语音了
                    if (MyApplication.isLoggingIn) {
                        //正在登录语音，不让再进行操作
                        Toast.makeText(mContext, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show()
                        return
                    }

                    setString(
                        "com.evlarix.exitlive",
                        "com.evlarix.exitlive"
                    )

                }
                startSchemeIntent(requestCode, mContext, intentUri)
            } else {
                // In any other state, the audio permissions are requested through
                // AudioPermissionCallback wrapping ResultCallback2, which holds the request code
                // and link. A login in progress only shows a toast. When
                // MyApplication.isInitialized, a confirm dialog comes first, and the request runs
                // only from its confirm button; otherwise the request runs at once.
                val resultCallback = ResultCallback2(requestCode, mContext!!, intentUri)
                val confirmListener = CustomDialog.ButtonClickListener { _ ->
                    PermissionHelper2.request(
                        mContext,
                        PermissionList.permissions,
                        AudioPermissionCallback(mContext, resultCallback)
                    )
                }
                if (MyApplication.isLoggingIn) {
                    Toast.makeText(mContext, "有正在进行的语音，语音结束再拨打~", Toast.LENGTH_SHORT)
                        .show()
                } else if (MyApplication.isInitialized) {
                    DialogUtils.showFullChoiceDialog(
                        mContext,
                        "提示",
                        "确定要退出直播间语音吗？",
                        "确定",
                        confirmListener,
                        "取消",
                        null
                    )
                } else {
                    PermissionHelper2.request(
                        mContext,
                        PermissionList.permissions,
                        AudioPermissionCallback(mContext, resultCallback)
                    )
                }
            }
            // Every voiceaccompany path ends here. In this branch, startSchemeIntent is called
            // directly only in the "action_live_min" state.
            return
        } else if (("liveroom" == parsedUri.getHost())) {
            // In "action_live_min", a stored channel equal to the current channel opens
            // LiveRoomActivity. A different channel with MyApplication.isInitialized either
            // refuses during login or passes the link to setString under "action_min".
            // "action_chat_min" refuses, and paths that don't return continue into
            // startSchemeIntent below.
            if (AppPrefs.getAction() == "action_live_min") {
                val channel: String? = UserPrefs.getSharedPrefs("channel")
                    .getString("channel", "")
                val currentChannel: String? = UserPrefs.getSharedPrefs("currentChannel")
                    .getString("currentChannel", "")
                if (channel == currentChannel) {
                    mContext!!.startActivity(
                        Intent(
                            mContext,
                            LiveRoomActivity::class.java
                        )
                    )
                } else if (MyApplication.isInitialized) {
                    if (MyApplication.isLoggingIn) {
                        //正在登录语音，不让再进行操作
                        Toast.makeText(mContext, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show()
                        return
                    }
                    setString("action_min", intentUri)
                }
            } else if (AppPrefs.getAction() == "action_chat_min") {
                //im会话语音
                Toast.makeText(mContext, "您正在语音，无法进行此操作", Toast.LENGTH_LONG).show()
                return
            }
            startSchemeIntent(requestCode, mContext, intentUri)
        } else {
            startSchemeIntent(requestCode, mContext, intentUri)
        }
    }

    /**
     * 打开链接
     */
    @JvmStatic
    fun openUri(context: Activity, url: String) {
        // routeUri gets request code -1, so the target starts with plain startActivity.
        val schemeUrl = url.replace("birthdayplus", context.getString(R.string.scheme))
        routeUri(-1, context, schemeUrl)
    }

    /**
     * 打开链接
     *
     * @param requestCode 请求码 -1 startActivity跳转，>= 0 startActivityForResult
     * @param mContext    起始页contex
     * @param intentUri   跳转链接uri
     */
    @JvmStatic
    fun startSchemeIntent(requestCode: Int, mContext: Activity?, intentUri: String) {
        var intentUri = intentUri
        // A null activity does nothing. The same scheme rewrite and "postcircle"/"happybirthday"
        // filter as in jumpFromFragment apply.
        if (mContext == null) return

        intentUri = intentUri.replace("birthdayplus", mContext.getString(R.string.scheme))

        if (intentUri.contains("postcircle") || intentUri.contains("happybirthday")) {
            return
        }

        // Any failure inside is caught, logged and shown as a long toast on the application
        // context. This includes no activity in this package resolving the link
        // (ActivityNotFoundException).
        try {
            val schemeIntent = Intent()
            schemeIntent.setPackage(appContext.getPackageName())
            schemeIntent.setData(Uri.parse(intentUri))

            val json = parseIntentJson(Uri.parse(intentUri))
            if (json != null) {
                val umengEvent = json.optString("umengEvent")
                val umengLabel = json.optString("umengLabel")
                if (!TextUtils.isEmpty(umengEvent)) {
                    if (!TextUtils.isEmpty(umengLabel)) {
                        MobclickAgent.onEvent(appContext, umengEvent, umengLabel)
                    } else {
                        MobclickAgent.onEvent(appContext, umengEvent)
                    }
                }
            }


            // Same request-code rules as jumpFromFragment: above 0 adds the extra, 0 or above
            // starts for result, and negative starts normally.
            if (requestCode > 0) {
                schemeIntent.putExtra("requestCode", requestCode)
            }

            schemeIntent.setData(Uri.parse(intentUri))

            if (requestCode >= 0) {
                mContext.startActivityForResult(schemeIntent, requestCode)
            } else {
                mContext.startActivity(schemeIntent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                MyApplication.getInstance().getApplicationContext(),
                "无法处理此动作，请升级您的客户端",
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * 打开链接，并拼上对应ref参数
     */
    /** Asks for the call permissions; once they are granted the callback is told (0). */
    @JvmStatic
    fun requestCallPermission(activity: Activity, callback: CustomDialog.ButtonCallback) {
        // PermissionHelper2 is given the shared PermissionList.permissions. A denial only shows a
        // short toast, and the callback gets onSelect(0) only on grant.
        PermissionHelper2.request(activity, PermissionList.permissions, object : PermissionHelper2.PermissionCallback {
            override fun onDenied(permissions: List<com.hjq.permissions.permission.base.IPermission>, doNotAskAgain: Boolean) {
                Toast.makeText(activity, "录音权限授予失败", Toast.LENGTH_SHORT).show()
            }

            override fun onGranted() {
                callback.onSelect(0)
            }
        })
    }

    @JvmStatic
    fun openUriWithRef(context: Activity, url: String, ref: String?) {
        url.replace("birthdayplus", context.getString(R.string.scheme))
        // appendRefParam adds r, and possibly cityId, before routing with request code -1.
        routeUri(-1, context, appendRefParam(url, ref))
    }

    /**
     * 打开链接
     *
     * @param requestCode 请求码 -1 startActivity跳转，>= 0 startActivityForResult
     * @param context     起始页contex
     * @param url         跳转链接uri
     */
    @JvmStatic
    fun openUriForResult(requestCode: Int, context: Activity, url: String) {
        var url = url
        // Unlike openUri, the caller's request code passes through, so a value of 0 or more starts
        // the target for result.
        url = url.replace("birthdayplus", context.resources.getString(R.string.scheme))
        routeUri(requestCode, context, url)
    }

    /**
     * escape特殊字符
     */
    @JvmStatic
    fun escapeUrlSpecialChars(path: String?): String? {
        var path = path
        // null or empty gives "". Example: "a+b=c%" becomes "a%2Bb%3Dc%25". Characters other than
        // %, +, /, ?, #, & and =, including spaces, pass through.
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        // 先编码"%"否则边也被编码了
        if (path!!.contains("%")) {
            path = path.replace("%", "%25")
        }
        if (path.contains("+")) {
            path = path.replace("+", "%2B")
        }
        if (path.contains("/")) {
            path = path.replace("/", "%2F")
        }
        if (path.contains("?")) {
            path = path.replace("?", "%3F")
        }
        if (path.contains("#")) {
            path = path.replace("#", "%23")
        }
        if (path.contains("&")) {
            path = path.replace("&", "%26")
        }
        if (path.contains("=")) {
            path = path.replace("=", "%3D")
        }
        return path
    }


    /**
     * 隐藏虚拟按键
     */
    @JvmStatic
    fun hideNavigationBar(activity: Activity) {
        var hasNavigationBar = false
        val rs = activity.getResources()
        // Starts from the framework's config_showNavigationBar value when that resource exists.
        val comId = rs.getIdentifier("config_showNavigationBar", "bool", "android")

        if (comId > 0) {
            hasNavigationBar = rs.getBoolean(comId)
        }
        try {
            // SystemProperties.get is called by reflection. A "qemu.hw.mainkeys" value of "1"
            // clears the flag and "0" sets it. Any other value, or a reflection failure, keeps the
            // resource value.
            val systemPropertiesClass = Class.forName("android.os.SystemProperties")
            val m =
                systemPropertiesClass.getMethod("get", String::class.java)
            val navBarOverride = m.invoke(systemPropertiesClass, "qemu.hw.mainkeys") as String
            if ("1" == navBarOverride) {
                hasNavigationBar = false
            } else if ("0" == navBarOverride) {
                hasNavigationBar = true
            }
        } catch (e: Exception) {
        }

        // When a bar is assumed, the decor view uses immersive sticky mode. The navigation bar
        // hides and the layout extends behind the system bars; a swipe shows the bars briefly
        // before they hide again.
        if (hasNavigationBar) {
            val v: View? = activity.getWindow().getDecorView()
            if (v != null) {
                v.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        }
    }

    /**
     * 隐藏键盘
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        // The focused view's window token is needed to close the keyboard, so with nothing focused
        // the call does nothing. HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED, as
        // toggleSoftInput does, on screen.
        val view = activity.getCurrentFocus()
        if (view != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * 隐藏键盘
     */
    @JvmStatic
    fun hideKeyboardIfActive(context: Context?, src: View) {
        // context must be non-null. Flag 0 hides the keyboard regardless of how it was shown.
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(src.getApplicationWindowToken(), 0)
        }
    }

    @JvmStatic
    fun isActivityGone(avtivity: Activity?): Boolean {
        // Null, finishing and destroyed all count as gone, so callers can skip UI work with one
        // check.
        return if (avtivity == null || avtivity.isFinishing() || avtivity.isDestroyed()) {
            true
        } else {
            false
        }
    }


    /**
     * 比较两个日期是否为同一天
     *
     * @param time1 比较的第一个时间
     * @param time2 比较的第二个时间
     *
     * @return 是否为同一天
     */
    @JvmStatic
    fun isSameDay(time1: Long, time2: Long): Boolean {
        // Both calendars use the default time zone, so day boundaries are local. For example,
        // 23:59 and 00:01 of the next local day give false.
        val calendar1 = Calendar.getInstance()
        calendar1.setTimeInMillis(time1)
        val calendar2 = Calendar.getInstance()
        calendar2.setTimeInMillis(time2)
        return calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH)
    }

    /** 简体中文: every locale that isTraditionalChinese doesn't count as traditional. */
    @JvmStatic
    fun isSimplifiedChinese(): Boolean = !isTraditionalChinese()

    /**
     * 判断是否是繁体中文
     * locale.country 台湾 TW，香港HK，澳门MO，马来西亚MY
     * locale.script HANT代表汉语繁体Traditional Chinese
     */
    @JvmStatic
    fun isTraditionalChinese(): Boolean {
            // Checks run in order, and the first match wins: display script, script code "Hant" or
            // "HANT", country TW, HK, MO or MY, then a list of display-country names. The four
            // debug logs run on every call. isSimplifiedChinese is the exact negation, so a
            // non-Chinese locale counts as simplified.
            val locale: Locale?
            // android 7.0以上locale获取方式不一样
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0)
            } else {
                locale = Locale.getDefault()
            }


            Log.d("isTraditional", locale!!.getCountry())
            Log.d("isTraditional", locale.getDisplayCountry())
            Log.d("isTraditional", locale.getDisplayScript())
            Log.d("isTraditional", locale.getScript())
            if ("繁體中文" == locale.getDisplayScript()) {
                return true
            }
            if ("HANT" == locale.getScript() || "Hant" == locale.getScript()) {
                return true
            }
            if ("TW" == locale.getCountry() || "HK" == locale.getCountry() || "MO" == locale.getCountry() || "MY" == locale.getCountry()) {
                return true
            }
            val list = ArrayList<String>()
            list.add("中國")
            list.add("台湾")
            list.add("台灣")
            list.add("香港")
            list.add("澳門")
            list.add("澳门")
            list.add("馬來西亞")
            list.add("马来西亚")
            return list.contains(locale.getDisplayCountry())
        }
}
