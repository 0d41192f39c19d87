/*
 * Contract for a ripple: its timing comes from duration and interpolator, and draw renders one
 * frame at a given progress.
 */
package app.anim.ripple

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface RippleSpec {
    val duration: Long
    val interpolator: TimeInterpolator
    fun draw(canvas: Canvas, center: PointF, progress: Float, paint: Paint)
}
