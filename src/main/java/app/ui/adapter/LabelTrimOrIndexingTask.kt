/*
 * A Runnable whose work depends on mode. Mode 0 treats the payload as a FlexboxLayout and trims
 * separator text from the last label of each row after layout. Any other mode treats the payload
 * as an app id and asks the Graph API whether app indexing is enabled. Mode 0 relies on child
 * positions, so it is posted to run after layout. The other mode calls executeAndWait, which
 * blocks, and writes its result into AppIndexingManager's shared flag, session and indexer.
 */
package app.ui.adapter

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView

import app.advertising.AdvertisingIdInfo
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import app.indexing.AppIndexingManager
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.appevents.internal.AppEventUtility
import com.google.android.flexbox.FlexboxLayout

import java.util.Locale

import org.json.JSONArray

class LabelTrimOrIndexingTask(val payload: Any, val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            // Groups the labels by row and strips the trailing separator from the last label of each row.
            val flexLayout = payload as FlexboxLayout
            val childCount = flexLayout.getChildCount()
            val map = mutableMapOf<Int, MutableList<View>>()
            // Children are keyed by their top coordinate, so labels on the same row share a list.
            // The map keeps insertion order and each list keeps child order, which makes last()
            // the final label of its row.
            for (i in 0..<childCount) {
                val childAt = flexLayout.getChildAt(i)
                if (childAt is TextView) {
                    map.getOrPut(childAt.top) { mutableListOf() }.add(childAt)
                }
            }

            for (list in map.values) {
                // last() cannot fail, because a list is only created when a child is added to it.
                val lastView = list.last() as TextView
                if (lastView.text.contains(" | ")) {
                    // trimEnd removes every trailing space and pipe; for example, "B | " becomes
                    // "B".
                    lastView.setText(lastView.text.trimEnd(' ', '|'))
                }
            }
        } else {
            // Asks the Graph API whether app indexing is enabled for this app id.
            val appId = payload as String?
            if (!CrashShieldHandler.isObjectCrashing(AppIndexingManager::class.java))
                // The whole request is skipped while CrashShieldHandler marks AppIndexingManager
                // as crashing. Any throwable inside is reported to it instead of propagating.
                run {
                    try {
                        val params = Bundle()
                        val deviceAttributes = JSONArray()
                        // extinfo is positional: model, advertiser id or "", "0", the emulator flag
                        // as "1"/"0", then the locale.
                        deviceAttributes.put(Build.MODEL ?: "")
                        val advertiserId = AdvertisingIdInfo.fromContext(
                            FacebookSdk.getApplicationContext()
                        )?.getAdvertiserId()
                        if (advertiserId != null) {
                            deviceAttributes.put(advertiserId)
                        } else {
                            deviceAttributes.put("")
                        }
                        deviceAttributes.put("0")
                        deviceAttributes.put(if (AppEventUtility.isEmulator()) "1" else "0")
                        // The configuration locale is used when it can be read. On an exception or
                        // null, it falls back to Locale.getDefault(), and is written as
                        // language_country, for example "en_US".
                        var locale: Locale?
                        try {
                            locale = FacebookSdk.getApplicationContext().resources.configuration.locale
                        } catch (e: Exception) {
                            locale = null
                        }
                        if (locale == null) {
                            locale = Locale.getDefault()
                        }
                        deviceAttributes.put(locale.language + "_" + locale.country)
                        val extinfoParam = deviceAttributes.toString()
                        params.putString("device_session_id", AppIndexingManager.getDeviceSessionId())
                        params.putString("extinfo", extinfoParam)
                        // Posts to "<appId>/app_indexing_session". Formatting with Locale.US keeps
                        // the path free of locale-specific formatting. executeAndWait blocks until
                        // the response arrives.
                        val response = GraphRequest(
                            null,
                            String.format(
                                Locale.US, "%s/app_indexing_session",
                                appId
                            ), params, HttpMethod.POST, null
                        ).executeAndWait().jsonObject
                        // A missing response or a missing field counts as disabled.
                        AppIndexingManager.isAppIndexingEnabled.set(
                            response != null && response.optBoolean(
                                "is_app_indexing_enabled",
                                false
                            )
                        )
                        // When disabled, the current session is cleared; when enabled, the indexer
                        // is started if one exists.
                        if (!AppIndexingManager.isAppIndexingEnabled.get()) {
                            AppIndexingManager.currentSession = null
                        } else {
                            val appIndexingManager = AppIndexingManager.indexer
                            appIndexingManager?.start()
                        }
                        // Cleared only when the block finishes without throwing; after a
                        // throwable, the flag keeps its previous value.
                        AppIndexingManager.isCheckingSession =
                            false
                    } catch (th: Throwable) {
                        CrashShieldHandler.handleThrowable(
                            th,
                            AppIndexingManager::class.java
                        )
                    }
                }
        }
    }
}
