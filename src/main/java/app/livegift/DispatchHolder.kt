/*
 * Routes callbacks from many interfaces to fixed handlers, passing along the two values stored at
 * construction. Each override casts target and argument to the types its handler expects, so a
 * holder only works for the interface it was built for, and a mismatched pair fails with a
 * ClassCastException when called. kind is read only where one interface has several handlers here:
 * accept on a transaction (7 versus any other value) and run on a scope (9, 10 or any other
 * value). Most overrides just forward, while the item-click, permission-result and track-selection
 * ones hold their own logic.
 */
package app.livegift

import android.graphics.Point
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.v
import callback.PermissionResultCallback
import com.facebook.appevents.internal.h_2
import com.facebook.appevents.ml.ModelManager
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.common.collect.ImmutableList
import com.google.gson.InstanceCreator
import com.google.gson.internal.ConstructorConstructor
import com.google.gson.internal.ObjectConstructor
import com.hjq.permissions.permission.base.IPermission
import com.netease.nimlib.p.f_2
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.api.CommonArrayResp
import com.evlarix.Interlocution.mvp.liveGift.Model.LiveGiftBean
import com.evlarix.Interlocution.mvp.liveGift.View.LiveGiftBottomActivity
import com.evlarix.Interlocution.view.PageGridView
import io.flutter.plugin.common.MethodChannel
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.OutboxSender
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryTracer
import io.sentry.android.core.ActivityLifecycleIntegration
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.flutter.SentryFlutterPlugin
import io.sentry.hints.Retryable
import io.sentry.util.HintUtils
import permission.PermissionHelper2
import t0.y_2
import java.io.File
import java.lang.reflect.Type
import java.util.concurrent.Semaphore

/**
 * Shared callback holder; [kind] selects the captured call for interfaces
 * that have several implementations here.
 */
