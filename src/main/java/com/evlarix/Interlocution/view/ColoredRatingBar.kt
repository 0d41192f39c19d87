/*
 * Draws a row of star bitmaps for a rating and lets the user set a whole-star rating by dragging.
 * Whole stars are drawn filled, and the star that holds the fraction is split into a filled left
 * part and an empty right part. The constructor reads the style attributes, then initStarBitmaps
 * picks the filled and empty bitmaps from starType and largeStar. onDraw decodes those bitmaps
 * again on each pass and draws them either at natural size or scaled to starWidth. onMeasure
 * stores contentWidth, which onTouchEvent divides by to turn a touch x into a rating, and every
 * rating change passes through updateRating, which clamps it, redraws and notifies the listener.
 */
package com.evlarix.Interlocution.view

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.utils.AppUtils

import app.lifecycle.callbacks.ColorCompat

import app.text.TextConverter2

import java.math.BigDecimal

import kotlin.math.ceil

/**
 * 通过bitmap实现自定义的RatingBar
 */
open class ColoredRatingBar : View {
    /**
     * Three filled-star slots, chosen by getRatedStar from the whole rating; every branch of
     * initStarBitmaps fills all three with the same drawable.
     */
    private lateinit var starBitmaps: Array<Bitmap?>
    private lateinit var emptyStar: Bitmap
    /**
     * When true, onTouchEvent returns false for every event.
     */
    private var indicator: Boolean
    /**
     * Can hold a negative value (the XML default is -1) until the rating getter clamps it to 0 and
     * writes it back; onDraw and getRatedStar read it directly, without that clamp.
     */
    private var ratingValue = 0f
    var rating: Float
        get() {
            if (ratingValue < 0) {
                ratingValue = 0f
            }
            return ratingValue
        }
        set(rating) {
            updateRating(rating)
        }
    /**
     * Last unrounded drag position in stars, clamped to 0..numStars; only onTouchEvent writes it.
     */
    private var dragRating = 0f
    var type: Int
    /**
     * The setter redraws but does not request layout, so the measured width and the touch mapping
     * keep the old count until the next measure pass.
     */
    var numStars = 5
        set(stars) {
            field = stars
            invalidate()
        }

    var onRatingBarChangeListener: OnRatingBarChangeListener? = null
    private var starType = 1
    /**
     * Gap in px drawn between adjacent stars; onMeasure adds four times this value to the width,
     * whatever numStars is.
     */
    private var paddingRating = 0
    private val largeStar: Boolean
    /**
     * Extra width per star that only onMeasure uses; onDraw does not place stars by it.
     */
    private var paddingOffset = 0
    /**
     * When starWidth and starHeight are both positive, onDraw scales each bitmap to starWidth wide
     * and keeps its aspect ratio; starHeight only feeds onMeasure.
     */
    private val starWidth :Int
    private val starHeight :Int

    //颜色根据评分变化的RatingBar
    constructor(context: Context?, attrs: AttributeSet?) : this(context!!, attrs, R.attr.coloredRatingBarStyle) {
    }

    /**
     * Order matters here: largeStar and starType must be read before initStarBitmaps, which needs
     * both. The rating setter already runs updateRating at this point, while no listener is set,
     * and a missing rating attribute gives -1, which the getter later reports as 0.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        indicator = false
        type = 0
        contentWidth = 0
        paddingRating = 0
        touchEnabled = true
        val a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyleAttr, 0)

        //不能变化的
        indicator = a.getBoolean(R.styleable.ColoredRatingBar_indicator, false)
        //默认星星数量
        rating = a.getFloat(R.styleable.ColoredRatingBar_rating, -1f)
        //显示的样式
        type = a.getInt(R.styleable.ColoredRatingBar_type, 0)
        starType = a.getInt(R.styleable.ColoredRatingBar_starType, 0)
        //星星间隔
        paddingRating = a.getDimensionPixelSize(R.styleable.ColoredRatingBar_paddingRating, 0)
        //星星大小
        largeStar = a.getBoolean(R.styleable.ColoredRatingBar_largeStar, false)

        //支持单独的算offset
        paddingOffset = a.getDimensionPixelOffset(R.styleable.ColoredRatingBar_mPaddingOffset, 0)
        starWidth=a.getDimensionPixelOffset(R.styleable.ColoredRatingBar_starWidth, 0)
        starHeight=a.getDimensionPixelOffset(R.styleable.ColoredRatingBar_starHeight, 0)
        a.recycle()
        setStarType(starType)
        initStarBitmaps()
    }

    private var contentWidth = 0
    /**
     * Picks one bitmap for every filled star from the whole rating, not per star. Below 1 it
     * returns emptyStar, so even the first star looks empty; a rating of 2.5 falls in the band up
     * to 3.2 and uses starBitmaps[1].
     */
    private fun getRatedStar(): Bitmap {
        return when {
            ratingValue < 1 -> emptyStar
            ratingValue <= 1.6f -> starBitmaps[0]!!
            ratingValue <= 3.2f -> starBitmaps[1]!!
            else -> starBitmaps[2]!!
        }
    }

