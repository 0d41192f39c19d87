/*
 * Supplies pages to the banner carousel. onCreateHolder builds a full-size, centre-cropped
 * ImageView in code. onBindView loads the bean's image with Glide and makes a tap open the bean's
 * uri through DeepLinkUtils, and the list may hold null beans.
 */
package com.evlarix.Interlocution.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.entity.BannerListEntity
import com.evlarix.Interlocution.utils.DeepLinkUtils
import com.youth.banner.adapter.BannerAdapter

class BannerImageAdapter(
    private var activity: Activity,
    datas: ArrayList<BannerListEntity.BannerBean?>
) : BannerAdapter<BannerListEntity.BannerBean?, BannerImageAdapter.BannerImageHolder>(datas) {
    //更新数据
    override fun onBindView(
        holder: BannerImageHolder?, data: BannerListEntity.BannerBean?,
        position: Int, size: Int
    ) {
        if (data != null) {
            Glide.with(activity).load(data.image)
                .into(holder!!.imageView)
        }
        if(holder?.imageView != null){
            // The listener is replaced on every bind, so it always uses this page's bean. With a
            // null bean or a null uri the tap does nothing.
            holder.imageView.setOnClickListener(View.OnClickListener {
                data?.uri?.let { uri -> DeepLinkUtils.openUri(activity, uri) }
            })
        }
    }

    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BannerImageHolder {
        val imageView = ImageView(parent?.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        // CENTER_CROP fills the page and crops the overflow while keeping the image's aspect
        // ratio.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerImageHolder(imageView)
    }

    class BannerImageHolder(var imageView: ImageView) :
        RecyclerView.ViewHolder(imageView)
}
