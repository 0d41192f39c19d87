/*
 * Holds four captured values and an int selector, and run() casts the values to the types the
 * selected branch expects before passing them on. Branches 0, 9 and 10 pass load information to
 * listener methods, 1 calls InAppPurchaseUtils.d with a reflective proxy listener, 2 runs a
 * click-event prediction, 3 to 8 forward the values to static WebView-client and Sentry Android
 * helpers, and any other selector calls DefaultScheduler.b. Each branch reads b to e by position,
 * so the caller must supply them in that branch's order or run() throws at a cast.
 */
package androidx.media3.exoplayer

import android.net.http.SslError
import android.os.Message
import android.util.Pair
import android.view.Window
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import androidx.media3.exoplayer.source.j_2
import androidx.media3.exoplayer.source.k_2
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.appevents.iap.d_2
import com.facebook.appevents.ml.ModelManager
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import io.flutter.plugins.webviewflutter.WebViewClientProxyApi
import io.sentry.IHub
import io.sentry.SentryOptions
import io.sentry.android.core.BuildInfoProvider
import io.sentry.android.core.EnvelopeFileObserverIntegration
import io.sentry.android.core.internal.util.FirstDrawDoneListener
import java.lang.reflect.Proxy
import java.util.Locale
import loadevent.LoadData
import loadevent.LoadInfo
import org.json.JSONObject
import suggestedevents.ClickEventPredictor
import suggestedevents.FeatureExtractor
import suggestedevents.PredictionHistory

