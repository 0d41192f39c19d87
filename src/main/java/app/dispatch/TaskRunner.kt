/*
 * Runs one of 29 numbered jobs, or a default job, picked by `taskId`, with `primary` and
 * `secondary` cast to whatever that job needs. Most cases only forward the pair to a static method
 * on a platform or library class. A few carry their own logic: case 0 resolves and loads a gift
 * animation URL, case 19 decides whether the follow prompt shows, case 20 reports a departing
 * channel member, and case 28 copies seek details into a media source. Every case returns after
 * its single job.
 */
package app.dispatch

import android.app.Activity
import android.app.job.JobParameters
import android.content.Context
import android.util.Log
import android.view.View
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.SpecialEffectsController
import androidx.media3.exoplayer.hls.i_2
import androidx.media3.exoplayer.hls.k_2
import androidx.media3.exoplayer.hls.m_2
import androidx.room.d0_2
import com.appsflyer.internal.AFj1rSDK
import com.appsflyer.internal.AFj1sSDK
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.login.widget.LoginButton
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalListeners
import com.google.common.cache.RemovalNotification
import com.netease.nimlib.net.trace.TraceRoute
import com.opensource.svgaplayer.SVGAParser
import com.evlarix.Interlocution.activity.TarotDivineGameActivity
import com.evlarix.Interlocution.activity.VoiceActivity
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.fragment.LiveChannelClickListener2
import com.evlarix.Interlocution.fragment.LiveChannelFragment
import com.evlarix.Interlocution.fragment.LiveUserClickListener
import com.evlarix.Interlocution.mvp.liveGift.Model.GiftQueueItemBean
import com.evlarix.Interlocution.utils.CustomDialog
import com.evlarix.Interlocution.utils.PrefsManager
import io.agora.rtm.RtmChannelMember
import io.sentry.Hub
import io.sentry.IHub
import io.sentry.ISentryExecutorService
import io.sentry.SentryOptions
import io.sentry.ShutdownHookIntegration
import io.sentry.android.ndk.NdkScopeObserver
import io.sentry.cache.PersistingScopeObserver
import io.sentry.protocol.SentryId
import io.sentry.protocol.User
import java.net.URL
import app.task.p_2

/**
 * `taskId` decides the runtime types of `primary` and `secondary`, so constructing with a
 * mismatched pair throws ClassCastException only when `run` executes.
 */
