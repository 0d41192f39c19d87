/*
 * Forwards calls from another set of callback interfaces to a single [target] object. These
 * include Flutter key and message channels, Media3 listeners and codec selection, Firebase
 * deferred components, Gson constructors, a Facebook dialog and NIM network events. Every override
 * casts [target] to what its branch expects, and usually hands it with the arguments to a static
 * helper. Where a method has alternatives, [kind] selects them, and the else branch takes any
 * unlisted kind. So a kind paired with a target of another type fails at the cast.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.webkit.SslErrorHandler
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.media3.common.AudioAttributes
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.exoplayer.f0_2
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.o0_2

import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFd1xSDK
import com.facebook.FacebookException
import com.facebook.internal.FacebookDialogFragment
import com.facebook.internal.WebDialog
import com.facebook.internal.g_2
import com.google.android.datatransport.Transformer
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.AnalyticsDeferredProxy
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy
import com.google.firebase.crashlytics.internal.analytics.AnalyticsEventLogger
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.sessions.EventGDTLogger
import com.google.firebase.sessions.SessionEvent
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.netease.nimlib.network.NetworkBroadcastReceiver
import com.netease.nimlib.p.f_2
import com.netease.nimlib.sdk.msg.model.SessionAckInfo
import com.evlarix.Interlocution.utils.CustomDialog

import io.flutter.embedding.android.KeyChannelResponder
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManager
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManagerApi
import io.flutter.plugins.webviewflutter.PigeonApiClientCertRequest
import io.flutter.plugins.webviewflutter.PigeonApiCookieManager
import io.flutter.plugins.webviewflutter.PigeonApiDownloadListener
import io.flutter.plugins.webviewflutter.PigeonApiFlutterAssetManager
import io.flutter.plugins.webviewflutter.PigeonApiHttpAuthHandler
import io.flutter.plugins.webviewflutter.PigeonApiPermissionRequest

import java.lang.reflect.Constructor
import java.lang.reflect.Type

import t0.l_2

/**
 * Shared callback object; [kind] selects which behaviour runs against [target].
 */
