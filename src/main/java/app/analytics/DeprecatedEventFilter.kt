package app.analytics

import com.facebook.appevents.AppEvent
import com.facebook.c_2
import com.facebook.internal.FetchedAppSettingsManager
import com.facebook.internal.h_2
import org.json.JSONObject

internal object DeprecatedEventFilter {
    private val deprecatedEventRules = mutableListOf<DeprecatedEventRule>()
    private val deprecatedEventNames = hashSetOf<String>()
    private var enabled: Boolean = false

    @JvmStatic
    fun filterDeprecatedEvents(events: ArrayList<AppEvent>) {
        // A true result from n6.a_2.b skips filtering entirely.
        if (n6.a_2.b(DeprecatedEventFilter::class.java)) {
            return
        }

        try {
            if (!enabled) {
                return
            }

            // Removing through the iterator avoids ConcurrentModificationException; the caller's
            // list shrinks in place.
            val iterator = events.iterator()
            while (iterator.hasNext()) {
                val event = iterator.next()
                if (deprecatedEventNames.contains(event.name)) {
                    iterator.remove()
                }
            }
        } catch (e: Throwable) {
            // Throwables go to n6.a_2.a instead of propagating from here.
            n6.a_2.a(DeprecatedEventFilter::class.java, e)
        }
    }

    @Synchronized
    fun loadDeprecatedEvents() {
        if (n6.a_2.b(this)) {
            return
        }

        try {
            val fae = FetchedAppSettingsManager.k(c_2.b(), false) ?: return
            val data = fae.o
            // Missing or empty settings return early and leave earlier rules and names in place.
            if (data == null || data.length <= 0) {
                return
            }
            val json = JSONObject(data)
            deprecatedEventRules.clear()
            for (key in json.keys()) {
                // getJSONObject throws for a non-object value; the Exception catch swallows it and
                // stops the load partway.
                val settingsJsonObject = json.getJSONObject(key)
                if (settingsJsonObject != null) {
                    // Each key is an event name. Example:
                    // {"Purchase":{"is_deprecated_event":true}} adds "Purchase" to the dropped
                    // names; otherwise deprecated_param becomes a rule.
                    val isNames = settingsJsonObject.optBoolean("is_deprecated_event")
                    if (isNames) {
                        deprecatedEventNames.add(key)
                    } else {
                        val array = settingsJsonObject.optJSONArray("deprecated_param")
                        // Params stay empty when deprecated_param is absent.
                        val params = mutableListOf<String>()
                        val rule = DeprecatedEventRule(key, params)
                        array?.let {
                            rule.deprecatedParams = h_2.h(it)
                        }
                        deprecatedEventRules.add(rule)
                    }
                }
            }

        } catch (e: Exception) {
            // no op
        } catch (t: Throwable) {
            n6.a_2.a(this, t)
        }
    }

    private class DeprecatedEventRule(var eventName: String, var deprecatedParams: MutableList<String>)
}
