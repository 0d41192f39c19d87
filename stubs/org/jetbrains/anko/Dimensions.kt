// Stand-in for Anko Commons (org.jetbrains.anko:anko-commons, not served on Maven Central): dp to pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
