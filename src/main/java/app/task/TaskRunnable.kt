/*
 * Picks a branch by an integer kind and acts on target with argument: forwarding playback events
 * or messages, reporting a counter, storing a string, attaching a text watcher helper, restarting
 * an indexing timer, or updating an observer registry. The three fields are set once at
 * construction. The secondary constructor fixes kind 3 and a constant key. Kinds 3, 4 and 5 run
 * under CrashShieldHandler; the other kinds let exceptions escape run().
 */
package app.task

import android.util.Log
import android.view.View
import android.widget.EditText
import app.counter.CounterSource
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.indexing.AppIndexingSession
import app.input.TextWatcherHelper
import app.observer.ObserverEntry
import app.observer.ObserverRegistry
import app.observer.ValueHolder
import java.util.Timer
import java.util.TimerTask

// Runs one of several deferred actions, selected by kind, on the given target and argument
class TaskRunnable: Runnable {

    @JvmField
    val kind: Int
    /**
     * The expected type depends on kind. Every cast in run() is unchecked, so a mismatched object
     * throws ClassCastException.
     */
    @JvmField
    val target: Any?
    @JvmField
    val argument: Any?

    constructor(kind: Int, target: Any?, argument: Any?) {
        this.kind = kind
        this.target = target
        this.argument = argument
    }

    /**
     * Builds a kind-3 task: run() then stores this argument under the fixed key string held in
     * target.
     */
    constructor(argument: String) {
        this.kind = 3
        this.target = "com.facebook.appevents.UserDataStore.internalUserData"
        this.argument = argument
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                // Forwards the argument unchanged to the dispatcher's listener.
                val dispatcher = this.target as PlaybackEvents.Dispatcher
                dispatcher.listener.onEvent(this.argument as androidx.media3.exoplayer.h_2)
            }
            1 -> {
                val dispatcher = this.target as PlaybackEvents.Dispatcher
                dispatcher.listener.onMessage(this.argument as String)
            }
            2 -> {
                val source = this.target as CounterSource
                val listener = this.argument as CounterSource.CounterListener
                // count() is read when the task runs, not when it was created, so the listener
                // sees the value current at that moment.
                listener.onCountChanged(source.count())
            }

            3 -> { // FB user data stored
                // These casts sit before the guarded block, so a non-String target or argument
                // still throws out of run().
                val key = this.target as String
                val value = this.argument as String
                // Work is skipped once CrashShieldHandler flags the class; any Throwable inside is
                // recorded, not rethrown.
                if (!CrashShieldHandler.isObjectCrashing(com.facebook.appevents.h_2::class.java)) {
                    try {
                        if (!com.facebook.appevents.h_2.d.get()) {
                            com.facebook.appevents.h_2.a.b()
                        }
                        com.facebook.appevents.h_2.c.edit().putString(key, value).apply()
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, com.facebook.appevents.h_2::class.java)
                    }
                }
            }
            4 -> {
                val targetView = this.target as View
                val textWatchHelper = this.argument as TextWatcherHelper
                if (!CrashShieldHandler.isObjectCrashing(TextWatcherHelper::class.java)) {
                    try {
                        // Views that are not EditText are skipped without error.
                        if (targetView is EditText) {
                            textWatchHelper.applyToEditText(targetView)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, TextWatcherHelper::class.java)
                    }
                }
            }
            5 -> {
                val appIndexingSession = this.target as AppIndexingSession
                val task = this.argument as TimerTask
                if (!CrashShieldHandler.isObjectCrashing(AppIndexingSession::class.java)) {
                    try {
                        try {
                            // Any existing timer is cancelled first, so this path never leaves two
                            // of its timers running for one session.
                            if (appIndexingSession.indexingTimer != null) {
                                appIndexingSession.indexingTimer!!.cancel()
                                appIndexingSession.indexingTimer = null
                            }
                            appIndexingSession.pendingTask = null
                            val ts = Timer()
                            try {
                                // Fires at once and then every 1000 ms. If scheduling throws, the
                                // new timer is cancelled so its thread does not linger. The
                                // rethrown exception is then logged below, and indexingTimer stays
                                // null.
                                ts.scheduleAtFixedRate(task, 0L, 1000L)
                            } catch (e: Exception) {
                                ts.cancel()
                                throw e
                            }
                            // Stored only after scheduling has succeeded.
                            appIndexingSession.indexingTimer = ts
                        } catch (e: Exception) {
                            Log.e(AppIndexingSession.TAG, "Error scheduling indexing job", e)
                        }
                    } catch (e: Throwable) {
                        // The inner handler already catches every Exception, so only Errors reach
                        // this call.
                        CrashShieldHandler.handleThrowable(e, AppIndexingSession::class.java)
                    }
                }
            }
            6 -> {
                val observers = this.target as ObserverRegistry
                // The entry is removed from the registry list before its observer is detached;
                // both steps use the same argument.
                observers.entries.remove(this.argument as ObserverEntry);
                observers.liveData.removeObserver((this.argument as ObserverEntry).observer);
            }
            7 -> {
                val observers = this.target as ObserverRegistry
                // Wraps the argument in a new ValueHolder whose second field is 0 and assigns it
                // as the new value.
                observers.liveData.value = ValueHolder(this.argument, 0);
            }
            8 -> {
                val dispatcher = this.target as androidx.media3.exoplayer.audio.c_2.a_2
                dispatcher.b.f(this.argument as androidx.media3.exoplayer.h_2)
            }
            else -> {
                // Every kind outside 0 to 8, including negative values, ends up in this branch.
                val dispatcher = this.target as androidx.media3.exoplayer.audio.c_2.a_2
                dispatcher.b.r(this.argument as Exception)
            }
        }
    }
}