/** Runs one of several deferred calls, chosen by [a], on the captured values [b] to [e]. */
class w0_2(
    @JvmField val b: Any?,
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Any?,
    @JvmField val a: Int
) : Runnable {
    /**
     * Only the matched branch casts b to e, so values meant for one branch are never read as
     * another's.
     */
    override fun run() {
        when (a) {
            0 -> {
                // The listener is reached through the outer instance of the z0_2.a_2 in b; c
                // carries the window index and media period id as a Pair.
                val listener = (b as z0_2.a_2).`this$0`.h
                val pair = c as Pair<*, *>
                listener.G(pair.first as Int,
                    pair.second as j_2.b_2?, d as LoadInfo?, e as LoadData?)
            }
            1 -> {
                val billing = b as d_2
                val runnable = c as Runnable
                val type = d as InAppPurchaseUtils.IAPProductType
                val list = e as List<*>
                // The whole branch is skipped while CrashShieldHandler marks d_2 as crashing, and
                // any throwable below is reported to it against d_2 instead of propagating.
                if (!CrashShieldHandler.isObjectCrashing(d_2::class.java)) {
                    try {
                        // The proxy implements the interface class in billing.e, loaded through
                        // that class's own loader, with the invocation handler that billing.e_2
                        // builds from runnable.
                        val listenerProxy = Proxy.newProxyInstance(billing.e.classLoader,
                            arrayOf(billing.e), billing.e_2(runnable))
                        val params = billing.k.a(type, list as ArrayList<String>)
                        val clientClass = billing.b
                        val method = billing.i
                        // The client field is read only while this billing instance is not marked
                        // crashing; otherwise null is passed on as the client.
                        val crashing = CrashShieldHandler.isObjectCrashing(billing)
                        var client: Any? = null
                        if (!crashing) {
                            try {
                                client = billing.a
                            } catch (t: Throwable) {
                                CrashShieldHandler.handleThrowable(t, billing)
                            }
                        }
                        InAppPurchaseUtils.d(clientClass, method, client, params, listenerProxy)
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, d_2::class.java)
                    }
                }
            }
            2 -> {
                val viewData = b as JSONObject
                val buttonText = c as String
                val predictor = d as ClickEventPredictor
                val pathId = e as String
                // Prediction runs only while ClickEventPredictor is not marked crashing; ordinary
                // exceptions are dropped by the inner catch, and other throwables go to
                // CrashShieldHandler.
                if (!CrashShieldHandler.isObjectCrashing(ClickEventPredictor::class.java)) {
                    try {
                        try {
                            // The app name is lowercased with the default locale before it feeds
                            // both feature sets.
                            val appName = com.facebook.internal.h_2.n(com.facebook.c_2.a())
                                .lowercase(Locale.getDefault())
                            val denseFeatures = FeatureExtractor.getDenseFeatures(appName, viewData)
                            val textFeature = FeatureExtractor.getTextFeature(buttonText, predictor.screenName, appName)
                            // Without dense features nothing is predicted or recorded.
                            if (denseFeatures != null) {
                                val predictedEvents = ModelManager.f(ModelManager.Task.MTML_APP_EVENT_PREDICTION,
                                    arrayOf(denseFeatures), arrayOf(textFeature))
                                if (predictedEvents != null) {
                                    // Only the first prediction is used; it is recorded for pathId
                                    // even when it is "other", but only other labels are processed
                                    // further.
                                    val predictedEvent = predictedEvents[0]
                                    PredictionHistory.addPrediction(pathId, predictedEvent)
                                    if (predictedEvent != "other") {
                                        ClickEventPredictor.processPrediction(predictedEvent, buttonText, denseFeatures)
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            // A failed prediction is ignored.
                        }
                    } catch (t: Throwable) {
                        CrashShieldHandler.handleThrowable(t, ClickEventPredictor::class.java)
                    }
                }
            }
            // Branches 3 to 6 pass b as the client object and c as the WebView; d and e are that
            // callback's own arguments.
            3 -> {
                val dispatchMessage = d as Message?
                val resultMsg = e as Message?
                WebViewClientProxyApi.WebViewClientCompatImpl.t(b as WebViewClientProxyApi.WebViewClientCompatImpl?,
                    c as WebView?, dispatchMessage, resultMsg)
            }
            4 -> {
                val webResourceRequest = d as WebResourceRequest?
                val webResourceResponse = e as WebResourceResponse?
                WebViewClientProxyApi.WebViewClientCompatImpl.r(b as WebViewClientProxyApi.WebViewClientCompatImpl?,
                    c as WebView?, webResourceRequest, webResourceResponse)
            }
            5 -> {
                val dispatchMessage = d as Message?
                val resultMsg = e as Message?
                WebViewClientProxyApi.WebViewClientImpl.c(b as WebViewClientProxyApi.WebViewClientImpl?,
                    c as WebView?, dispatchMessage, resultMsg)
            }
            6 -> {
                val handler = d as SslErrorHandler?
                val error = e as SslError?
                WebViewClientProxyApi.WebViewClientImpl.n(b as WebViewClientProxyApi.WebViewClientImpl?,
                    c as WebView?, handler, error)
            }
            // Branches 7 and 8 likewise forward all four values unchanged, only cast by position.
            7 -> {
                val options = d as SentryOptions?
                val dirPath = e as String?
                EnvelopeFileObserverIntegration.a(b as EnvelopeFileObserverIntegration?, c as IHub?,
                    options, dirPath)
            }
            8 -> {
                val onDrawRunnable = d as Runnable?
                val buildInfo = e as BuildInfoProvider?
                FirstDrawDoneListener.b(b as Window?, c as Window.Callback?,
                    onDrawRunnable, buildInfo)
            }
            9 -> {
                // Window index and media period id both come from the dispatcher in b and go to
                // c's K call with the load info and data.
                val dispatcher = b as k_2.a_2
                val windowIndex = dispatcher.a
                val
                        mediaPeriodId = dispatcher.b
                (c as k_2).K(windowIndex,
                    mediaPeriodId, d as LoadInfo?, e as LoadData?)
            }
            10 -> {
                // Only the window index comes from the dispatcher here; the media period id is
                // taken from d.
                val windowIndex = (b as k_2.a_2).a
                (c as k_2)
                    .u(windowIndex, d as j_2.b_2?, e as LoadData?)
            }
            else -> DefaultScheduler.b(b as DefaultScheduler?, c as TransportContext?,
                d as TransportScheduleCallback?, e as EventInternal?)
        }
    }

}
