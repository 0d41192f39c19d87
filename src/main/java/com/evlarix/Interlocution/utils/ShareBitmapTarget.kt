/*
 * A Glide target that turns the loaded card image into a shareable picture. It inflates
 * tarotdetail_layout off screen, hides the top and action areas, shows the QR area, and fills the
 * image, the QR code and the texts from TarotDetailResp. It then measures and lays out the view at
 * screen size, draws it into a bitmap and saves it through BitmapSaver, passing the Uri or null to
 * onSaved. A failed load reports null.
 */
package com.evlarix.Interlocution.utils

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.view.TalorTextView
import com.evlarix.Interlocution.view.TarotAnyuLayout

class ShareBitmapTarget(
    private val activity: Activity,
    private val qrCodeBitmap: Bitmap,
    private val tarotDetail: TarotDetailResp,
    private val onSaved: (Uri?) -> Unit
) : CustomTarget<Bitmap>() {

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        // With no parent, the root's layout params are ignored; the size comes only from the
        // explicit measure below.
        val view = activity.layoutInflater
            .inflate(R.layout.tarotdetail_layout, null)

        // A missing id is skipped here, but rl_erweima, img and erweima below are used without
        // safe calls and must exist in the layout.
        listOf(R.id.top, R.id.actionLayout).forEach { id ->
            view.findViewById<View>(id)?.visibility = View.GONE
        }
        view.findViewById<View>(R.id.rl_erweima).visibility = View.VISIBLE

        view.findViewById<ImageView>(R.id.img).setImageBitmap(resource)
        view.findViewById<ImageView>(R.id.erweima).setImageBitmap(qrCodeBitmap)

        view.findViewById<TalorTextView>(R.id.yi)?.setContent(tarotDetail.good)
        view.findViewById<TalorTextView>(R.id.ji)?.setContent(tarotDetail.bad)

        view.findViewById<TextView>(R.id.year)?.text = tarotDetail.year
        view.findViewById<TextView>(R.id.solarMonth)?.text = tarotDetail.month
        view.findViewById<TextView>(R.id.day)?.text = tarotDetail.day
        view.findViewById<TextView>(R.id.lunarDate)?.text = tarotDetail.lunarDate

        // For name "X" and positionName "Y" this shows "X/Y", and positionStr shows "*Y*".
        view.findViewById<TextView>(R.id.name)
            ?.text = "${tarotDetail.name}/${tarotDetail.positionName}"

        view.findViewById<TextView>(R.id.name2)?.text = tarotDetail.name

        view.findViewById<TextView>(R.id.positionStr)
            ?.text = "*${tarotDetail.positionName}*"

        view.findViewById<TextView>(R.id.mingyunzhilun)?.text = tarotDetail.sign
        view.findViewById<TarotAnyuLayout>(R.id.anyuLayout)?.setContent(tarotDetail.argot)

        // EXACTLY forces the view to exactly the screen size, so content taller than the screen is
        // cut off. On a 1080x2400 screen the ARGB_8888 bitmap takes 1080 × 2400 × 4 = 10,368,000
        // bytes.
        val w = view.context.resources.displayMetrics.widthPixels
        val h = view.context.resources.displayMetrics.heightPixels
        view.measure(
            View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        )
        // Layout must run after measure and before draw, so that child views have positions to
        // draw at.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)

        val bmp = Bitmap.createBitmap(
            view.measuredWidth,
            view.measuredHeight,
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bmp))

        // 执行保存并通过回调返回 Uri
        val uri = BitmapSaver.saveBitmapToGallery(view.context, bmp)
        // Saving runs inside this callback, so the file write happens on the thread Glide delivers
        // the resource on.
        onSaved(uri)
    }

    /**
     * Nothing to release: the loaded bitmap is only drawn once and not kept in any view.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        onSaved(null)
    }
}
