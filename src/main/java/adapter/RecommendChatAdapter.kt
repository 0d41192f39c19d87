package adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRecommendChatBinding
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.api.RecommendChatListResp
import com.evlarix.Interlocution.entity.DiscountEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The home tab's recommended diviners (fragment.HomeFragment): one row each, with the user's chat
 * discount when one is set.
 */
class RecommendChatAdapter(val context: Context) : RecyclerView.Adapter<RecommendChatAdapter.ViewHolder>() {
    var recommendChatList = ArrayList<RecommendChatListResp.RecommendChatEntity>()
    var discount: DiscountEntity? = null

    class ViewHolder(val binding: ItemRecommendChatBinding) : RecyclerView.ViewHolder(binding.root)

    fun setRecommendList(list: ArrayList<RecommendChatListResp.RecommendChatEntity>) {
        recommendChatList = list
    }

    /** Shows the discount's tip on every row and redraws the list. */
    fun updateDiscount(discount: DiscountEntity) {
        this.discount = discount
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemRecommendChatBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount(): Int = recommendChatList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = recommendChatList[position]
        holder.binding.tvName.text = entity.nickname
        holder.binding.tvTitle.text = entity.title
        if (entity.avatar.isNotEmpty()) Glide.with(context).load(entity.avatar).into(holder.binding.ivAvatar)
        else { Glide.with(context).clear(holder.binding.ivAvatar); holder.binding.ivAvatar.setImageDrawable(null) }
        val tips = discount?.tips
        holder.binding.tvDiscount.visibility = if (tips.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.binding.tvDiscount.text = tips
        // The recommend-row branch of utils/ClickHandler (a mixed dispatcher, out), in place: logged
        // while "chat now" shows; the room when the diviner is live, else their page.
        holder.itemView.setOnClickListener {
            if (holder.binding.tvChatNow.visibility == View.VISIBLE) {
                FirebaseAnalytics.getInstance(context).logEvent("list_chat_now", null)
            }
            val activity = context as? Activity ?: return@setOnClickListener
            AppUtils.openUri(activity, if (!TextUtils.isEmpty(entity.live_uri)) entity.live_uri else entity.uri)
        }
    }
}
