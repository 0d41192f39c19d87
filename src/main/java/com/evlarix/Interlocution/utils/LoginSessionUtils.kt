/*
 * Keeps the login session in step across the native preferences, the Flutter preference store and
 * the NIM and RTM clients. Both save methods write account fields and then pass the token to
 * saveLoginToken, which stores it as OI-AUTH, sends Flutter a doLogin event and syncs login
 * status. clearSessionData undoes this: it wipes stored user data, logs out of NIM and RTM and
 * posts a restart of the launcher activity.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.api.ApiClient
import app.bridge.AppEventSender
import app.bridge.FlutterPrefsWriter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.activity.MyApplication
import com.evlarix.Interlocution.api.LoginResp
import com.evlarix.Interlocution.api.SnsInfoResp
import com.umeng.analytics.MobclickAgent
import app.rtm.LogoutCallback
import app.rtm.RtmManager
import app.feature.ApiServiceBuilder
import java.util.HashMap

object LoginSessionUtils {

    @JvmStatic
    fun showMinorNotice(activity: Activity?, message: String?) {
        // The message is split into title and body only when it contains the full-width semicolon;
        // otherwise the title stays empty and the whole message is the body. For example, "A；B"
        // gives title A and body B, while "A；" gives title A and the built-in fallback body,
        // because dropLastWhile removes the trailing empty piece.
        var title = ""
        var body = message ?: ""
        if (body.contains("；")) {
            val messages = body.split("；".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            title = if (messages.isNotEmpty() && !TextUtils.isEmpty(messages[0])) {
                messages[0]
            } else {
                "未成年人不能注册哦"
            }
            body = if (messages.size > 1 && !TextUtils.isEmpty(messages[1])) {
                messages[1]
            } else {
                "为了保护您的合法权益，本APP不接受未成年人注册"
            }
        }
        // The dialog is posted to the main looper, so this method can be called from any thread;
        // nothing is shown when activity is null.
        Handler(Looper.getMainLooper()).post { activity?.let { DialogUtils.showTitledDialog(it, title, body, "确定", null, null) } }
    }

    @JvmStatic
    fun saveLoginInfo(value: LoginResp) {
        val accountInfo = value.accountInfo
        if (accountInfo != null) {
            // Token, email, phone and pwd are written only when non-empty, and wuid only when
            // non-zero, so missing fields keep their stored values; the verification flags,
            // centerbg, hasSquareInfo and snsJson are always overwritten.
            val prefs = UserPrefs.getSharedPrefs("UserMsg").edit()
            if (!TextUtils.isEmpty(accountInfo.token)) {
                prefs.putString("token", accountInfo.token)
            }
            if (!TextUtils.isEmpty(accountInfo.login)) {
                prefs.putString("email", accountInfo.login)
            }
            prefs.putInt("emailVerified", accountInfo.emailVerified)
            if (!TextUtils.isEmpty("" + accountInfo.uid)) {
                prefs.putString("uid", accountInfo.uid.toString())
                MobclickAgent.onProfileSignIn("" + accountInfo.uid)
            }
            if (accountInfo.wuid != 0) {
                prefs.putInt("wuid", accountInfo.wuid)
            }
            if (!TextUtils.isEmpty(accountInfo.phone)) {
                prefs.putString("phone", accountInfo.phone)
            }
            prefs.putString("centerbg", accountInfo.centerBg)
            prefs.putInt("phoneVerified", accountInfo.phoneVerified)
            prefs.putInt("hasSquareInfo", accountInfo.hasSquareInfo)
            if (!TextUtils.isEmpty(accountInfo.hashedPassword)) {
                prefs.putString("pwd", accountInfo.hashedPassword)
            }
            prefs.putString("snsJson", accountInfo.snsJson)
            prefs.apply()
        }
        // These steps run even when accountInfo is null; the token is then null, so saveLoginToken
        // leaves OI-AUTH untouched but still sends the doLogin event.
        PrefsManager.saveProfile(value.birth)
        FlutterPrefsWriter.saveUserProfile(value.birth, value.accountInfo)
        val token: String? = value.accountInfo?.token
        saveLoginToken(token)
    }

    @JvmStatic
    fun saveSnsLoginInfo(snsInfoResp: SnsInfoResp) {
        // Unlike saveLoginInfo, every field here is written unconditionally, whatever the response
        // holds.
        val prefs = UserPrefs.getSharedPrefs("UserMsg").edit()
        prefs.putString("token", snsInfoResp.token)
        prefs.putString("email", snsInfoResp.email)
        prefs.putString("phone", snsInfoResp.phone)
        prefs.putInt("emailVerified", snsInfoResp.email_verified)
        prefs.putString("uid", snsInfoResp.uid)
        prefs.putInt("wuid", snsInfoResp.wuid)
        prefs.apply()

        // This is a second editor on the same "UserMsg" store; both editors are applied, and the
        // profile keys do not overlap the account keys above.
        val profile = UserPrefs.getSharedPrefs("UserMsg").edit()
        profile.putString("nickname", snsInfoResp.nickname)
        profile.putInt("gender", snsInfoResp.gender)
        profile.putInt("year", snsInfoResp.birth_y)
        profile.putInt("month", snsInfoResp.birth_m)
        profile.putInt("day", snsInfoResp.birth_d)
        profile.putString("picp", snsInfoResp.avatar)
        profile.apply()

        // The writer's context is filled in on demand, so the Flutter store can be opened even if
        // that context was never set.
        if (FlutterPrefsWriter.appContext == null) {
            FlutterPrefsWriter.appContext = MyApplication.getInstance().applicationContext
        }
        val flutterPrefs = FlutterPrefsWriter.appContext!!
            .getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit()
        flutterPrefs.putString("nickName", snsInfoResp.nickname)
        flutterPrefs.putString("avatar", snsInfoResp.avatar)
        // uid arrives as a string; an empty one is stored as 0, and a non-numeric one makes toInt
        // throw NumberFormatException before the Flutter store is committed.
        flutterPrefs.putInt(
            "uid",
            if (TextUtils.isEmpty(snsInfoResp.uid)) 0 else snsInfoResp.uid.toInt(),
        )
        flutterPrefs.putInt("wuid", snsInfoResp.wuid)
        flutterPrefs.putInt("year", snsInfoResp.birth_y)
        flutterPrefs.putInt("month", snsInfoResp.birth_m)
        flutterPrefs.putInt("day", snsInfoResp.birth_d)
        flutterPrefs.putInt("gender", snsInfoResp.gender)
        flutterPrefs.putString("email", snsInfoResp.email)
        // commit writes synchronously, so these values are on disk before saveLoginToken opens the
        // same store.
        flutterPrefs.commit()

        saveLoginToken(snsInfoResp.token)
    }

    @JvmStatic
    fun logoutAndFinish(activity: Activity?) {
        // A null or already finishing activity stops the method here, before any session data is
        // cleared.
        if (activity == null || activity.isFinishing) return
        clearSessionData(activity)
        activity.finish()
    }

    @JvmStatic
    fun clearSessionData(activity: Activity?) {
        // The HAS_Rush and tarotcouponId resets below mirror the ones saveLoginToken makes at
        // login.
        PrefsManager.clearLiveEntity()
        PrefsManager.clearProfile()
        PrefsManager.clearAllUserData()
        UserPrefs.getSharedPrefs("HAS_Rush").edit().clear().apply()
        UserPrefs.getSharedPrefs("data").edit().putInt("tarotcouponId", 0).apply()
        ApiClient.reset()
        if (activity != null) {
            // The restart is posted, so when this runs on the main thread it happens only after
            // this method returns and all the clearing below has finished.
            Handler(Looper.getMainLooper()).post { restartRootActivity(activity) }
        }
        MobclickAgent.onProfileSignOff()
        UserPrefs.getSharedPrefs("token").edit().clear().apply()
        PrefsManager.clearAccount()
        PrefsManager.saveAction("")
        PrefsManager.clearSettingVersion()
        NIMClient.getService(AuthService::class.java).logout()
        UserPrefs.getSharedPrefs("data").edit().remove("nim_accid").apply()
        UserPrefs.getSharedPrefs("data").edit().remove("nim_token").apply()
        // 登出 RTM，释放客户端并重置引擎配置
        val rtmManager = RtmManager.instance
        LogUtil.d("MRTMManager", "doRTMLogOut 登出")
        // The client is logged out, then released, and the application's reference is set to null,
        // so the released client can no longer be reached through the application.
        MyApplication.getInstance().rtmClient?.logout(LogoutCallback())
        val application = MyApplication.getInstance()
        val rtmClient = application.rtmClient
        if (rtmClient != null) {
            rtmClient.release()
            application.rtmClient = null
        }
        val engineConfig = rtmManager.engineConfig
        LogUtil.d("MRTMEngineConfig", "reset")
        engineConfig.localInvitation = null
    }

    /** Starts the app again from its launcher activity in a cleared task, so no screen of the old session stays. */
    private fun restartRootActivity(activity: Activity) {
        // If there is no launch intent, the restart is skipped without notice.
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    @JvmStatic
    fun saveLoginToken(token: String?) {
        ApiClient.reset()
        if (FlutterPrefsWriter.appContext == null) {
            FlutterPrefsWriter.appContext = MyApplication.getInstance().applicationContext
        }
        val sp = FlutterPrefsWriter.appContext!!
            .getSharedPreferences("FlutterSharePrefs", Context.MODE_MULTI_PROCESS).edit()
        // OI-AUTH is written only for a non-empty token, so a null or empty token leaves any
        // earlier value in place; commit still runs either way.
        if (!TextUtils.isEmpty(token)) {
            sp.putString("OI-AUTH", token)
        }
        sp.commit()
        // Flutter receives {key: "doLogin", value: {token: …}} even when the token is null.
        val mapToF = HashMap<String, Any?>()
        mapToF["token"] = token
        val requestParm = HashMap<String, Any?>()
        requestParm["key"] = "doLogin"
        requestParm["value"] = mapToF
        AppEventSender.getInstance().sendEvent(requestParm)
        ApiServiceBuilder.syncLoginStatus()
        setString("com.evlarix.login", "com.evlarix.login")
        UserPrefs.getSharedPrefs("HAS_Rush").edit().clear().apply()
        UserPrefs.getSharedPrefs("data").edit().putInt("tarotcouponId", 0).apply()
    }
}
