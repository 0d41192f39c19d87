package app.ui.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.entity.HomeMessageBean
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.UserInfoLoader

import de.hdodenhof.circleimageview.CircleImageView

/**
 * tabType 1 lists recentContacts; any other value, including null, lists messages.
 */
class HomeMessageAdapter(mContext: FragmentActivity, val tabType: Int?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var recentContacts: ArrayList<RecentContact>? = null

    val serviceMessageKey = "serviceMessage"
    val systemMessageKey = "systemMessage"
    var messageKey = "message"
    var messages: ArrayList<HomeMessageBean>? = null

    var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(contact: RecentContact,position:Int)
    }

    val context: Context = mContext

    /**
     * Null contact gives an empty string. Custom messages map their attachment type to a label.
     * Other types show their raw content.
     */
    fun getSummary(contact: RecentContact?): String {
        if (contact == null) {
            return ""
        }
        return when (contact.msgType) {
            MsgTypeEnum.custom -> {
                if (contact.attachment == null) {
                    ""
                } else {
                    // This assumes every custom attachment is a CustomAttachment. The "service"
                    // type further assumes MyCustomAttachment.
                    val attachment = contact.attachment as CustomAttachment
                    when (attachment.type) {
                        "card" -> context.getString(R.string.card)
                        "invite_chat", "chat" -> context.getString(R.string.invite_you_to_a_call)
                        "href" -> context.getString(R.string.customer_service_news)
                        "silent" -> ""
                        "image" -> context.getString(R.string.photo_news)
                        "service" -> (attachment as MyCustomAttachment).title
                        else -> ""
                    }

                }
            }
            else -> contact.content
        }
    }

    /**
     * Row count follows the same tabType split as binding; a null list yields zero rows.
     */
    override fun getItemCount(): Int {
        return if (tabType == 1) {// 消息
            this.recentContacts?.size ?: 0
        } else {
            this.messages?.size ?: 0
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns MessageViewHolder, so this cast holds.
        holder as MessageViewHolder
        val view = holder.itemView
        var s = ""
        var content: String? = null
        val time = holder.timeView
        val unCount = holder.countView
        val name = holder.nameView
        val cover = holder.avatar
        val contentText = holder.contentView
        if (tabType != 1) {
            val bean = this.messages?.get(position)
            if (bean != null && bean.messageType == serviceMessageKey) {//客服留言
                // A null or empty session id falls back to the default icon. Only a non-empty id
                // loads the avatar and the name.
                when (bean.messageSessionId) {
                    null -> {
                        cover.setImageResource(R.drawable.tarot_little_friend_icon)
                    }
                    "" -> {
                        cover.setImageResource(R.drawable.tarot_little_friend_icon)
                    }
                    else -> {
                        CommonUtils.loadAvatar(cover, bean.messageSessionId ?: "")
                        UserInfoLoader
                                .getUserInfo2(bean.messageSessionId!!, UserInfoNameCallback(holder, 1))
                    }
                }
                view.setOnClickListener { NewImChatActivity.startServiceChat(context, bean.messageSessionId ?: "", messageKey) }
            } else if (bean != null && bean.messageType == systemMessageKey) {//系统消息
                // The system messages screen (activity.SysMsgActivity) is named, so this compiles while that
                // screen still stands out of the build.
                view.setOnClickListener { context.startActivity(Intent().setClassName(context, "com.evlarix.Interlocution.activity.SysMsgActivity")) }
                cover.setImageResource(R.drawable.icon_sys_msg)
            }
            // Without a session id the stored messageName is shown. Otherwise the name arrives
            // later through the callback.
            when (bean?.messageSessionId) {
                null -> {
                    val t = bean?.messageName
                    name.text = t
                }
                "" -> {
                    val t = bean?.messageName
                    name.text = t
                }
                else -> {
                    UserInfoLoader
                            .getUserInfo2(bean!!.messageSessionId!!, UserInfoNameCallback(holder, 2))
                }
            }

            contentText.text = bean?.messageContent

            val t = bean?.messageTime
            // A missing or zero time shows blank instead of formatting a zero timestamp.
            if (t == null || t == 0L) {
                s = ""
            } else {
                s = AppHelper.formatMessageTime(t)
            }
            time.text = s

            // The badge hides only for exactly 0. A null bean makes the comparison false, so the
            // badge shows with null text.
            if (bean?.messageUnCount == 0) {
                unCount.visibility = View.GONE
            } else {
                unCount.visibility = View.VISIBLE
                content = bean?.messageUnCount?.toString()
                unCount.text = content
            }
        } else {//消息
            val contact = recentContacts?.get(position)
            var accounts: MutableList<String>? = ArrayList()
            if (contact?.contactId != null) {
                accounts?.add(contact.contactId)
            }
            // A missing contact id loads with an empty string.
            CommonUtils.loadAvatar(cover, contact?.contactId ?: "")
            contact?.contactId?.let { UserInfoLoader.getUserInfo2(it, UserInfoNameCallback(holder, 0)) }

            contentText.text = getSummary(contact)

            // A null contact sets the time text to null, clearing any recycled value.
            time.text = contact?.let { AppHelper.formatMessageTime(it.time) }

            // A null contact fails the == 0 check, so the badge shows with content, still null in
            // this branch.
            if (contact?.unreadCount == 0) {
                unCount.visibility = View.GONE
            } else {
                unCount.visibility = View.VISIBLE
                unCount.text = if (contact != null) {
                    contact.unreadCount.toString()
                } else {
                    content
                }
            }


            view.setOnClickListener { NewImChatActivity.start(context, contact?.contactId, messageKey) }
            // The listener keeps the position from bind time.
            view.setOnLongClickListener(ContactLongClickListener(contact, this, position))
        }

    }




    /**
     * There is a single view type, so both tabs inflate the same row layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.home_message_chat_item, parent, false)
        return MessageViewHolder(view)
    }

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: CircleImageView = view.findViewById(R.id.home_message_chat_item_photo)
        val nameView: TextView = view.findViewById(R.id.home_message_chat_item_name)
        val contentView: TextView = view.findViewById(R.id.home_message_chat_item_content)
        val timeView: TextView = view.findViewById(R.id.home_message_chat_item_time)
        val countView: TextView = view.findViewById(R.id.home_message_chat_item_count)

    }
}
