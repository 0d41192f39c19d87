/*
 * Runs one of several unrelated actions chosen by kind, casting target and payload to the types
 * that branch expects, so a mismatched type fails with ClassCastException when run executes. Kinds
 * 0 to 3 have their own branches, and every other value, negative ones included, goes to the font
 * callback branch.
 */
package com.opensource.svgaplayer

import android.graphics.Typeface

import androidx.work.Logger
import androidx.work.impl.foreground.a_2
import androidx.work.impl.model.s_2
import androidx.work.impl.model.z_2

import fontload.FontLoader
import scheduling.DelayedScheduler

class DispatchRunnable(val kind : Int, val target:Any?, val payload:Any?) : Runnable {

    // Takes the payload first; the boolean only tells this overload apart from the primary one
    constructor(payload: Any?, kind: Int, target: Any?, marker: Boolean) : this(kind, target, payload)

    override fun run() {
        when (kind) {
            0 -> { // SVGAImageView 返回的包装回调
                // Kind 0: the payload is the SVGAVideoEntity to show, and the view's h is copied
                // onto it before setVideoItem.
                val view = target as SVGAImageView
                val callback = view.h
                val completion = payload as SVGAVideoEntity
                completion.a = callback
                view.setVideoItem(completion)
                SVGAImageView.a(view)?.apply {
                    c = view.scaleType
                }
                if (view.i) {
                    view.d()
                }
            }
            1 -> {
                (target as (Any?) -> Any?)(payload)
            }
            2 -> { // Worker
                val workSpec = target as s_2
                Logger.get().a(DelayedScheduler.TAG, "Scheduling work ${workSpec.a}")
                val delayedScheduler = payload as DelayedScheduler
                delayedScheduler.scheduler.schedule(workSpec)
            }
            3 -> {
                val conn = payload as a_2
                // Returns without changes when no entry exists for the id or its e() is false;
                // otherwise f and g are filled under the same lock on conn.c with the same key.
                val workSpec = conn.a.f.c(target as String)
                if (workSpec == null || !workSpec.e()) {
                    return;
                }
                synchronized(conn.c) {
                    val id = z_2.a(workSpec)
                    conn.f[id] = workSpec;
                    val trackers = androidx.work.impl.constraints.h_2.a(conn.h, workSpec, conn.b.b(), conn)
                    conn.g[id] = trackers;
                }
            }
            else -> {
                // A null fontCallback drops the Typeface without any effect.
                val callback = (target as FontLoader.CallbackHolder).fontCallback
                if (callback != null) {
                    callback.onFontRetrieved(payload as Typeface)
                }
            }
        }
    }
}
