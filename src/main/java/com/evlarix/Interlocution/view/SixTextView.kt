/*
 * Draws a text view's label inside a filled, outlined hexagon. onMeasure and onSizeChanged both
 * store the smaller of the two dimensions in mWidth and mHeight, so the shape is always sized to a
 * square. onDraw moves the origin to the centre of that square, fills and then strokes the same
 * path from drawHexagon, and finally draws the text centred on the origin. A single Paint is
 * reconfigured before each of the three passes, so settings from one pass carry into the next
 * unless they are overwritten.
 */
package com.evlarix.Interlocution.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.Log
import android.view.View.MeasureSpec
import androidx.appcompat.widget.AppCompatTextView
import com.evlarix.Interlocution.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class SixTextView : AppCompatTextView {

    private val paint = Paint()

    var mWidth = 0
    var mHeight = 0

    var borderWidth = 2f // 边框宽度
    /**
     * These defaults only hold when no attributes are passed; when attributes exist, missing
     * colour attributes fall back to black and white, while borderWidth keeps this field value as
     * its fallback.
     */
    var borderColor: Int = Color.argb(1, 255, 143, 44) // 边框颜色
    var fillColor: Int = Color.argb(0, 252, 112, 34)  // 填充颜色

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.apply {
            isAntiAlias = true
        }
        attrs?.also {
            context.theme.obtainStyledAttributes(it, R.styleable.SixTextView, defStyleAttr, 0).also {
                borderWidth = it.getDimension(R.styleable.SixTextView_borderWidth, borderWidth)
                borderColor = it.getColor(R.styleable.SixTextView_borderColour, Color.BLACK)
                fillColor = it.getColor(R.styleable.SixTextView_fillColour, Color.WHITE)
            }
        }
    }

    private fun drawHexagon(canvas: Canvas) {
        // The stroke is centred on the path, so the border width is taken off the half-side to
        // keep the outline inside the square; for example, mWidth 100 and borderWidth 2 give
        // radius 48.
        val radius = mWidth / 2.0f - borderWidth
        val path = Path()

        path.run {
            // 从顶部顶点出发，依次连到六个顶点并回到起点
            moveTo(0f, -radius)
            // Angles run clockwise from the top in steps of 60 degrees, with y negated because
            // screen y points down; i=1 gives (0.866r, -0.5r). Both i=0 and i=6 land on the
            // starting vertex (0, -r), which closes the outline without calling close().
            for (i in 0..6) {
                val ang = PI / 3 * i
                val x: Float = (sin(ang) * radius).toFloat()
                val y: Float = (-cos(ang) * radius).toFloat()
                lineTo(x, y)
            }
        }
        canvas.drawPath(path, paint)
    }

    override fun onDraw(canvas: Canvas) {
        // super.onDraw runs before the translation, so anything the base text view draws stays in
        // the original coordinates.
        super.onDraw(canvas)
        // Every path and text coordinate below is relative to the centre of the square.
        canvas.translate(mWidth / 2f, mHeight / 2f)

        // 绘制颜色
        paint.apply {
            // FILL_AND_STROKE also strokes with whatever strokeWidth the paint holds, which on
            // later frames is the 1f left behind by the text pass.
            style = Paint.Style.FILL_AND_STROKE
            color = fillColor
            drawHexagon(canvas)
        }

        // 绘制边框
        paint.apply {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth
            drawHexagon(canvas)
        }

        // 绘制文字
        paint.apply {
            style = Paint.Style.FILL
            color = textColors.defaultColor
            textSize = this@SixTextView.textSize
            strokeWidth = 1f
        }
        val fontMetrics: Paint.FontMetrics = paint.fontMetrics
        // The baseline is placed so the glyph box is centred vertically on the origin: with ascent
        // -40 and descent 10, this gives 15, and the glyphs then span from -25 to 25.
        val textH: Float = (-fontMetrics.ascent) / 2 - fontMetrics.descent / 2
        // A negative half of the measured width starts the text so that it is centred
        // horizontally.
        val textOffset: Float = -paint.measureText(text.toString()) / 2
        canvas.drawText(text.toString(), textOffset, textH, paint)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mWidth = MeasureSpec.getSize(widthMeasureSpec)
        Log.d("SixTextView", "onMxeasure width:$mWidth")
        mHeight = MeasureSpec.getSize(heightMeasureSpec)
        Log.d("SixTextView", "onMeasure height:$mHeight")
        // Only the stored drawing size is squared; the measured dimensions that super.onMeasure
        // set are left as they are.
        mWidth = if (mWidth > mHeight) mHeight else mWidth
        mHeight = mWidth

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The actual laid-out size replaces the sizes that were read from the measure specs, and
        // it is squared the same way.
        mWidth = w; Log.d("SixTextView", "onMeasure width:$mWidth")
        mHeight = h; Log.d("SixTextView", "onMeasure height:$mHeight")
        mWidth = if (mWidth > mHeight) mHeight else mWidth
        mHeight = mWidth
    }

}
