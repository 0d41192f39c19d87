/*
 * Provides an AnimationSpec that does nothing: zero duration, linear interpolation, reverse repeat
 * mode, and a draw that paints nothing.
 */
package app.anim.spec

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.LinearInterpolator
import java.util.concurrent.TimeUnit

class DefaultAnimationSpec : AnimationSpec {
    override val duration: Long =
        DEFAULT_DURATION

    override val interpolator: TimeInterpolator =
        DEFAULT_INTERPOLATOR
    /**
     * REVERSE is ValueAnimator's repeat-mode constant, so a repeating animator built from this
     * spec plays back and forth.
     */
    override val repeatMode: Int = ValueAnimator.REVERSE

    override fun draw(canvas: Canvas, center: PointF, paint: Paint) {

    }

    companion object {
        /**
         * toMillis on a milliseconds value returns it unchanged, so the duration is 0.
         */
        val DEFAULT_DURATION: Long = TimeUnit.MILLISECONDS.toMillis(0)
        val DEFAULT_INTERPOLATOR = LinearInterpolator()
    }
}
