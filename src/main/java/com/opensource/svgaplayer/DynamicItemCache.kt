/*
 * Holds per-key state in separate String-keyed maps, one map for each kind of value, plus a ready
 * flag.
 */
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.text.BoringLayout
import android.text.StaticLayout
import android.text.TextPaint

import functions.Dispatcher

class DynamicItemCache {
    var ready = false
    val booleanValues = HashMap<String, Boolean>()
    val bitmaps = HashMap<String, Bitmap>()
    val strings = HashMap<String, String>()
    val textPaints = HashMap<String, TextPaint>()
    val staticLayouts = HashMap<String, StaticLayout>()
    val boringLayouts = HashMap<String, BoringLayout>()
    /**
     * Each drawer receives a canvas and a frame index and returns a Boolean.
     */
    val drawers = HashMap<String, (canvas: Canvas, frameIndex: Int) -> Boolean>()
    val intArrays = HashMap<String, IntArray>()
    val values = HashMap<String, a_2>()
    val dynamicDrawers = HashMap<String, Dispatcher<Canvas, Int, Int, Int, Boolean>>()
}
