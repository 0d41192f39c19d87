package app.advertising

import android.content.Context
import com.facebook.internal.AttributionIdentifiers

/** The device's advertising id, as the Facebook SDK's attribution identifiers give it (null when none). */
class AdvertisingIdInfo private constructor(private val advertiserId: String?) {
    fun getAdvertiserId(): String? = advertiserId

    companion object {
        @JvmStatic
        fun fromContext(context: Context): AdvertisingIdInfo? =
            AttributionIdentifiers.getAttributionIdentifiers(context)?.let { AdvertisingIdInfo(it.androidAdvertiserId) }
    }
}
