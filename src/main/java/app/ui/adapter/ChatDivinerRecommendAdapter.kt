/*
 * Shows a list of recommended chat partners, each row with avatar, nickname, introduction and one
 * action label. Taps on the label go to a ClickHandler, and taps on the row open the user's
 * homepage. The host fills entities and followStates directly. onBindViewHolder reads followStates
 * to choose each label, while FollowCallback writes to it and calls notifyDataSetChanged so the
 * rows rebind. source is folded into the referrer sent with each homepage link.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.imagepicker.UriFileHelper
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.entity.AccompanyChatEntity
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.ClickHandler
import app.api.ApiClient
import app.api.ApiService
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import de.hdodenhof.circleimageview.CircleImageView

class ChatDivinerRecommendAdapter(
    mContext: Activity,
    val source: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity = mContext
    val entities = ArrayList<AccompanyChatEntity>()
    /**
     * A missing key reads as null, which binds the same way as any value other than 0.
     */
    var followStates = HashMap<Int, Int>()
    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as AccompanyViewHolder
        val entity = entities[position]
        val avatar = entity.avatar
        val context: Context = activity
        // Load the avatar only while the hosting activity is still alive
        val hostActivity = UriFileHelper.findActivity(context)
        // Glide.with throws for a destroyed Activity, so the load is skipped instead of crashing.
        if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            Glide.with(context).load(avatar).into(viewHolder.avatarView)
        }
        val nickname = entity.nickname
        viewHolder.nameView.text = nickname
        val introduce = entity.introduce
        viewHolder.introView.text = introduce
        val followState = followStates[entity.uid]
        // A non-empty uri always shows the living label. Otherwise only a stored state of exactly
        // 0 shows follow, and null or any other value shows ask_voice.
        if (TextUtils.isEmpty(entity.uri)) {
            if (followState != null && followState == 0) {
                viewHolder.followView.text = activity.resources.getString(R.string.follow)
            } else {
                viewHolder.followView.text = activity.resources.getString(R.string.ask_voice)
            }
        } else {
            viewHolder.followView.text = activity.resources.getString(R.string.living)
        }
        // Referrer tag: for example, source "im" gives "im...chatRecommend". The row click below
        // captures it.
        val ref = "$source...chatRecommend"
        // The number 5 is passed to ClickHandler along with the holder, this adapter and the
        // entity; ClickHandler decides the action.
        viewHolder.followView.setOnClickListener(ClickHandler(viewHolder, 5, this, entity))
        // A tap on the row opens the user's homepage.
        viewHolder.itemView.setOnClickListener {
            val params = HashMap<String?, Any?>()
            params["uid"] = entity.uid
            params["r"] = ref
            AppUtils.openUri(activity, activity.getString(R.string.scheme) + "://homepage?intent=" + AppUtils.encodeParamsAsJson(params))
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = View.inflate(viewGroup.context, R.layout.item_imchat_diviner_recommend, null)
        return AccompanyViewHolder(view)
    }

    class AccompanyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatarView = view.findViewById<CircleImageView>(R.id.civ_avatar)
        val nameView = view.findViewById<TextView>(R.id.tv_name)
        val introView = view.findViewById<TextView>(R.id.tv_introduce)
        val followView = view.findViewById<TextView>(R.id.tv_follow)

    }
}
