/*
 * Casts target to the type each tag expects, so a tag paired with the wrong target fails with
 * ClassCastException at run time. Any tag above 15 or below 0 falls to the DashMediaSource branch.
 * Several tags only forward target to a static or instance method of a library class. Failure
 * handling is local: tag 6 signals waiters in a finally block, and tags 13 and 14 report
 * throwables to CrashShieldHandler.
 */
package com.evlarix.Interlocution.fragment

import android.app.Activity
import androidx.media3.exoplayer.dash.DashMediaSource
import cache.CacheTrimmer
import cache.Logger
import channel.SharedMemoryConnection
import com.facebook.LoggingBehavior
import com.facebook.appevents.FlushReason
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import delegate.PendingAction
import dialog.Dialogs
import io.flutter.plugin.platform.PlatformViewsController
import io.sentry.android.core.performance.AppStartMetrics
import io.sentry.android.replay.WindowRecorder
import io.sentry.flutter.SentryFlutterReplayRecorder
import session.SessionTracker
import util.ActivityUtils
import java.util.PriorityQueue
import kotlin.concurrent.withLock

// Runs one of several merged tasks; tag selects which one.
class TaskRunnable(val target: Any?, val tag: Int) : Runnable {
    override fun run() {
        when (tag) {
            0  -> { val fragment = target as NewMessageFragment; fragment.binding.refreshLayout.finishRefresh() }
            // callback is cleared before onComplete is called, so this path calls it at most once;
            // then done is set and host is started. If the host is not added, is being removed or
            // has a destroyed activity, nothing changes and the callback stays set.
            1  -> { val pending = target as PendingAction; val host = pending.host; if (host.isAdded && !host.isRemoving && !ActivityUtils.isDestroyed(host.activity)) { val callback = pending.callback; pending.callback = null; callback?.onComplete(); pending.done = true; host.start() } }
            2  -> { val activity = target as Activity; Dialogs.dismiss(activity) }
            // The decrement happens while holding a's monitor and is skipped when m is set. A
            // count of exactly 0 calls a(), while a negative count passes a new
            // IllegalStateException to b() instead.
            3  -> { val releaseCounter = target as androidx.media3.exoplayer.mediacodec.b_2; synchronized(releaseCounter.a) { if (!releaseCounter.m) { releaseCounter.l -= 1L; val count = releaseCounter.l; if (count <= 0L) if (count < 0L) releaseCounter.b(IllegalStateException()) else releaseCounter.a() } } }
            4  -> androidx.media3.exoplayer.rtsp.f_2.w(target as androidx.media3.exoplayer.rtsp.f_2)
            5  -> com.facebook.internal.c_2.g(target as com.facebook.internal.c_2)
            // Removes the oldest cache files until at most 1 MiB and 1024 files remain.
            6  -> { val trimmer = target as CacheTrimmer; val notEmptyCondition = trimmer.notEmptyCondition; val lock = trimmer.lock; lock.withLock { trimmer.isTrimPending = false }; try { Logger.log(LoggingBehavior.CACHE, "l", "trim started"); val lruFiles = PriorityQueue<CacheTrimmer.FileEntry>(); var bytesUsed = 0L; var fileCount = 0L; for (childFile in trimmer.cacheDir.listFiles(CacheTrimmer.Filter.fileFilter) ?: emptyArray()) { val entry = CacheTrimmer.FileEntry(childFile); lruFiles.add(entry); Logger.log(LoggingBehavior.CACHE, "l", "  trim considering time=" + entry.time + " name=" + childFile.name); bytesUsed += childFile.length(); fileCount++ }; while (bytesUsed > 1048576 || fileCount > 1024) { val oldestFile = lruFiles.remove().file; Logger.log(LoggingBehavior.CACHE, "l", "  trim removing " + oldestFile.name); bytesUsed -= oldestFile.length(); fileCount--; oldestFile.delete() } } finally { lock.withLock { notEmptyCondition.signalAll() } } }
            7  -> PlatformViewsController.c(target as PlatformViewsController)
            8  -> AppStartMetrics.c(target as AppStartMetrics)
            9  -> WindowRecorder.a(target as WindowRecorder)
            10 -> SentryFlutterReplayRecorder.p(target as SentryFlutterReplayRecorder)
            11 -> { val handler = target as androidx.media3.exoplayer.source.n_2; if (!handler.N) { val callback = handler.r; callback.b(handler) } }
            12 -> androidx.work.impl.background.systemalarm.c_2.c(target as androidx.work.impl.background.systemalarm.c_2)
            // The flush is skipped once CrashShieldHandler flags d_2. A throwable is recorded
            // rather than rethrown, so this runnable never fails.
            13 -> { val reason = target as FlushReason; if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.d_2::class.java)) { try { com.facebook.appevents.d_2.d(reason) } catch (t: Throwable) { CrashShieldHandler.handleThrowable(t, com.facebook.appevents.d_2::class.java) } } }
            // This follows the guarded flush above: stop is skipped once SessionTracker's class is
            // flagged as crashing, and any throwable goes to CrashShieldHandler instead of
            // escaping.
            14 -> { val tracker = target as SessionTracker; if (!CrashShieldHandler.isObjectCrashing(SessionTracker::class.java)) { try { tracker.stop() } catch (t: Throwable) { CrashShieldHandler.handleThrowable(t, SessionTracker::class.java) } } }
            // The frame is written for the newly opened outbound segment, and the buffer is
            // flushed only after sendFrame returns.
            15 -> { val connection = target as SharedMemoryConnection; val pendingSegment = connection.openOutboundSegment(); connection.sendFrame(pendingSegment, 1028, kotlinx.coroutines.internal.g_2(pendingSegment)); connection.buffer.flush() }
            else -> (target as DashMediaSource).D()
        }
    }
}
