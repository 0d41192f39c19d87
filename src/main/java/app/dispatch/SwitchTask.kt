/*
 * Uses the same dispatch pattern: run() casts target according to kind and performs one action on
 * it. Kind 17 builds emoji metadata from a fetched font and reports success or failure through the
 * loader. Kind 27 tears down the spherical view's surface and clears its references. The second
 * constructor fixes kind 21 for a FetchedAppSettingsManager callback.
 */
package app.dispatch

import android.content.Context
import android.graphics.Typeface
import android.os.HandlerThread
import android.os.Trace
import android.view.Surface
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.n0_2
import androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException
import androidx.credentials.playservices.controllers.CreatePublicKeyCredential.CredentialProviderCreatePublicKeyCredentialController
import androidx.emoji2.text.h_2
import androidx.media3.exoplayer.hls.m_2
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource
import androidx.media3.exoplayer.video.spherical.SphericalGLSurfaceView
import com.airbnb.lottie.LottieDrawable
import com.appsflyer.AFLogger
import com.appsflyer.internal.AFh1ySDK
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.login.DeviceAuthDialog
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.AndroidWebkitLibraryPigeonInstanceManager
import io.sentry.android.replay.ReplayIntegration
import io.sentry.cache.PersistingScopeObserver
import java.nio.MappedByteBuffer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

class SwitchTask(val target: Any?, val kind: Int) : Runnable {

    /**
     * Only the callback is kept, and the settings argument is not stored, so run() ends in the
     * callback's onSuccess().
     */
    constructor(
        callback: FetchedAppSettingsManager.a_2,
        settings: com.facebook.internal.f_2
    ) : this(callback, 21)

    /**
     * Kind values outside 0 to 28 fall to else, which casts target to com.facebook.b_2.
     */
    override fun run() {
        when (kind) {
            // Posts what = 1 to the manager's handler instead of acting on this thread.
            0 -> (target as GiftQueueManager).handler.sendEmptyMessage(1)
            1 -> (target as Toolbar).invalidateMenu()
            2 -> (target as n0_2).a()
            // Reports a CreatePublicKeyCredentialDomException to the controller's f, with a fixed
            // message about null bytes from the fido module.
            3 -> (target as CredentialProviderCreatePublicKeyCredentialController).f
                .a(
                    CreatePublicKeyCredentialDomException(
                        a0.c_2(8),
                        "Upon handling create public key credential response, fido module giving null bytes indicating internal error"
                    )
                )
            // Reads the ref when the task runs rather than when it is built, so a lambda assigned
            // later is the one invoked; a null element does nothing.
            4 -> (target as Ref.ObjectRef<(() -> Unit)?>).element?.invoke()
            5 -> (target as m_2).C()
            6 -> androidx.profileinstaller.f_2.b(
                target as Context, androidx.credentials.k_2(), androidx.profileinstaller.f_2.a, false
            )
            7 -> (target as AtomicBoolean).set(true)
            8 -> {
                val drawable = target as LottieDrawable
                // Without a drawable callback, nothing is invalidated.
                drawable.callback?.invalidateDrawable(drawable)
            }
            9 -> AFLogger.b(target as Array<AFh1ySDK>)
            10 -> (target as DeviceAuthDialog).j()
            11 -> com.google.android.material.datepicker.d_2.c(target as View)
            12 -> com.netease.nimlib.apm.event.a_2.o(target as com.netease.nimlib.apm.event.a_2)
            13 -> com.netease.nimlib.n.d_2.b(target as com.netease.nimlib.n.d_2)
            14 -> (target as com.netease.nimlib.o.d_2).e()
            15 -> com.netease.nimlib.session.b.c_2.i(target as com.netease.nimlib.session.b.c_2)
            // Answers the Flutter call with an empty map rather than with null.
            16 -> (target as MethodChannel.Result).success(HashMap<String, Any>())
            17 -> {
                // Loads the emoji font and reports the result to the registered callback
                val loader = target as androidx.emoji2.text.g_2.b_2
                // With loader.d held, returns at once when loader.h is null, so no font is fetched
                // in that case.
                synchronized(loader.d) {
                    if (loader.h == null) {
                        return
                    }
                }
                try {
                    val fontRequest = loader.d()
                    val resultCode = fontRequest.e
                    if (resultCode == 2) {
                        synchronized(loader.d) {}
                    }
                    // Any nonzero result code becomes a RuntimeException, which the catch below
                    // routes to loader.h?.a.
                    if (resultCode != 0) {
                        throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    }
                    // The trace sections nest: the outer one wraps both steps, and every section
                    // is ended in a finally, so begin and end calls stay paired even when an
                    // exception is thrown.
                    val metadata: h_2 = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        Trace.beginSection(androidx.tracing.a_2.e("TypefaceCompat.createFromFontInfo"))
                        val typeface: Typeface? = try {
                            s.g_2.a.b(loader.a, arrayOf(fontRequest), 0)
                        } finally {
                            Trace.endSection()
                        }
                        val buffer: MappedByteBuffer? = s.n_2.e(loader.a, fontRequest.a)
                        // Both a mapped font buffer and a typeface are required, and missing
                        // either one fails with "Unable to open file.".
                        if (buffer == null || typeface == null) {
                            throw RuntimeException("Unable to open file.")
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            h_2(typeface, kc.g_2.p(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    // The success path and the failure path both report while holding loader.d and
                    // then call loader.b().
                    synchronized(loader.d) {
                        loader.h?.b(metadata)
                    }
                    loader.b()
                } catch (e: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.a(e)
                    }
                    loader.b()
                }
            }
            18 -> androidx.media3.exoplayer.rtsp.f_2.w(target as androidx.media3.exoplayer.rtsp.f_2)
            // quit() stops the looper without processing messages that are still queued.
            19 -> (target as HandlerThread).quit()
            20 -> (target as com.facebook.internal.e_2.a_2).onCompleted()
            21 -> (target as FetchedAppSettingsManager.a_2).onSuccess()
            22 -> AndroidWebkitLibraryPigeonInstanceManager.a(target as AndroidWebkitLibraryPigeonInstanceManager)
            23 -> ReplayIntegration.d(target as ReplayIntegration)
            24 -> PersistingScopeObserver.g(target as PersistingScopeObserver)
            25 -> (target as SsMediaSource).z()
            26 -> (target as androidx.media3.exoplayer.source.n_2).y()
            27 -> {
                val view = target as SphericalGLSurfaceView
                // Listeners in view.a are notified only when a surface exists. g and h are then
                // released and set to null, so a repeated run finds null fields and releases
                // nothing a second time.
                val surface: Surface? = view.h
                if (surface != null) {
                    view.a.forEach { it.w() }
                }
                view.g?.release()
                surface?.release()
                view.g = null
                view.h = null
            }
            28 -> androidx.work.impl.background.systemalarm.c_2.b(
                target as androidx.work.impl.background.systemalarm.c_2
            )
            else -> (target as com.facebook.b_2).a()
        }
    }
}
