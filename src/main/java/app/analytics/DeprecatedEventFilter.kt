/*
 * Drops app events whose names the fetched app settings mark as deprecated. loadDeprecatedEvents
 * parses the restrictive data setting as JSON into a set of deprecated names and a list of
 * per-event parameter rules, then sets enabled. filterDeprecatedEvents does nothing until a load
 * has got that far. After that, it removes matching events from the caller's list in place.
 */
package app.analytics

import com.facebook.appevents.AppEvent
import com.facebook.FacebookSdk
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.Utility
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import org.json.JSONObject

internal object DeprecatedEventFilter {
    private val deprecatedEventRules = mutableListOf<DeprecatedEventRule>()
    /**
     * Loads add to this set and never clear it, so names from earlier loads stay in it.
     */
    private val deprecatedEventNames = hashSetOf<String>()
    private var enabled: Boolean = false

    @JvmStatic
    fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
        // A true result from CrashShieldHandler.isObjectCrashing skips filtering entirely.
        if (CrashShieldHandler.isObjectCrashing(DeprecatedEventFilter::class.java)) {
            return
        }

        try {
            if (!enabled) {
                return
            }

            // Removing through the iterator edits the list in place without a
            // ConcurrentModificationException. For example, names {"a"} and events a, b, a leave
            // only b.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.name)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            // Throwables go to CrashShieldHandler.handleThrowable instead of propagating from here.
            CrashShieldHandler.handleThrowable(e, DeprecatedEventFilter::class.java)
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }

        try {
            // A null settings object or an empty setting ends the load and leaves enabled as it
            // was.
            val fae = FetchedAppSettingsManager.queryAppSettings(FacebookSdk.getApplicationId(), false) ?: return
            val data = fae.restrictiveDataSetting
            if (data == null || data.length <= 0) {
                return
            }
            val json = JSONObject(data)
            deprecatedEventRules.clear()
            for (key in json.keys()) {
                val settingsJsonObject = json.getJSONObject(key)
                if (settingsJsonObject != null) {
                    // optBoolean returns false when the flag is missing, so such entries become
                    // parameter rules.
                    val isNames = settingsJsonObject.optBoolean("is_deprecated_event")
                    if (isNames) {
                        deprecatedEventNames.add(key)
                    } else {
                        // Without a deprecated_param array, the rule keeps its empty list.
                        val array = settingsJsonObject.optJSONArray("deprecated_param")
                        val params = mutableListOf<String>()
                        val rule = DeprecatedEventRule(key, params)
                        array?.let {
                            rule.deprecatedParams = Utility.convertJSONArrayToList(it).toMutableList()
                        }
                        deprecatedEventRules.add(rule)
                    }
                }
            }
            enabled = true

        } catch (e: Exception) {
            // no op
        } catch (t: Throwable) {
            // An Exception, such as malformed JSON, is swallowed above: enabled is unchanged and
            // names already added stay. Only other Throwables reach CrashShieldHandler.
            CrashShieldHandler.handleThrowable(t, this)
        }
    }

    private class DeprecatedEventRule(var eventName: String, var deprecatedParams: MutableList<String>)
}
