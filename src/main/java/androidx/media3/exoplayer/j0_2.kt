/*
 * Adapter whose integer [a] picks a role for the untyped slots b and c, and each method casts
 * those slots to the type its role expects, so an instance works only with the methods matching
 * how it was built. In the install-referrer role b holds the client and c a callback. In mode 2 it
 * acts as a pair, with value equality and hashing on b and c. In the observer roles b holds an
 * AtomicReference for the upstream disposable and c receives the forwarded events. The no-arg form
 * serializes event messages through a reused byte stream in b wrapped by a data stream in c.
 */
package androidx.media3.exoplayer

import android.os.RemoteException

import androidx.media3.extractor.metadata.emsg.EventMessage

import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.common.collect.ImmutableList

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.internal.disposables.DisposableHelper

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import observers.CompletionObserver
import observers.ResultObserver
import observers.SuccessObserver
import sdkinternal.ReferrerCallback
import streams.StreamSource

// Holds two values whose meaning depends on [a].
class j0_2(val a: Int, var b: Any?, var c: Any?) : InstallReferrerStateListener, CompletionObserver, SuccessObserver {
    constructor(a: Int) : this(a, null, null)

    /**
     * Sets mode 1 and pairs the buffers used by b(EventMessage): the DataOutputStream in c writes
     * into the ByteArrayOutputStream in b, so the two must stay linked.
     */
    constructor() : this(1, null, null) {
        val baos = ByteArrayOutputStream(512)
        this.b = baos
        this.c = DataOutputStream(baos)
    }

    /**
     * Mode 4 stores the list through ImmutableList.copyOf, so the stored value cannot be modified
     * through this object.
     */
    constructor(b: StreamSource, list: ImmutableList<*>) : this(4, b, ImmutableList.copyOf(list))

    /**
     * Response code 0 (OK in InstallReferrerResponse) reads the referrer, and code 2
     * (FEATURE_NOT_SUPPORTED) only records the flag; both store is_referrer_updated so the lookup
     * is marked done.
     */
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        // Returns before any other step when n6.a_2.b reports true for this object.
        if (n6.a_2.b(this)) {
            return
        }
        val referrerClient = b as InstallReferrerClient
        try {
            if (responseCode == 0) {
                val installReferrer = try {
                    referrerClient.installReferrer
                } catch (e: RemoteException) {
                    // Ends the connection and returns before the flag is stored.
                    try {
                        referrerClient.endConnection()
                    } catch (e2: Exception) {
                    }
                    return
                }
                val referrerUrl = installReferrer.installReferrer
                if (referrerUrl != null) {
                    // contains with ignoreCase = false, so the match is case-sensitive; a referrer
                    // with neither substring is dropped but the flag below is still stored.
                    if (referrerUrl.contains("fb", false) || referrerUrl.contains("facebook", false)) {
                        (c as ReferrerCallback).onReferrerReceived(referrerUrl)
                    }
                }
                com.facebook.c_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putBoolean("is_referrer_updated", true).apply()
            } else if (responseCode == 2) {
                com.facebook.c_2.a().getSharedPreferences("com.facebook.sdk.appEventPreferences", 0).edit().putBoolean("is_referrer_updated", true).apply()
            }
            // Reached for every response code, including ones other than 0 and 2, so the
            // connection is released once setup finishes.
            try {
                referrerClient.endConnection()
            } catch (e: Exception) {
            }
        } catch (th: Throwable) {
            // Any Throwable from the steps above goes to n6.a_2.a instead of propagating to the
            // caller.
            n6.a_2.a(this, th)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }

    /**
     * Only mode 2 compares by content, against an androidx.core.util.b_2 whose a and b equal this
     * b and c; every other mode keeps identity equality.
     */
    override fun equals(other: Any?): Boolean {
        if (a == 2) {
            return other is androidx.core.util.b_2<*, *> && other.a == b && other.b == c
        }
        return super.equals(other)
    }

    /**
     * Mode 2 XORs the two hashes, with null counting as 0, which agrees with equals; for example b
     * hashing to 6 and c null gives 6.
     */
    override fun hashCode(): Int {
        if (a == 2) {
            val f = this.b
            var result = if (f == null) 0 else f.hashCode()
            val s = this.c
            result = result xor if (s == null) 0 else s.hashCode()
            return result
        }
        return super.hashCode()
    }

    override fun onComplete() {
        (c as CompletionObserver).onComplete()
    }

    /**
     * Mode 6 forwards errors to c as a CompletionObserver; any other mode treats c as a
     * ResultObserver.
     */
    override fun onError(e: Throwable) {
        if (a == 6) {
            (c as CompletionObserver).onError(e)
        } else {
            (c as ResultObserver).onError(e)
        }
    }

    override fun onSubscribe(d: Disposable) {
        if (a == 6) {
            DisposableHelper.replace((b as AtomicReference<Disposable>), d)
        } else {
            DisposableHelper.replace((b as AtomicReference<Disposable>), d)
        }
    }

    override fun onSuccess(t: Any?) {
        (c as ResultObserver).onSuccess(t)
    }

    /**
     * Drops both references; after this, any method that casts b or c to a non-null type throws.
     */
    fun a() {
        this.c = null
        this.b = null
    }

    public override fun toString(): String {
        if (a == 2) {
            return android.support.v4.media.c_2.p(StringBuilder("Pair{").append(this.b).append(" "), this.c, "}")
        }
        return super.toString()
    }

    /**
     * Needs an instance from the no-arg constructor. The layout is schemeIdUri bytes, a 0 byte,
     * the value (empty when null), a 0 byte, durationMs and id as 8-byte big-endian longs, then
     * messageData. For example scheme "ab", null value and 3 data bytes give 2+1+0+1+8+8+3 = 23
     * bytes.
     */
    fun b(eventMessage: EventMessage): ByteArray {
        val baos = this.b as ByteArrayOutputStream
        // Resetting the shared buffer makes each call return only this message's bytes, not those
        // of earlier calls.
        baos.reset()
        val dos = this.c as DataOutputStream
        try {
            // writeBytes keeps only the low byte of each char, so non-Latin-1 characters are
            // truncated.
            dos.writeBytes(eventMessage.schemeIdUri)
            dos.writeByte(0)
            val str = eventMessage.value
            dos.writeBytes(str ?: "")
            dos.writeByte(0)
            dos.writeLong(eventMessage.durationMs)
            dos.writeLong(eventMessage.id)
            dos.write(eventMessage.messageData)
            dos.flush()
            return baos.toByteArray()
        } catch (e: IOException) {
            // Wraps the checked IOException so callers need no throws handling.
            throw RuntimeException(e)
        }
    }
}