    /**
     * Takes effect on the next touch event.
     */
    fun setIndicator(indicator: Boolean) {
        this.indicator = indicator
    }

    fun setStarType(type: Int) {
        starType = type
    }

    fun getmPaddingOffet(): Int {
        return paddingOffset
    }

    /**
     * Only stores the value; the width changes at the next measure pass.
     */
    fun setmPaddingOffet(offset: Int) {
        paddingOffset = offset
    }

    /**
     * Types 0 and 1 each have a small and a large pair, picked by largeStar, and any other type
     * uses one pair and turns touch input off. touchEnabled is set true only in the constructor,
     * before this first runs, so switching the type back to 0 or 1 later leaves touches off.
     */
    fun initStarBitmaps() {
        val resources = resources
        if (starType == 0) {
            if (!largeStar) {
                starBitmaps = arrayOf(
                    BitmapFactory.decodeResource(resources, R.drawable.start_red_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.start_red_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.start_red_checked)
                )
                emptyStar = BitmapFactory.decodeResource(resources, R.drawable.star_noraml)
            } else {

                starBitmaps = arrayOf(
                    BitmapFactory.decodeResource(resources, R.drawable.shop_star_full),
                    BitmapFactory.decodeResource(resources, R.drawable.shop_star_full),
                    BitmapFactory.decodeResource(resources, R.drawable.shop_star_full)
                )
                emptyStar = BitmapFactory.decodeResource(resources, R.drawable.shop_star_empty)
            }
        } else if (starType== 1) {
            //紫色
            if (!largeStar) {
                starBitmaps = arrayOf(
                    BitmapFactory.decodeResource(resources, R.drawable.star_violet_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.star_violet_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.star_violet_checked)
                )
                emptyStar = BitmapFactory.decodeResource(
                    resources,
                    R.drawable.star_noraml
                )
            } else {
                starBitmaps = arrayOf(
                    BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked),
                    BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked)
                )
                emptyStar =
                    BitmapFactory.decodeResource(resources, R.drawable.star_grey_checked)
            }
        } else {
            touchEnabled = false
            starBitmaps = arrayOf(
                BitmapFactory.decodeResource(resources, R.drawable.star_small_yellow_selected),
                BitmapFactory.decodeResource(resources, R.drawable.star_small_yellow_selected),
                BitmapFactory.decodeResource(resources, R.drawable.star_small_yellow_selected)
            )
            emptyStar = BitmapFactory.decodeResource(
                resources,
                R.drawable.star_small_yellow_unselected
            )
        }
    }

    private var touchEnabled: Boolean
    /**
     * Only the upper bound is clamped: 7 with five stars becomes 5, while a negative value is
     * stored as is. Every call, including calls from code, passes fromUser = true to a plain
     * listener.
     */
    fun updateRating(newRating: Float) {
        ratingValue = if (newRating > numStars) {
            numStars.toFloat()
        } else {
            newRating
        }
        invalidate()

        //加一个回调
        val listener = onRatingBarChangeListener
        // The callback of a ScoreLabelListener is empty, so the bar updates the dialog views
        // itself in this branch.
        if (listener != null && listener !is ScoreLabelListener) {
            listener.onRatingChanged(this, rating, true)
        } else if (listener is ScoreLabelListener) {
            // Read through the getter, so a negative value is first reset to 0 and falls through
            // to the else branch.
            val currentRating = rating

            // a, b and c hold TextView, Activity and TextView.
            val dialogHelper = listener

            // Any other types throw ClassCastException at these casts.
            val mBadge = dialogHelper.a as TextView
            val mActivity = dialogHelper.b as Activity
            val mScoreText = dialogHelper.c as TextView

            if (currentRating > 0) {
                mBadge.setBackgroundResource(R.drawable.shape_3cacdf_20_bg)
                mBadge.setTextColor(
                    ColorCompat.getColor(
                        mActivity,
                        R.color.white
                    )
                )

                // Only exact whole ratings from 1 to 5 set a label; a fractional value such as 2.5
                // leaves the previous text in place.
                if (currentRating.toDouble() == 1.0) {
                    var getString = "很差！"
                    if (!TextUtils.isEmpty(getString)) {
                        // The fixed label goes through TextConverter2 with mode 0 when
                        // AppUtils.isTraditionalChinese() is true, and with mode 1 otherwise. If
                        // conversion throws or returns null, the literal is shown as is, and the
                        // same steps repeat for each rating below.
                        val res = AppUtils.isTraditionalChinese()
                        if (res) {
                            val convertString2: String? = try {
                                TextConverter2.convert(0, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        } else {
                            val convertString2: String? = try {
                                TextConverter2.convert(1, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        }
                    }
                    mScoreText.text = getString
                } else if (currentRating.toDouble() == 2.0) {
                    var getString = "差"
                    if (!TextUtils.isEmpty(getString)) {
                        val res = AppUtils.isTraditionalChinese()
                        if (res) {
                            val convertString2: String? = try {
                                TextConverter2.convert(0, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        } else {
                            val convertString2: String? = try {
                                TextConverter2.convert(1, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        }
                    }
                    mScoreText.text = getString
                } else if (currentRating.toDouble() == 3.0) {
                    var getString = "一般"
                    if (!TextUtils.isEmpty(getString)) {
                        val res = AppUtils.isTraditionalChinese()
                        if (res) {
                            val convertString2: String? = try {
                                TextConverter2.convert(0, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        } else {
                            val convertString2: String? = try {
                                TextConverter2.convert(1, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        }
                    }
                    mScoreText.text = getString
                } else if (currentRating.toDouble() == 4.0) {
                    var getString = "好评！"
                    if (!TextUtils.isEmpty(getString)) {
                        val res = AppUtils.isTraditionalChinese()
                        if (res) {
                            val convertString2: String? = try {
                                TextConverter2.convert(0, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        } else {
                            val convertString2: String? = try {
                                TextConverter2.convert(1, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        }
                    }
                    mScoreText.text = getString
                } else if (currentRating.toDouble() == 5.0) {
                    var getString = "棒极了！"
                    if (!TextUtils.isEmpty(getString)) {
                        val res = AppUtils.isTraditionalChinese()
                        if (res) {
                            val convertString2: String? = try {
                                TextConverter2.convert(0, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        } else {
                            val convertString2: String? = try {
                                TextConverter2.convert(1, getString)
                            } catch (e: Exception) {
                                null
                            }
                            if (convertString2 != null) {
                                getString = convertString2
                            }
                        }
                    }
                    mScoreText.text = getString
                }


            } else {
                // A rating of 0 restores the unrated badge style and the lianmai_score string.
                mBadge.setBackgroundResource(R.drawable.shape_3c6ec7_20_bg)
                mBadge.setTextColor(
                    ColorCompat.getColor(
                        mActivity,
                        R.color.white_50
                    )
                )
                mScoreText.text = mActivity.resources.getString(R.string.lianmai_score)
            }
        }
    }

    /**
     * Draws numStars slots from left to right, each at x = (star width + padding) * i. Slot 0
     * always gets the full rated bitmap; after that, a slot is full when i + 1 < rating, split
     * when rating - i is in (0, 1], and empty otherwise. With a rating of 3.4, slots 0 to 2 are
     * full, slot 3 is split at 40 % and slot 4 is empty.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val size = numStars
        val context=context
        // Decodes the bitmaps again on every draw, so a setStarType change shows at the next
        // invalidate.
        initStarBitmaps()
        var i = 0
        val padding = paddingRating
        while (i < size) {
            if (starWidth > 0 && starHeight > 0) {
                val value = ratingValue - i
                val bmRaw = getRatedStar()
                val dstSize = starWidth
                // Uniform scale taken from the rated bitmap's width, so starWidth 40 over an 80 px
                // bitmap gives 0.5 and the height follows the aspect ratio.
                val scale = dstSize.toFloat() / bmRaw.width
                //根据bitmap的宽高创建另外一个bitmap
                //通过matrix对其进行缩放
                val matrix = Matrix().apply { postScale(scale, scale) }
                val matrixResult = Matrix()
                matrixResult.postScale(scale, scale)
                val scaleCreatedBitmap = Bitmap.createBitmap(bmRaw, 0, 0, bmRaw.width, bmRaw.height, matrixResult, true)
                if (i == 0) {
                    canvas.drawBitmap(scaleCreatedBitmap, (dstSize * i).toFloat(), 0f, null)
                } else if (i + 1 < ratingValue) {
                    canvas.drawBitmap(scaleCreatedBitmap, ((dstSize + padding) * i).toFloat(), 0f, null)
                } else if (value > 0f && value <= 1f) {
                    // With dstSize 40 and a rating of 2.25 at i = 2, value is 0.25, bmWidth 10 and
                    // leftWidth 30.
                    val bmWidth: Int = (dstSize * value).toInt()
                    val leftWidth = dstSize - bmWidth
                    if (bmWidth > 0) {
                        val matrixResult = Matrix()
                        matrixResult.postScale(scale, scale)
                        // The whole scaled rated star is drawn, not a slice. The empty slice drawn
                        // after it at x + bmWidth covers its right part, so the order of these two
                        // draws matters.
                        val scaledFilledBitmap = Bitmap.createBitmap(
                            bmRaw,
                            0,
                            0,
                            bmRaw.width,
                            bmRaw.height,
                            matrixResult,
                            true
                        )
                        canvas.drawBitmap(
                            scaledFilledBitmap,
                            ((dstSize + padding) * i).toFloat(),
                            0f,
                            null
                        )
                    }
                    if (leftWidth > 0) {
                        // The slice is cut from emptyStar scaled like the rated star, in the same
                        // units as bmWidth.
                        val scaledEmptyStar = Bitmap.createBitmap(emptyStar, 0, 0, emptyStar.width, emptyStar.height, matrix, true)
                        // Cropping at bmWidth needs the scaled empty star to be at least dstSize
                        // wide, that is, emptyStar no narrower than the rated bitmap, or
                        // createBitmap throws.
                        val scaledEmptyBitmap = Bitmap.createBitmap(
                            scaledEmptyStar,
                            bmWidth,
                            0,
                            leftWidth,
                            scaledEmptyStar.height
                        )
                        canvas.drawBitmap(
                            scaledEmptyBitmap,
                            ((dstSize + padding) * i + bmWidth).toFloat(),
                            0f,
                            null
                        )
                    }
                } else {
                    canvas.drawBitmap(Bitmap.createBitmap(emptyStar, 0, 0, emptyStar.width, emptyStar.height, matrix, true), ((dstSize + padding) * i).toFloat(), 0f, null)
                }
            } else {
                val value = ratingValue - i
                val bmRaw = getRatedStar()

                if (i == 0) {
                    canvas.drawBitmap(bmRaw, (bmRaw.width * i).toFloat(), 0f, null)
                } else if (i + 1 < ratingValue) {
                    canvas.drawBitmap(bmRaw, ((bmRaw.width + padding) * i).toFloat(), 0f, null)
                } else if (value > 0f && value <= 1f) {
                    val w = bmRaw.width
                    val h = bmRaw.height
                    // In natural-size mode the rated part is cropped, so a 60 px star at value 0.5
                    // keeps 30 px and the other 30 px come from emptyStar.
                    val bmWidth: Int = (bmRaw.width * value).toInt()
                    val leftWidth = w - bmWidth
                    if (bmWidth > 0) {
                        val ratedBmPart = Bitmap.createBitmap(bmRaw, 0, 0, bmWidth, h)
                        canvas.drawBitmap(ratedBmPart, ((w + padding) * i).toFloat(), 0f, null)
                    }
                    if (leftWidth > 0) {
                        // Uses the rated bitmap's height h, so emptyStar must be at least as large
                        // as the rated bitmap or createBitmap throws.
                        val emptyBmPart = Bitmap.createBitmap(emptyStar, bmWidth, 0, leftWidth, h)
                        canvas.drawBitmap(
                            emptyBmPart,
                            ((w + padding) * i + bmWidth).toFloat(),
                            0f,
                            null
                        )
                    }
                } else {
                    // Steps by emptyStar's width while the other branches step by the rated
                    // bitmap's width, so both bitmaps need the same width for the slots to line
                    // up.
                    canvas.drawBitmap(emptyStar, ((emptyStar.width + padding) * i).toFloat(), 0f, null)
                }
            }
            i++
        }
    }

    /**
     * Width is 4 * paddingRating + (star width + paddingOffset) * numStars, where the star width
     * is starWidth when set and emptyStar's width otherwise. For example, paddingRating 6,
     * starWidth 40, offset 0 and five stars give 224, and the gaps drawn between stars are not
     * counted one by one. Height is starHeight when positive, else emptyStar's height, and
     * contentWidth is kept for onTouchEvent.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // 自己的View用的包装图
        if (emptyStar != null) {
            if (starWidth > 0) {
                if (paddingOffset > 0) {
                    contentWidth = paddingRating * 4 + (starWidth + paddingOffset) * numStars
                } else {
                    contentWidth =
                        paddingRating * 4 + starWidth * numStars
                }
            } else {
                if (paddingOffset > 0) {
                    contentWidth =
                        paddingRating * 4 + (emptyStar.width + paddingOffset) * numStars
                } else {
                    contentWidth = paddingRating * 4 + emptyStar.width * numStars
                }
            }
            var height = starHeight
            if (height <= 0) {
                height = emptyStar.height
            }
            setMeasuredDimension(
                resolveMeasuredSize(contentWidth, widthMeasureSpec),
                resolveMeasuredSize(height, heightMeasureSpec)
            )
        }
    }

    /**
     * 点击事件
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false on ACTION_DOWN means no further events of the gesture reach this view.
        if (indicator) {
            return false
        }
        return when (event.action) {
            // Consuming DOWN is what lets MOVE and UP arrive here.
            MotionEvent.ACTION_DOWN-> true
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Star types other than 0 and 1 consume the touch but never change the rating.
                if (!touchEnabled) {
                    return true
                }
                // Maps x over contentWidth to stars, clamps the result to 0..numStars and rounds
                // up to whole stars. With contentWidth 224 and five stars, x = 100 gives 2.23,
                // which becomes 3, and x at or left of 0 gives 0.
                val ratio = (event.x / contentWidth.toFloat())
                dragRating = (ratio * numStars).coerceAtLeast(0f).coerceAtMost(numStars.toFloat())
                val preciseRating = BigDecimal(ceil(dragRating.toDouble())).toInt().toFloat()
                // Assigning only on a change stops a drag within one star from calling
                // updateRating and the listener on every MOVE.
                if (preciseRating != ratingValue) {
                    rating = preciseRating
                }
                true
            }
            else -> true
        }
    }

    fun interface OnRatingBarChangeListener {
        fun onRatingChanged(ratingBar: ColoredRatingBar, rating: Float, fromUser: Boolean)
    }

    /** The live-room rating dialog's listener: the bar itself sets badge a and label c (b is the activity). */
    class ScoreLabelListener(val a: Any?, val b: Any?, val c: Any?) : OnRatingBarChangeListener {
        override fun onRatingChanged(ratingBar: ColoredRatingBar, rating: Float, fromUser: Boolean) {}
    }
    companion object {
        /**
         * Returns defaultSize for UNSPECIFIED and the spec size for EXACTLY. For AT_MOST it
         * returns the smaller of the two and marks a cut with MEASURED_STATE_TOO_SMALL, so a
         * default of 224 against AT_MOST 200 gives 200 with that flag set.
         */
        @JvmStatic
        fun resolveMeasuredSize(defaultSize: Int, measureSpec: Int): Int {
            var result = defaultSize
            when (View.MeasureSpec.getMode(measureSpec)) {
                View.MeasureSpec.AT_MOST -> {
                    val specSize = View.MeasureSpec.getSize(measureSpec)
                    if (specSize < result) {
                        result = specSize or View.MEASURED_STATE_TOO_SMALL
                    }
                }
                View.MeasureSpec.EXACTLY -> result = View.MeasureSpec.getSize(measureSpec)
            }
            return result
        }
    }
}
