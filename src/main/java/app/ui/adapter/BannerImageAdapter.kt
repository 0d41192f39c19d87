/*
 * Builds the banner carousel's pages: onCreateHolder makes one full-size ImageView per page and
 * keeps it on the holder, and onBindView loads the entry's image into it through Glide with 8 dp
 * rounded corners and sets its click listener. The activity field must be assigned before any
 * bind, because both Glide and the dp conversion use it.
 */
package app.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evlarix.Interlocution.api.NewBannerResp
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(data: List<NewBannerResp.BannerEntity>?) : BannerAdapter<NewBannerResp.BannerEntity, BannerImageAdapter.BannerViewHolder>(data) {
    lateinit var activity: Activity
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // FIT_XY stretches the image to fill both dimensions without keeping its aspect ratio.
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        val holder = BannerViewHolder(imageView)
        holder.imageView = imageView
        return holder
    }

    override fun onBindView(holder: BannerViewHolder?, data: NewBannerResp.BannerEntity?, position: Int, size: Int) {
        data?.let {
            // The image loads only for a non-null entry, but the listener below is attached either
            // way, even with a null entry.
            Glide.with(activity).load(it.image).transform(RoundedCorners(AppUtils.dpToPx(activity, 8.0f))).into(holder!!.imageView)
        }
        // Passes the fixed value 18, the bound entry and this adapter to the listener.
        holder?.imageView?.setOnClickListener(DispatchClickListener(18,data,this))

    }
    class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var imageView: ImageView
    }
}
