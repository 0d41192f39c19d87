/*
 * Wraps one value in a, and each interface method casts it to the type its role needs, so an
 * instance serves only one role: a cue list sorted by start time for the segment-index methods, an
 * array for string lookup, a listener that upload callbacks are forwarded to, an install-referrer
 * manager, a WebView provider factory, or an object whose resumeWith the Retrofit callbacks call.
 * Calling a method whose role does not match the wrapped value throws at the cast. In the cue
 * role, insertSegment keeps the start-time order that i, getSegmentsAt, the sync-time searches and
 * discardUntil rely on.
 */
package androidx.media3.exoplayer.hls

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import boundary.BoundaryInterfaceCaster
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.common.collect.ImmutableList
import com.google.common.collect.Iterables
import com.evlarix.Interlocution.api.ApiRequestListener
import com.evlarix.Interlocution.api.QiniuUploadResp
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.InstallReferrerManager
import com.evlarix.Interlocution.utils.UserPrefs
import cues.TimedCue
import lookup.StringLookup
import mediautil.Assertions
import mediautil.BitReader
import org.chromium.support_lib_boundary.DropDataContentProviderBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import segments.SegmentIndex
import webkitcompat.WebViewProviderFactory

class n_2 : InstallReferrerStateListener, ApiRequestListener<Any?>, SegmentIndex, WebViewProviderFactory,
    Callback<Any?>, StringLookup {
    /**
     * Set once by a constructor, so the constructor argument fixes which methods can be called.
     */
    @JvmField
    val a: Any?

    constructor(o: Any?) {
        a = o
    }

    /**
     * Only index 4 gives the ArrayList the cue methods cast a to; every other index, out-of-range
     * ones included, gives an empty SparseArray.
     */
    constructor(i: Int) {
        a = when (i) {
            0 -> SparseArray<Any>()
            1 -> SparseArray<Any>()
            2 -> SparseArray<Any>()
            3 -> SparseArray<Any>()
            4 -> ArrayList<Any>()
            else -> SparseArray<Any>()
        }
    }

    companion object {
        /** Reads the profile and level bytes and builds a codecs string, or returns null for an unsupported profile. */
        @JvmStatic
        fun k(r: BitReader): n_2? {
            // Skips two bytes; the next byte holds the profile in its upper seven bits and bit 5
            // of the level in its lowest bit.
            r.skipBits(16)
            val profileData: Int = r.readUnsignedByte()
            val profile: Int = profileData shr 1
            // Example: bytes 0x10 then 0x30 give profile 8 and level 6, so the result is
            // "hev1.08.06"; level ranges from 0 to 63.
            val level: Int = (r.readUnsignedByte() shr 3 and 0x1f) or ((profileData and 1) shl 5)
            val prefix: String
            prefix = if (profile == 4 || profile == 5 || profile == 7) {
                "dvhe"
            } else if (profile == 8) {
                "hev1"
            } else if (profile == 9) {
                "avc3"
            } else {
                return null
            }
            return n_2(prefix
                    + ".0"
                    + profile
                    + (if (level >= 10) "." else ".0")
                    + level)
        }
    }

    /**
     * Inserts the cue after the last cue starting no later than it, so equal starts keep insertion
     * order, and returns true only if the cue is active at presentationPositionUs and no cue
     * placed after it has started by then.
     */
    override fun insertSegment(cue: TimedCue, presentationPositionUs: Long): Boolean {
        val startTimeUs = cue.startTimeUs
        Assertions.checkArgument(startTimeUs != -9223372036854775807L)
        var cueReplacesExisting: Boolean =
            startTimeUs <= presentationPositionUs && (cue.endTimeUs == -9223372036854775807L || presentationPositionUs < cue.endTimeUs)
        val list = a as ArrayList<TimedCue>
        var i: Int = list.size - 1
        while (i >= 0) {
            if (startTimeUs >= list[i].startTimeUs) {
                list.add(i + 1, cue)
                return cueReplacesExisting
            }
            if (list[i].startTimeUs <= presentationPositionUs) {
                cueReplacesExisting = false
            }
            i--
        }
        // Reached on an empty list or when every cue starts later; the front keeps the list
        // sorted.
        list.add(0, cue)
        return cueReplacesExisting
    }

    /**
     * Example: entries starting at 0 and 5, the second ending at 8, give the second's cues at time
     * 6 and nothing at time 9.
     */
    override fun getSegmentsAt(timeUs: Long): ImmutableList<*> {
        val nextCueIndex: Int = i(timeUs)
        if (nextCueIndex == 0) {
            return ImmutableList.of<Any>()
        }
        val previousCue: TimedCue = (a as ArrayList<TimedCue>)[nextCueIndex - 1]
        return if (previousCue.endTimeUs != -9223372036854775807L && timeUs >= previousCue.endTimeUs) ImmutableList.of<Any>() else previousCue.cues
    }

    override fun getNextSyncTime(timeUs: Long): Long {
        val list = a as ArrayList<TimedCue>
        if (list.isEmpty() || timeUs < list[0].startTimeUs) {
            return -9223372036854775807L
        }
        var i: Int = 1
        while (i < list.size) {
            val startTimeUs = list[i].startTimeUs
            if (timeUs == startTimeUs) {
                return startTimeUs
            } else if (timeUs < startTimeUs) {
                val previousCue: TimedCue = list[i - 1]
                // Example: cues 0 to 4 and 10 onward at time 6 give 4, since the first cue has
                // ended; at time 2 they give 0.
                return if (previousCue.endTimeUs == -9223372036854775807L || previousCue.endTimeUs > timeUs) previousCue.startTimeUs else previousCue.endTimeUs
            }
            i++
        }
        val lastCue: TimedCue = Iterables.getLast(list)
        return if (lastCue.endTimeUs == -9223372036854775807L || timeUs < lastCue.endTimeUs) lastCue.startTimeUs else lastCue.endTimeUs
    }

    override fun clear() {
        (a as ArrayList<*>).clear()
    }

    /**
     * Returns the first time after timeUs at which the active cues change, or Long.MIN_VALUE when
     * there is none or the list is empty.
     */
    override fun getPreviousSyncTime(timeUs: Long): Long {
        val list = a as ArrayList<TimedCue>
        if (list.isEmpty()) {
            return Long.MIN_VALUE
        }
        if (timeUs < list[0].startTimeUs) {
            return list[0].startTimeUs
        }
        var i: Int = 1
        while (i < list.size) {
            val cue: TimedCue = list[i]
            if (timeUs < cue.startTimeUs) {
                val previousEndTimeUs = list[i - 1].endTimeUs
                val startTimeUs = cue.startTimeUs
                // Example: cues 0 to 4 and 10 onward give 4 at time 2 and 10 at time 6.
                return if (previousEndTimeUs == -9223372036854775807L || previousEndTimeUs <= timeUs || previousEndTimeUs >= startTimeUs) startTimeUs else previousEndTimeUs
            }
            i++
        }
        val lastEndTimeUs = Iterables.getLast(list).endTimeUs
        return if (lastEndTimeUs != -9223372036854775807L && timeUs < lastEndTimeUs) lastEndTimeUs else Long.MIN_VALUE
    }

    /**
     * Removes every cue starting at or before timeUs, including one still active then.
     */
    override fun discardUntil(timeUs: Long) {
        val nextCueIndex: Int = i(timeUs)
        if (nextCueIndex > 0) {
            (a as ArrayList<*>).subList(0, nextCueIndex).clear()
        }
    }

    /**
     * Linear scan giving the index of the first cue starting after timeUs, or the list size; this
     * equals the count of cues already started only because the list is sorted.
     */
    fun i(timeUs: Long): Int {
        var i = 0
        while (true) {
            val list = a as ArrayList<TimedCue>
            if (i >= list.size) {
                return list.size
            }
            if (timeUs < list[i].startTimeUs) {
                return i
            }
            i++
        }
    }

    fun j(position: Int): String? {
        if (position >= 0) {
            val items = a as Array<Any?>
            if (position < items.size) {
                return items[position]!!.toString()
            }
        }
        return null
    }

    override fun onComplete(taskId: Int, response: Any?) {
        val qiniuUploadResp = response as QiniuUploadResp?
        if (qiniuUploadResp != null) {
            val listener = a as ApiRequestListener<Any?>?
            if (listener != null) {
                listener.onComplete(taskId, qiniuUploadResp)
            }
        }
    }

    /**
     * The error, null included, is still passed on after printing.
     */
    override fun onException(error: MyException?) {
        if (error != null) error.printStackTrace()
        val listener = a as ApiRequestListener<Any?>?
        if (listener != null) {
            listener.onException(error)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
        Log.d("--- ReferrerHelper", "onInstallReferrerServiceDisconnected")
    }

    /**
     * Only an OK result is acted on; a utm_source value in the referrer query is stored under
     * channelId, and any exception is printed and swallowed.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        Log.d(
            "--- ReferrerHelper",
            String.format("onInstallReferrerSetupFinished, responseCode: %d", responseCode)
        )
        if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
            val manager = a as InstallReferrerManager
            try {
                val installReferrer: String = manager.referrerClient.getInstallReferrer().getInstallReferrer()
                Log.e("referrer2--------", installReferrer)
                if (!TextUtils.isEmpty(installReferrer)) {
                    val parameters = AppUtils.parseQuery(installReferrer)
                    if (parameters.containsKey("utm_source")) {
                        Log.e(
                            "PlayUtmSourceReceiver",
                            "utm_source-->" + parameters["utm_source"] as String?
                        )
                        val utm_source: String? = parameters["utm_source"] as String?
                        val preferences: SharedPreferences =
                            UserPrefs.getSharedPrefs("channelId")
                        preferences.edit().putString("channelId", utm_source).apply()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPreExecute() {
        val listener = a as ApiRequestListener<Any?>?
        if (listener != null) {
            listener.onPreExecute()
        }
    }

    override fun getSupportedFeatures(): Array<String?>? {
        return (a as WebViewProviderFactoryBoundaryInterface).getSupportedFeatures()
    }

    /**
     * Each boundary getter recasts the raw object from the wrapped factory through
     * BoundaryInterfaceCaster.
     */
    override fun getStatics(): StaticsBoundaryInterface? {
        return BoundaryInterfaceCaster.cast(
            StaticsBoundaryInterface::class.java,
            (a as WebViewProviderFactoryBoundaryInterface).getStatics()
        )
    }

    override fun getDropDataProvider(): DropDataContentProviderBoundaryInterface? {
        return BoundaryInterfaceCaster.cast(
            DropDataContentProviderBoundaryInterface::class.java,
            (a as WebViewProviderFactoryBoundaryInterface).getDropDataProvider()
        )
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface? {
        return BoundaryInterfaceCaster.cast(
            WebkitToCompatConverterBoundaryInterface::class.java,
            (a as WebViewProviderFactoryBoundaryInterface).getWebkitToCompatConverter()
        )
    }

    /**
     * A failure resumes with the throwable; onResponse resumes with success for any response,
     * whatever its HTTP status.
     */
    override fun onFailure(call: Call<Any?>, t: Throwable) {
        (a as kotlinx.coroutines.h_2<Any?>).resumeWith(
            Result.failure(t)
        )
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        (a as kotlinx.coroutines.h_2<Any?>).resumeWith(
            Result.success(response)
        )
    }
}
