/*
 * Paints a view's background as a bitmap with a vertical gradient from transparent to the given
 * color. The gradient is clipped to an oval when circle is true, or to a rounded rectangle of the
 * given radius otherwise. It reads the view's size when it runs, so callers post it to run after
 * layout.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.view.View

class GradientBackgroundTask(val target: View, val color: Int, val stop: Float, val circle: Boolean, val radius: Float) : Runnable {
    override fun run() {
        val view = target
        val width = view.width
        val height = view.height
        // createBitmap cannot take a zero width or height, so the task does nothing then and is
        // not retried.
        if (width != 0 && height != 0) {
            val endY = height.toFloat()
            // Color stops sit at 0, 1 - stop and 1. With stop 0.35, the top 65% stays transparent
            // and the bottom 35% fades into color.
            val gradient = LinearGradient(
                0f,
                0f,
                0f,
                endY,
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, color),
                floatArrayOf(0f, 1f - stop, 1f),
                Shader.TileMode.CLAMP
            )
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.setShader(gradient)
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            if (circle) {
                // radius has no effect in the oval branch.
                canvas.drawOval(RectF(0f, 0f, width.toFloat(), endY), paint)
            } else {
                canvas.drawRoundRect(
                    RectF(0f, 0f, width.toFloat(), endY),
                    radius,
                    radius,
                    paint
                )
            }
            // A new bitmap is allocated and set on every run.
            view.setBackground(BitmapDrawable(view.getResources(), output))
        }
    }
}
