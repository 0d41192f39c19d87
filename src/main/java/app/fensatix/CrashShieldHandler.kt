/*
 * Records an object as crashed in a weakly keyed set, but only while enabled, and then, if
 * automatic app-event logging is on, runs the exception analyzer and saves a crash-shield
 * instrument report.
 */
package app.fensatix

import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.ExceptionAnalyzer
import com.facebook.FacebookSdk
import java.util.Collections
import java.util.WeakHashMap

object CrashShieldHandler {
    @JvmField
    val trackedObjects: MutableSet<Any> = Collections.newSetFromMap(
        WeakHashMap()
    )
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun recordCrash(o: Any, t: Throwable?) {
        if (!enabled) {
            return
        }
        trackedObjects.add(o)
        if (FacebookSdk.getAutoLogAppEventsEnabled()) {
            ExceptionAnalyzer.execute(t)
            InstrumentData.Builder.build(t, InstrumentData.Type.CrashShield).save()
        }
    }

    @JvmStatic
    fun isTracked(o: Any): Boolean {
        return trackedObjects.contains(o)
    }
}