class TaskRunner(
    val taskId: Int,
    val primary: Any,
    val secondary: Any
) : Runnable {
    override fun run() {
        when (taskId) {
            0 -> {
                val manager = primary as GiftQueueManager
                val item = secondary as GiftQueueItemBean
                // With no view or no context the job returns without calling `scheduleDequeue`.
                val view = manager.svgaImageView ?: return
                val ctx = view.context ?: return
                val raw = item.liveGiftBean.cartoon_url
                // Accepts absolute URLs, protocol-relative URLs and local file paths
                val url = if (raw.isNullOrBlank()) {
                    null
                } else {
                    try {
                        when {
                            raw.startsWith("http://") || raw.startsWith("https://") -> URL(raw)
                            raw.startsWith("//") -> URL("https:$raw")
                            raw.startsWith("/") -> URL("file://$raw")
                            else -> null
                        }
                    } catch (_: Exception) {
                        // A malformed URL is treated like a missing one instead of being thrown.
                        null
                    }
                }
                // Without a usable URL the view is hidden and `scheduleDequeue` is called, so the
                // queue still advances with no animation.
                if (url == null) {
                    view.visibility = View.GONE
                    manager.scheduleDequeue()
                    return
                }
                view.visibility = View.VISIBLE
                // The loaded result goes to `SvgaLoadCallback`, which receives both the view and
                // the manager.
                SVGAParser.g(SVGAParser(ctx), url, SvgaLoadCallback(view, manager))
                return
            }
            1 -> {
                val operation = primary as SpecialEffectsController.Operation
                val animInfo = secondary as DefaultSpecialEffectsController.TransitionEffect
                // The message is built and logged only when verbose logging is enabled for the
                // "FragmentManager" tag.
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager", "Transition for operation $operation has completed")
                }
                operation.c(animInfo)
                return
            }
            2 -> {
                val outer = primary as m_2
                val selectedUri = (secondary as i_2).m
                val callback = (outer.c as k_2.a_2).`this$0`.b
                callback.g(selectedUri)
                return
            }
            3 -> {
                val baseRunnable = primary as Runnable
                val onCompleteRunnable = secondary as d0_2
                try {
                    baseRunnable.run()
                } finally {
                    onCompleteRunnable.c()
                }
                return
            }
            4 -> {
                val consumer = primary as androidx.window.layout.adapter.sidecar.d_2.b_2
                val layoutInfo = secondary as androidx.window.layout.i_2
                consumer.c.accept(layoutInfo)
                return
            }
            5 -> {
                // Cases 5, 6, 8 to 15 and 21 to 27 each hand both arguments straight to a static
                // method of the named class.
                AFj1rSDK.a(primary as AFj1rSDK, secondary as Context)
                return
            }
            6 -> {
                AFj1sSDK.a(primary as AFj1sSDK, secondary as Runnable)
                return
            }
            7 -> {
                val url = LoginButton.y
                val tag = primary as String
                val button = secondary as LoginButton
                // The settings lookup runs on the current thread. Only the follow-up work is
                // posted to the button's activity UI thread.
                val settings = FetchedAppSettingsManager.k(tag, false)
                button.activity.runOnUiThread(androidx.fragment.app.b_2(9, button, settings))
                return
            }
            8 -> {
                JobInfoSchedulerService.a(primary as JobInfoSchedulerService, secondary as JobParameters)
                return
            }
            9 -> {
                RemovalListeners.a(primary as RemovalListener<Any, Any>, secondary as RemovalNotification<Any, Any>)
                return
            }
            10 -> {
                com.netease.nimlib.biz.c.b_2.a(
                    primary as com.netease.nimlib.biz.c.b_2,
                    secondary as com.netease.nimlib.biz.e.a_2
                )
                return
            }
            11 -> {
                com.netease.nimlib.net.a.a.d_2.b(
                    primary as com.netease.nimlib.net.a.a.d_2,
                    secondary as com.netease.nimlib.net.a.a.e_2
                )
                return
            }
            12 -> {
                TraceRoute.b(primary as TraceRoute, secondary as Array<String>)
                return
            }
            13 -> {
                TraceRoute.d(primary as TraceRoute, secondary as String)
                return
            }
            14 -> {
                com.netease.nimlib.report.n_2.c(
                    primary as com.netease.nimlib.report.n_2,
                    secondary as com.netease.nimlib.report.extension.i_2
                )
                return
            }
            15 -> {
                com.netease.nimlib.report.u_2.d(primary as com.netease.nimlib.report.u_2, secondary as String)
                return
            }
            16 -> {
                TarotDivineGameActivity.animateCardFlight((primary as TarotDivineGameActivity.CardListener).`this$0`, secondary as View)
                return
            }
            17 -> {
                val opt = VoiceActivity.DEFAULT_CODE
                val action = com.google.gson.internal.b_2(18)
                val hostActivity: Activity = primary as VoiceActivity
                // No dialog is built for an activity that is already finishing.
                if (!hostActivity.isFinishing) {
                    val bld = CustomDialog.Builder(hostActivity)
                    bld.title = null
                    // The supplied view is the whole content, with title, confirm text and cancel
                    // callback left null and the `b_2` instance stored as the tag.
                    bld.contentView = secondary as View
                    bld.confirmText = null
                    bld.cancelCallback = null
                    bld.tag = action
                    bld.create().show()
                }
                return
            }
            18 -> {
                (primary as LiveChannelFragment).showGift(secondary as LiveMsgEntity)
                return
            }
            19 -> {
                val _x = java.lang.Boolean.TRUE
                val user = primary as LiveUserResp
                val fragment = secondary as LiveChannelFragment
                // Comparing with Boolean.TRUE means any other value of `isFollow`, including null,
                // goes to the else branch.
                if (_x == user.isFollow) {
                    fragment.binding.w.visibility = View.GONE
                } else {
                    val flagKey = "hasCloseFollow"
                    val uidStr = user.uid.toString()
                    // The prompt stays hidden for a uid only when its stored value under
                    // "hasCloseFollow" is exactly "yes". A missing entry reads as "" and shows the
                    // prompt.
                    val prefsVal = PrefsManager.getSharedPrefs(flagKey).getString(uidStr, "")
                    if ("yes" == prefsVal) {
                        fragment.binding.w.visibility = View.GONE
                    } else {
                        fragment.binding.w.visibility = View.VISIBLE
                        // Click listeners are attached only in the branch that shows the prompt.
                        fragment.binding.i.setOnClickListener(LiveChannelClickListener2(fragment, 3))
                        fragment.binding.d.setOnClickListener(LiveUserClickListener(fragment, user, 0))
                    }
                }
                return
            }
            20 -> {
                val member = secondary as RtmChannelMember
                // The member's user id must be a decimal integer, or `parseInt` throws
                // NumberFormatException before `onUserLeft` is reached.
                val uid = Integer.parseInt(member.userId)
                (primary as LiveChannelFragment).onUserLeft(uid)
                return
            }
            21 -> {
                Hub.a(primary as Hub, secondary as ISentryExecutorService)
                return
            }
            22 -> {
                ShutdownHookIntegration.k(primary as IHub, secondary as SentryOptions)
                return
            }
            23 -> {
                NdkScopeObserver.c(primary as NdkScopeObserver, secondary as String)
                return
            }
            24 -> {
                PersistingScopeObserver.f(primary as PersistingScopeObserver, secondary as SentryId)
                return
            }
            25 -> {
                PersistingScopeObserver.c(primary as PersistingScopeObserver, secondary as User)
                return
            }
            26 -> {
                PersistingScopeObserver.l(primary as PersistingScopeObserver, secondary as Runnable)
                return
            }
            27 -> {
                PersistingScopeObserver.d(primary as PersistingScopeObserver, secondary as Collection<*>)
                return
            }
            28 -> {
                val source = primary as androidx.media3.exoplayer.source.n_2
                val seekMap = secondary as s1.c0_2
                // `A` takes the given seek map only when `s` is null. Otherwise a `c0_2.b_2` is
                // built from the constant.
                source.A = if (source.s == null) seekMap else s1.c0_2.b_2(-9223372036854775807L)
                source.B = seekMap.l()
                // `C` is true only when `H` is false and the seek map's `l()` equals that same
                // constant. `D` then becomes 7, and otherwise 1.
                source.C = !source.H && seekMap.l() == -9223372036854775807L
                source.D = if (source.C) 7 else 1
                // With `w` set, `g` is told about `B`, `seekMap.g()` and `C` through `z`.
                // Otherwise `y()` is called.
                if (source.w) {
                    (source.g as androidx.media3.exoplayer.source.o_2).z(
                        source.B,
                        seekMap.g(),
                        source.C
                    )
                } else {
                    source.y()
                }
                return
            }
            else -> {
                // The default job casts `primary` but uses only `secondary`, calling its `a()`.
                val blockRef = primary as q1.b_2.g_2
                val listener = secondary as p_2
                listener.a()
            }
        }
    }
}
