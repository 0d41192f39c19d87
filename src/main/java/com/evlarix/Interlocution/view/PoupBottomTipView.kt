/*
 * View that draws an outlined bar with a small downward notch at its horizontal center. The
 * outline is a 1 dp white stroke with a soft grey shadow. The paint and path are built anew on
 * each draw.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.lifecycle.callbacks.ColorCompat
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils

class PoupBottomTipView: View {
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paint = Paint()
        val path = Path()

        paint.apply {
            color = ColorCompat.getColor(context, R.color.white)
            style = Paint.Style.STROKE
            strokeWidth = AppUtils.dpToPx(context, 1f).toFloat()
            setShadowLayer(
                5.0f,
                0.0f,
                1.0f,
                ColorCompat.getColor(context, R.color.grey_808080_al50)
            )
        }

        // If 6 dp and 10 dp convert to 12 and 20 px and the width is 200 px, the points are (0,0),
        // (88,0), (100,20), (112,0) and (200,2), and close() returns to (0,0).
        path.apply {
            reset()
            moveTo(0f,0f)
            lineTo((width / 2.0 - AppUtils.dpToPx(context,6f)).toFloat(),0f)
            lineTo((width / 2.0).toFloat(),AppUtils.dpToPx(context,10f).toFloat())
            lineTo((width / 2.0 + AppUtils.dpToPx(context,6f)).toFloat(),0f)
            lineTo(width.toFloat(),2f)
            close()
        }
        canvas.drawPath(path, paint)
    }
}
