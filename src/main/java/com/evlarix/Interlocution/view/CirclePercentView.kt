/*
 * Draws a square ring progress view: one arc whose sweep follows percentage on a 0 to 100 scale,
 * an optional filled inner circle, and the truncated value as centered text. onMeasure forces the
 * height to equal the width, and onDraw relies on that by using half the width as both center
 * coordinates. Colors come from XML attributes in the two-argument constructor or from the
 * setters. The two gradients are built from the colors current in onSizeChanged, and onDraw picks
 * plain colors or gradients by the gradient flag.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

import androidx.annotation.Keep
import androidx.core.content.ContextCompat

import com.evlarix.Interlocution.R

import com.evlarix.Interlocution.utils.AppUtils

/**
 * 自定义环形进度控件
 */
class CirclePercentView : View {

    private lateinit var arcRect: RectF

    /**
     * The paints for the ring, the value text and the inner circle are created by initPaints,
     * which both constructors call.
     */
    private lateinit var ringPaint: Paint

    private lateinit var textPaint: Paint

    private lateinit var fillPaint: Paint

    /**
     * Null until onSizeChanged; in gradient mode a null shader leaves the arc drawn in bgColor.
     */
    private var ringGradient: LinearGradient? = null

    private var fillGradient: LinearGradient? = null

    /**
     * Default divisor for the stroke width: a 300 px wide view gives 150 / 10 = 15 px.
     */
    val WIDTH_RADIUS_RATIO: Int = 10

    /**
     * Upper bound of percentage; the sweep is 3.6 degrees per unit, so 100 draws the full 360.
     */
    val MAX = 100

    /**
     * 是否绘制内圆
     */
    private var showText: Boolean = true

    /**
     * Used as the arc color only until progressColor or the gradient replaces it, and as the inner
     * fill when gradient is off.
     */
    private var bgColor = 0

    /**
     * 中央圆渐变的上端颜色
     */
    private var bgStartColor: Int = 0

    /**
     * 中央圆渐变的下端颜色
     */
    private var bgEndColor: Int = 0

    /**
     * 圆环进度颜色
     */
    private var progressColor = 0

    /**
     * 圆环渐变色-起始
     */
    private var startColor: Int = 0

    /**
     * 圆环渐变色-结束
     */
    private var endColor: Int = 0

    /**
     * 圆环宽度与半径占比,宽度公式:（width/2）/radius
     */
    private var radius: Int = WIDTH_RADIUS_RATIO

    /**
     * 进度值
     */
    private var percentage: Float = 0f


    /**
     * 描述文本大小
     */
    private var numSize: Float = 0f

    /**
     * 启始位置角度
     */
    private var startAngle = 0

    /**
     * 是否用渐变色
     */
    private var gradient: Boolean = false