class DispatchHolder(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : PageGridView.OnItemClickListener, h_2.a_2, SynchronizationGuard.CriticalSection<Any?>, ObjectConstructor<Any?>,
    com.netease.nimlib.push.net.lbs.a_2.a_3, f_2.b_2, HintUtils.SentryConsumer<Retryable>, Scope.IWithTransaction,
    ScopeCallback, PermissionResultCallback, n1.e_2.h_2.a_2 {

    /**
     * Stores the argument and the received file into fields g and f of the target, then runs its h
     * field if it is set, so both fields are already assigned by the time h runs.
     */
    override fun a(file: File) {
        val slave = target as ModelManager.a_2
        slave.g = argument as com.facebook.appevents.ml.a_2?
        slave.f = file
        slave.h?.run()
    }

    /**
     * kind 7 forwards to the tracer handler with target as the tracer; any other kind forwards to
     * the lifecycle handler with target as a transaction.
     */
    override fun accept(transaction: ITransaction?) {
        when (this.kind) {
            7 -> SentryTracer.a(target as SentryTracer?, argument as IScope?, transaction)
            else -> ActivityLifecycleIntegration.x(target as ITransaction?, argument as IScope?, transaction)
        }
    }

    /**
     * Makes the tapped gift the only selected one: clears select on every item, records its id on
     * the activity, sets select on it, then hands the list to the page grid. Nothing happens while
     * the activity is finishing, and position must be a valid index or the lookup throws.
     */
    override fun onItemClick(position: Int) {
        val activity = target as LiveGiftBottomActivity
        if (!activity.isFinishing()) {
            val items = (argument as CommonArrayResp<LiveGiftBean>).items
            for (index in items.indices) {
                (items[index] as LiveGiftBean).select = false
            }
            activity.selectedGiftId = ((items as ArrayList<*>)[position] as LiveGiftBean).id
            (items[position] as LiveGiftBean).select = true
            try {
                activity.gifts = (items as ArrayList<LiveGiftBean>)
            } catch (e: Exception) {
            }
            // The grid receives the same item objects whose select flags were just changed.
            activity.binding.pageGrid.setData(items)
        }
    }

    /**
     * Forwards target as the instance creator and argument as the type, returning whatever the
     * helper builds.
     */
    override fun construct(): Any? {
        return ConstructorConstructor.i(this.target as InstanceCreator<*>?, this.argument as Type?)
    }

    /**
     * An empty denied list goes straight to onGranted. Otherwise anyMatch becomes true at the
     * first denied permission whose h0 returns true for the activity in argument, and the loop
     * stops there; for example, denied [A, B] with only B matching gives true after two checks.
     */
    override fun onResult(grantedList: ArrayList<*>, deniedList: ArrayList<*>) {
        if (!deniedList.isEmpty()) {
            var anyMatch = false
            for (item in deniedList) {
                if ((item as IPermission).h0(argument as FragmentActivity)) {
                    anyMatch = true
                    break
                }
            }
            (target as PermissionHelper2.PermissionCallback).onDenied(deniedList, anyMatch)
        } else {
            (target as PermissionHelper2.PermissionCallback).onGranted()
        }
    }

    /**
     * Runs as the critical section, forwarding the uploader and the argument map and returning the
     * result unchanged.
     */
    override fun execute(): Any? {
        return Uploader.h(target as Uploader?, argument as HashMap<*, *>?)
    }

    /**
     * Builds one entry per track in the group, each flagged as within the pixel limit or not. The
     * limit is the smallest pixel count among tracks that reach at least 98% of the fitted
     * viewport on both axes; with no viewport bound, or when no track qualifies, it stays
     * Int.MAX_VALUE and every track passes.
     */
    override fun f(index: Int, trackGroup: v, formatSupport: IntArray): ImmutableList<n1.e_2.i_2> {
        var point: Point?
        val rendererFlag = (argument as IntArray)[index]
        val params = target as n1.e_2.d_2
        val viewportWidth = params.i
        val viewportHeight = params.j
        var pixelLimit: Int
        // Int.MAX_VALUE in either viewport field means unbounded, which skips the search entirely.
        if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
            pixelLimit = Int.MAX_VALUE
            var trackIndex = 0
            while (true) {
                if (trackIndex >= trackGroup.a) {
                    break
                }
                val format = trackGroup.d[trackIndex]
                val formatWidth = format.t
                val formatHeight = format.u
                if (formatWidth > 0 && formatHeight > 0) {
                    // Fit the format's aspect ratio into the viewport, swapping its orientation if allowed
                    val fitWidth: Int
                    val fitHeight: Int
                    if (params.k && (formatWidth > formatHeight) != (viewportWidth > viewportHeight)) {
                        fitWidth = viewportHeight
                        fitHeight = viewportWidth
                    } else {
                        fitWidth = viewportWidth
                        fitHeight = viewportHeight
                    }
                    // Cross-multiplying compares aspect ratios without division: a 1920x1080
                    // format in a 1280x720 viewport gives 1920*720 = 1382400 and 1080*1280 =
                    // 1382400, which are equal, so the width is pinned to 1280 and the height
                    // comes from y_2.g.
                    val scaledWidth = formatWidth * fitHeight
                    val scaledHeight = formatHeight * fitWidth
                    point = if (scaledWidth >= scaledHeight) {
                        Point(fitWidth, y_2.g(scaledHeight, formatWidth))
                    } else {
                        Point(y_2.g(scaledWidth, formatHeight), fitHeight)
                    }
                    val width = format.t
                    val height = formatHeight
                    val pixels = width * height
                    // The 0.98 factor accepts tracks slightly below the fitted size; for a point
                    // of 1280x720 it accepts widths from 1254 and heights from 705, and pixelLimit
                    // keeps the smallest qualifying area.
                    if (width >= (point!!.x * 0.98f).toInt() && height >= (point.y * 0.98f).toInt() && pixels < pixelLimit) {
                        pixelLimit = pixels
                    }
                }
                trackIndex++
            }
        } else {
            pixelLimit = Integer.MAX_VALUE
        }
        val builder = ImmutableList.builder<n1.e_2.i_2>()
        for (trackIndex in 0 until trackGroup.a) {
            // A b() value of -1 makes the track fail the check unless the limit stayed unbounded.
            val pixelCount = trackGroup.d[trackIndex].b()
            builder.add(n1.e_2.i_2(index, trackGroup, trackIndex, params, formatSupport[trackIndex], rendererFlag, pixelLimit == Int.MAX_VALUE || (pixelCount != -1 && pixelCount <= pixelLimit)))
        }
        return builder.build()
    }

    /**
     * Forwards the Boolean array target, the semaphore argument and the received value to a static
     * handler.
     */
    override fun onObtainedSupportive(supportive: Boolean?) {
        com.netease.nimlib.push.net.lbs.a_2.f(target as Array<Boolean>?, argument as Semaphore?, supportive)
    }

    /**
     * kinds 9 and 10 pick the lifecycle and gesture handlers, with target and argument in each
     * handler's own parameter order; any other kind treats target as a String and argument as a
     * method-channel result.
     */
    override fun run(scope: IScope) {
        when (this.kind) {
            9 -> ActivityLifecycleIntegration.t(target as ActivityLifecycleIntegration?, argument as ITransaction?, scope)
            10 -> SentryGestureListener.a(scope, argument as ITransaction?, target as SentryGestureListener?)
            else -> SentryFlutterPlugin.a(target as String?, argument as MethodChannel.Result?, scope)
        }
    }

    /**
     * Forwards target as a set, argument as a list and the item as a message, returning the
     * transformed value as is.
     */
    override fun transform(item: Any?): Any? {
        return com.netease.nimlib.session.b.c_2.n(target as Set<*>?, argument as ArrayList<*>?, item as IMMessage?)
    }

    /**
     * Forwards target as the outbox sender and argument as a file, together with the retryable
     * hint.
     */
    override fun accept(retryable: Retryable) {
        OutboxSender.b(target as OutboxSender?, argument as File?, retryable)
    }
}
