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
import com.evlarix.Interlocution.utils.ClickHandler
import de.hdodenhof.circleimageview.CircleImageView

class AccompanyChatAdapter2(
    mContext: Activity,
    val source: String
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val activity = mContext
    val entities = ArrayList<AccompanyChatEntity>()
    /**
     * Holds the follow state per user, keyed by uid; 0 means not followed.
     */
    var followStates = HashMap<Int, Int>()
    override fun getItemCount(): Int {
        return entities.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder2 = holder as AccompanyViewHolder
        val entity = entities[position]
        val avatar = entity.avatar
        val context: Context = activity
        // Load the avatar only while the hosting activity is still alive
        val hostActivity = UriFileHelper.findActivity(context)
        if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
            Glide.with(context).load(avatar).into(holder2.avatarView)
        }
        val nickname = entity.nickname
        holder2.nameView.text = nickname
        val introduce = entity.introduce
        holder2.introView.text = introduce
        // A row without a uri shows "follow" only when the recorded state is 0. A missing entry or
        // any other value shows ask_voice. A non-empty uri shows living regardless of follow
        // state.
        val followState = followStates[entity.uid]
        if (TextUtils.isEmpty(entity.uri)) {
            if (followState != null && followState == 0) {
                holder2.followView.text = activity.resources.getString(R.string.follow)
            } else {
                holder2.followView.text = activity.resources.getString(R.string.ask_voice)
            }
        } else {
            holder2.followView.text = activity.resources.getString(R.string.living)
        }
        // Handlers are reattached on every bind so a recycled row acts on its current entity.
        holder2.followView.setOnClickListener(ClickHandler(holder2, 5, this, entity))
        holder2.itemView.setOnClickListener(
            DispatchingClickListener(
                27,
                this,
                entity
            )
        )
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
