/*
 * Renders the button's drawable inline in text. The drawable sits at the run's x offset and the
 * line top plus the button's iconPaddingTop. The span reserves horizontal room equal to the icon
 * width plus icon-text spacing. getSize also rewrites the font metrics it is given so the line
 * height matches the drawable height.
 */
package app.text.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import com.evlarix.Interlocution.view.IconTextButton

class IconSpan(val button: IconTextButton, drawable: Drawable) : ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM) {

    override fun draw(
        canvas: Canvas, text: CharSequence, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        canvas.save()
        // save/restore keep this translation from shifting any text drawn after the span.
        canvas.translate(x, (top + button.iconPaddingTop.toFloat()))
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getSize(
        paint: Paint, text: CharSequence?, start: Int,
        end: Int, fm: Paint.FontMetricsInt?
    ): Int {
        val drawable = drawable
        val rect: Rect = drawable.bounds

        if (fm != null) {
            // Center the drawable vertically on the line's own metrics
            val drHeight = rect.bottom - rect.top
            // For example, ascent -20 and descent 6 give centerY -7. A drawable 30 high then gives
            // ascent -22 and descent 8. An odd height loses one pixel to integer division.
            val centerY = (fm.ascent + fm.descent) / 2
            val halfHeight = drHeight / 2

            fm.ascent = centerY - halfHeight
            fm.descent = centerY + halfHeight
            fm.top = fm.ascent
            fm.bottom = fm.descent
        }
        // The width comes from the button, not from the drawable bounds.
        return button.iconWidth + button.iconTextSpacing
    }
}