    /**
     * 进度值文本颜色
     */
    private var textColor: Int = 0


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView)
        bgColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleBgColor,
            ContextCompat.getColor(context, R.color.color_progress)
        )

        bgStartColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleBgStartColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        bgEndColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleBgEndColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        progressColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleProgressColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        radius = typedArray.getInt(R.styleable.CirclePercentView_circleradius, WIDTH_RADIUS_RATIO)

        percentage = typedArray.getFloat(R.styleable.CirclePercentView_circleProgress, MAX.toFloat())

        // Canvas angles start at three o'clock and grow clockwise, so the default 90 starts the
        // arc at the bottom.
        startAngle = typedArray.getInt(R.styleable.CirclePercentView_circleStartAngle, 90)

        gradient = typedArray.getBoolean(R.styleable.CirclePercentView_circleIsGradient, false)

        startColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleStartColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        endColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleEndColor,
            ContextCompat.getColor(context, R.color.transparent)
        )

        textColor = typedArray.getColor(
            R.styleable.CirclePercentView_circleNumColor,
            ContextCompat.getColor(context, R.color.color_progress)
        )

        // getDimension returns pixels, the same unit setNumSize takes.
        numSize = typedArray.getDimension(
            R.styleable.CirclePercentView_circleNumSize,
            AppUtils.sp2px(context, 18f)
        )

        showText = typedArray.getBoolean(R.styleable.CirclePercentView_circleIsShow, true)

        typedArray.recycle()

        initPaints()
    }



    /**
     * Attributes are not read here, so radius keeps WIDTH_RADIUS_RATIO until setRadius changes it.
     * onDraw divides by it.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initPaints()
    }

    private fun initPaints() {
        ringPaint = Paint()
        fillPaint = Paint()
        textPaint = Paint()
        with(ringPaint) {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }
        textPaint.strokeWidth = 0f
        //内环样式
        with(fillPaint) {
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Shadows the view's width with its half, which serves as both center coordinate and outer
        // ring radius.
        val width = width / 2
        val rds = width / radius
        // Cleared first so a shader from an earlier gradient draw does not linger when gradient is
        // off.
        ringPaint.shader = null
        ringPaint.strokeWidth = rds.toFloat()
        ringPaint.color = bgColor
        // Set from the current size on each draw and inset by half the stroke so the ring stays
        // inside the bounds. With width 300 and rds 15 the rect spans 7 to 293.
        if (!this::arcRect.isInitialized) {
            arcRect = RectF()
        }
        var xy = rds / 2
        val right = width * 2 - rds / 2
        arcRect.set(xy.toFloat(), xy.toFloat(), right.toFloat(), right.toFloat())

        if (gradient) {
            ringPaint.shader = ringGradient
        } else {
            ringPaint.color = progressColor
        }

        // The inner fill follows the same gradient switch; it is drawn only when showText is set,
        // 20 dp inside the half width, and before the arc so the ring lies on top.
        if (gradient) {
            fillPaint.shader = fillGradient
        } else {
            fillPaint.shader = null
            fillPaint.color = bgColor
        }
        //内环样式
        if (showText) {
            //描绘内圆
            canvas.drawCircle(
                width.toFloat(),
                width.toFloat(),
                (width - AppUtils.dip2px(context, 20f)).toFloat(),
                fillPaint
            )
        }

        //绘制进度圆弧
        canvas.drawArc(arcRect, startAngle.toFloat(), 3.6f * percentage, false, ringPaint)
        // With MAX at 100 this is the progress truncated, so 42.7 shows as 42.
        val num = ((percentage / MAX) * 100).toInt()
        //当有进度显示数，小于0则不显示
        if (num >= 0) {
            textPaint.color = textColor
            textPaint.textSize = numSize
            val textWidth = textPaint.measureText("$num")
            val fontMetrics = textPaint.fontMetrics
            // Centers the text box on the ring's center: with top -40, bottom 10 and centerY 150,
            // the baseline is 150 - 25 + 40 = 165.
            val baseline: Float = arcRect.centerY() -
                    (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.top
            // Subtracting half the measured text width centers it horizontally; the text is drawn
            // whether or not showText is set.
            canvas.drawText("$num", width - textWidth / 2, baseline, textPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredWidth)
    }

    @SuppressLint("DrawAllocation")
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Both gradients run vertically from the top to the bottom edge and capture the start and
        // end colors as they are at this moment.
        ringGradient = LinearGradient(
            width.toFloat(), 0f, width.toFloat(), height.toFloat(),
            startColor, endColor,
            Shader.TileMode.CLAMP
        )
        fillGradient = LinearGradient(
            width.toFloat(), 0f, width.toFloat(), height.toFloat(),
            bgStartColor, bgEndColor,
            Shader.TileMode.CLAMP
        )
    }

    /**
     * Like every setter except setPercentage, this does not call invalidate, so the change appears
     * on the next draw.
     */
    fun setBgColor(color: Int) {
        bgColor = color
    }

    fun setEndColor(color: Int) {
        endColor = color
    }

    fun setGradient(isGradient: Boolean) {
        gradient = isGradient
    }

    fun setNumSize(size: Int) {
        numSize = size.toFloat()
    }

    @Keep
    fun setPercentage(progress: Float) {
        // Negative values throw IllegalArgumentException, and values above MAX are clamped to it.
        require(progress >= 0) {
            "progress not less than 0"
        }
        percentage = if (progress > MAX) {
            MAX.toFloat()
        } else {
            progress
        }
        invalidate()
    }

    fun setProgressColor(color: Int) {
        progressColor = color
    }

    /**
     * Must not be 0, since onDraw divides the half width by it as integers, for example 150 / 20 =
     * 7.
     */
    fun setRadius(ratio: Int) {
        radius = ratio
    }

    fun setStartAngle(angle: Int) {
        startAngle = angle
    }

    /**
     * Gradient colors are read only in onSizeChanged, so a new start or end color appears after
     * the next size change.
     */
    fun setStartColor(color: Int) {
        startColor = color
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

}