@Suppress("UNCHECKED_CAST")
class ForwardingReply(
    val target: Any?,
    val kind: Int,
) : io.flutter.plugin.common.BasicMessageChannel.MessageHandler<Any?>,
    l_2.b_2<Player.Listener>,
    l_2.a_2<Player.Listener>,
    o0_2.a_2,
    AFd1xSDK.AFa1vSDK,
    AnalyticsEventLogger,
    Deferred.DeferredHandler<Any?>,
    Continuation<Any?, Any?>,
    Transformer<Any?, Any?>,
    ObjectConstructor<Any?>,
    f_2.b_2<Any?, Any?>,
    NetworkBroadcastReceiver.a_2,
    com.netease.nimlib.network.d_2,
    CustomDialog.ButtonCallback,
    MediaCodecUtil.f_2<Any?>,
    androidx.media3.exoplayer.rtsp.b_2.a_2,
    WebDialog.c_2,
    KeyEventChannel.EventResponseHandler,
    BasicMessageChannel.Reply<Any?>
{

    /**
     * Kind 11 passes [target] as a Type; every other kind requires a reflective Constructor.
     */
    override fun construct(): Any? = when (kind) {
        11 -> ConstructorConstructor.f(target as Type)
        else -> ConstructorConstructor.s(target as Constructor<Any?>)
    }

    override fun logEvent(eventName: String, params: Bundle?) =
        AnalyticsDeferredProxy.b(target as AnalyticsDeferredProxy, eventName, params)

    override fun reply(reply: Any?) = KeyEventChannel.a(target as KeyEventChannel.EventResponseHandler, reply)

    override fun handle(container: Provider<Any?>) =
        CrashlyticsNativeComponentDeferredProxy.b(target as CrashlyticsNativeComponentDeferredProxy, container)

    /**
     * Kind 2 delivers [target] as audio attributes and kind 3 as an s0.b_2 value. Any other kind
     * delivers it as a cue list.
     */
    override fun invoke(listener: Player.Listener) {
        when (kind) {
            2 -> listener.onAudioAttributesChanged(target as AudioAttributes)
            3 -> listener.onCues(target as s0.b_2)
            else -> listener.onCues(target as List<Nothing>)
        }
    }

    override fun then(task: Task<Any?>): Any? = SessionReportingCoordinator.b(target as SessionReportingCoordinator, task)

    override fun onNetworkCheckResult(result: Boolean) {
        com.netease.nimlib.network.j_2.b(target as com.netease.nimlib.network.j_2, result)
    }

    override fun transform(value: Any?): Any? =
        com.netease.nimlib.n.b_2.c(target as com.netease.nimlib.n.b_2, value as SessionAckInfo)

    /**
     * The button index is unused. Kind 16 cancels the SSL error; any other kind clears an
     * EditText, and a null target then does nothing because of the safe call.
     */
    override fun onSelect(index: Int) {
        when (kind) {
            16 -> (target as SslErrorHandler).cancel()
            else -> (target as EditText?)?.setText("")
        }
    }

    /**
     * Returns 1 only when codecInfo.b equals format.n or MediaCodecUtil.b(format), and
     * codecInfo.c(format, false) is true; otherwise it returns 0. For example, matching values
     * with c false still give 0, and && skips c when neither value matches.
     */
    override fun c(info: Any?): Int {
        val codecInfo = info as androidx.media3.exoplayer.mediacodec.e_2
        val format = target as androidx.media3.common.l_2
        val formatMimeType = format.n
        val codecMimeType = codecInfo.b
        return if ((codecMimeType == formatMimeType || codecMimeType == MediaCodecUtil.b(format)) && codecInfo.c(format, false)) 1 else 0
    }

    /**
     * Wraps the raw flag set in Player.Events and reports it together with the player's f field.
     */
    override fun d(listener: Player.Listener, flags: FlagSet) {
        val player = target as f0_2
        listener.onEvents(player.f, Player.Events(flags))
    }

    override fun onFrameworkResponse(isEventHandled: Boolean) =
        KeyChannelResponder.a(target as KeyboardManager.Responder.OnKeyEventHandledCallback, isEventHandled)

    /**
     * The value must be a SessionEvent; any other type throws at the cast before the helper runs.
     */
    override fun apply(value: Any?): Any? {
        val logger = target as EventGDTLogger
        val event = value as SessionEvent
        return EventGDTLogger.a(logger, event)
    }

    override fun onNetworkBroadcastCallback(status: com.netease.nimlib.network.b.c_2) {
        com.netease.nimlib.network.g_2.b(target as com.netease.nimlib.network.g_2, status)
    }

    /**
     * Does nothing when the fragment is no longer attached to an activity. Otherwise a null error
     * gives RESULT_OK and any error gives RESULT_CANCELED, with the result Intent built from the
     * current Intent, the values and the error. The result is set before finish so it is delivered
     * as the activity closes.
     */
    override fun b(values: Bundle?, error: FacebookException?) {
        val fragment: Fragment = target as FacebookDialogFragment
        val activity = fragment.activity
        if (activity != null) {
            val intent = activity.intent
            activity.setResult(if (error == null) Activity.RESULT_OK else Activity.RESULT_CANCELED, g_2.f(intent, values, error))
            activity.finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Boolean) {
        AFa1ySDK.f(target as AFa1ySDK, newConfig)
    }

    /**
     * Kind 0 answers the isEnabled call like the handler in WakelockPlusApi.setUp. Kinds 23 to 28
     * and every other kind pass the raw message and reply on to a webview pigeon helper, which
     * sends the reply itself.
     */
    override fun onMessage(message: Any?, reply: io.flutter.plugin.common.BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            0 -> {
                val api = target as WakelockPlusApi
                // Success replies with a one-element list holding the IsEnabledMessage; a throw is
                // turned into an error list by wrapError.
                val wrapped: List<Any?> = try {
                    listOf(api.isEnabled())
                } catch (exception: Throwable) {
                    wrapError(exception)
                }
                reply.reply(wrapped)
            }
            23 -> AndroidWebkitLibraryPigeonInstanceManagerApi.Companion.b(
                target as AndroidWebkitLibraryPigeonInstanceManager,
                message,
                reply,
            )
            24 -> PigeonApiClientCertRequest.Companion.c(
                target as PigeonApiClientCertRequest,
                message,
                reply,
            )
            25 -> PigeonApiCookieManager.Companion.a(
                target as PigeonApiCookieManager,
                message,
                reply,
            )
            26 -> PigeonApiDownloadListener.Companion.a(
                target as PigeonApiDownloadListener,
                message,
                reply,
            )
            27 -> PigeonApiFlutterAssetManager.Companion.c(
                target as PigeonApiFlutterAssetManager,
                message,
                reply,
            )
            28 -> PigeonApiHttpAuthHandler.Companion.b(
                target as PigeonApiHttpAuthHandler,
                message,
                reply,
            )
            else -> PigeonApiPermissionRequest.Companion.a(
                target as PigeonApiPermissionRequest,
                message,
                reply,
            )
        }
    }
}
