/*
 * Draws a ripple as a circle centred on the given point whose radius is radiusFactor times
 * progress. Its timing is a fixed 500 ms with a decelerating interpolator. The companion holds one
 * interpolator instance that every CircleRippleSpec shares.
 */
package app.anim.ripple

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class CircleRippleSpec(val radiusFactor: Float) : RippleSpec {
    override val duration: Long = DEFAULT_DURATION
    override val interpolator: TimeInterpolator =
        DEFAULT_INTERPOLATOR


    companion object {
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(500)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }

    override fun draw(canvas: Canvas, center: PointF, progress: Float, paint: Paint) {
        // Radius grows linearly with progress. For example, radiusFactor 120 at progress 0.25
        // gives radius 30, and progress 0 gives a zero-radius circle.
        val radius = radiusFactor * progress
        canvas.drawCircle(center.x, center.y, radius, paint)
    }
}
