/*
 * Contract for an animation with duration, interpolator and repeat mode; unlike RippleSpec, draw
 * receives no progress value.
 */
package app.anim.spec

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface AnimationSpec {
    val duration: Long
    val interpolator: TimeInterpolator
    val repeatMode: Int
    fun draw(canvas: Canvas, center: PointF, paint: Paint)
}
