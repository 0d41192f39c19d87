/*
 * Binds a list of NewImChatBean entries to chat rows in a RecyclerView. Each entry gets an
 * incoming or an outgoing row layout depending on isReceivedMessage, and its row container is then
 * filled with a view built for the message type: text, image, audio, tip or one of several custom
 * attachment types. onBindViewHolder clears the reused row, stores that row's time TextView in the
 * shared timeView field and calls updateTimeHeader before the matching add* builder runs, so a
 * builder that touches timeView changes the same row. Custom "card" messages fetch a profile
 * through Retrofit and RxJava and add the card later on the main thread. A token kept in the
 * container's tag lets a reused row ignore a result that arrives late.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.text.Html
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiCallback
import app.api.ApiClient
import app.api.ApiService
import chatlistener.LongClickListener
import chatlistener.TextLongClickListener
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.ForumPreviewActivity
import com.evlarix.Interlocution.activity.DispatchClickListener
import com.evlarix.Interlocution.activity.ImChatClickListener2
import com.evlarix.Interlocution.activity.NewImChatActivity
import com.evlarix.Interlocution.api.parser.ProfileParser
import com.evlarix.Interlocution.entity.NewImChatBean
import com.evlarix.Interlocution.entity.ProfileEntity
import com.evlarix.Interlocution.net.MyException
import com.evlarix.Interlocution.uikit.attachment.CustomAttachment
import com.evlarix.Interlocution.uikit.attachment.HrefAttachment
import com.evlarix.Interlocution.uikit.attachment.InviteChatAttachment
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment
import com.evlarix.Interlocution.utils.AppHelper
import com.evlarix.Interlocution.utils.AppUtils
import com.evlarix.Interlocution.utils.CommonUtils
import com.evlarix.Interlocution.utils.UserInfoLoader
import com.evlarix.Interlocution.utils.MyClickURLSpan
import com.evlarix.Interlocution.view.RoundImageView
import com.evlarix.Interlocution.view.chatView.ImChatImageView
import com.evlarix.Interlocution.view.chatView.ImInviteChatView
import com.evlarix.Interlocution.view.chatView.NewImChatCardView
import com.evlarix.Interlocution.view.chatView.NewImChatHrefView
import com.evlarix.Interlocution.view.chatView.NewImChatImageView
import com.evlarix.Interlocution.view.chatView.NewImChatServiceView
import com.evlarix.Interlocution.view.chatView.NewImChatTextView
import com.evlarix.Interlocution.view.chatView.NewImChatTipView
import com.evlarix.Interlocution.view.chatView.NewImChatView
import com.evlarix.Interlocution.view.chatView.NewImChatVoiceView
import app.lifecycle.callbacks.ColorCompat
import retrofit2.converter.gson.GsonConverterFactory
import de.hdodenhof.circleimageview.CircleImageView
import emoji.EmojiTextHelper
import app.imagepicker.UriFileHelper
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

/**
 * mContext inflates and builds every row view. Incoming rows cast it to NewImChatActivity for the
 * avatar click listener, so when such rows are shown the adapter must be hosted by that activity.
 */
class ImChatAdapter(
    @JvmField val mContext: Activity,
) : RecyclerView.Adapter<ImChatAdapter.BaseViewHolder>() {
    @JvmField
    var listener: ItemActionListener? = null

    @JvmField
    var isService: Boolean = false

    @JvmField
    var isLoading: Boolean = false

    /**
     * Adapter positions index straight into this list. A null entry, or an entry whose message is
     * null, is skipped during binding, and updateTimeHeader treats a null entry before a row as
     * the start of a new time group.
     */
    @JvmField
    val messages: ArrayList<NewImChatBean?>? = ArrayList<NewImChatBean?>()

    @JvmField
    var pendingPosition: Int? = null

    /**
     * Time TextView of the row being bound right now. onBindViewHolder assigns it just before
     * updateTimeHeader, and addCustomMessage may hide it for an unknown custom type. Between binds
     * it still points at the last bound row, so only code running inside a bind should use it.
     */
    @JvmField
    var timeView: TextView? = null

    companion object {
        /**
         * 5 × 60 × 1000 = 300000 ms. A time header is shown only when a message is more than this
         * long after the previous one.
         */
        private const val TIME_GAP_MS = 5 * 60 * 1000L

        /**
         * Gives a bubble container full width and content height, then aligns its children: END
         * for the user's own messages, START for others. It replaces any LayoutParams the view
         * already had.
         */
        @JvmStatic
        fun applyLayoutGravity(
            target: LinearLayout,
            isSelf: Boolean,
        ) {
            target.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            target.gravity = if (isSelf) Gravity.END else Gravity.START
        }
    }

    /**
     * Returns 1 for a received message and 2 for everything else, including a null entry or a null
     * flag. onCreateViewHolder and onBindViewHolder switch on these same two values, so all three
     * must stay in sync.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = messages?.get(position)
        if (bean?.isReceivedMessage == true) {
            return 1
        }
        return 2
    }

    override fun getItemCount(): Int {
        // messages is a val set to an empty list at construction, so in practice this returns the
        // list size.
        return if (messages == null) 0 else messages!!.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): BaseViewHolder {
        val holder: BaseViewHolder

        // Inflating with the parent but without attaching lets the row take layout params from the
        // RecyclerView while leaving the attach to the RecyclerView.
        if (viewType == 1) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.new_im_chat_other_item, parent, false)
            holder = OtherViewHolder(view)
        } else {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.new_im_chat_self_item, parent, false)
            holder = SelfViewHolder(view)
        }


        return holder
    }

    /**
     * Fills a reused holder for one position. It loads the sender's avatar, sets the time header,
     * clears leftovers from the holder's previous message, and hands off to the builder for the
     * message type. Incoming and outgoing rows use their own avatar, time and content views but
     * share tipContent.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
    ) {
        if (messages != null) {
            val bean: NewImChatBean? = messages[position]
            if (bean == null) {
                return
            }

            val builder = bean.message ?: return


            val view = holder.itemView
            val content = holder.tipContent
            // This is the value getItemViewType returned for the position, so 1 always pairs with
            // an OtherViewHolder and 2 with a SelfViewHolder.
            when (holder.getItemViewType()) {
                1 -> {
                    val fromAccount = builder.fromAccount
                    val avatar = holder.otherAvatar
                    if (fromAccount != null && avatar != null) {
                        // The avatar loads asynchronously through UserInfoLoader. A null avatar in
                        // the result is passed on to Glide unchanged.
                        UserInfoLoader.getUserInfo2(fromAccount) { info -> Glide.with(avatar).load(info?.avatar).into(avatar) }
                    }
                    // timeView has to point at this row before updateTimeHeader runs, because
                    // updateTimeHeader writes through the field and not through a parameter.
                    timeView = holder.otherTime
                    updateTimeHeader(position, builder.time)
                    val layout = holder.otherContent
                    // Removing old child views and nulling the tag is needed because holders are
                    // recycled. Nulling the tag also makes a profile request still running from
                    // addProfileCard drop its result, since that request checks the tag against
                    // its own token.
                    layout!!.removeAllViews()
                    layout.tag = null
                    content.removeAllViews()
                    when (builder.msgType) {
                        MsgTypeEnum.text -> {
                            addTextMessage(
                                layout,
                                holder.otherAvatar,
                                holder.tipContent,
                                builder.content,
                                position,
                                false
                            )
                        }

                        MsgTypeEnum.image -> {
                            addImageMessage(
                                layout,
                                holder.otherAvatar,
                                holder.tipContent,
                                position,
                                builder,
                                false
                            )
                        }

                        MsgTypeEnum.audio -> {
                            addVoiceMessage(
                                layout, holder.otherAvatar,
                                holder.tipContent, position, builder, false
                            )
                        }

                        MsgTypeEnum.tip -> {
                            addTipMessage(avatar, layout, content, builder.content)
                        }

                        MsgTypeEnum.custom -> {
                            val attachment = builder.attachment
                            addCustomMessage(
                                layout,
                                holder.otherAvatar,
                                holder.tipContent,
                                attachment,
                                false
                            )
                        }

                        else -> return
                    }
                    // Only incoming rows get an avatar click handler. The code 3 passed to
                    // ImChatClickListener2 is taken as it stands.
                    if (avatar != null) {
                        avatar.setOnClickListener(
                            ImChatClickListener2(mContext as NewImChatActivity, 3)
                        )
                    }
                }

                2 -> {
                    // Outgoing branch. It mirrors the incoming one but sets no avatar click
                    // listener, and an unlisted message type simply leaves the cleared container
                    // empty.
                    val fromAccount: String? = builder.getFromAccount()
                    val avatar: CircleImageView? = holder.selfAvatar
                    if (fromAccount != null && (avatar != null)) {
                        UserInfoLoader.getUserInfo2(fromAccount) { info -> Glide.with(avatar).load(info?.avatar).into(avatar) }
                    }
                    timeView = holder.selfTime
                    updateTimeHeader(position, builder.getTime())
                    val layout: ViewGroup? = holder.selfContent
                    layout!!.removeAllViews()
                    layout.tag = null
                    content.removeAllViews()
                    when (builder.msgType) {
                        MsgTypeEnum.text -> addTextMessage(
                            layout, holder.selfAvatar, holder.tipContent,
                            builder.content, position, true
                        )

                        MsgTypeEnum.image -> addImageMessage(
                            layout, holder.selfAvatar, holder.tipContent,
                            position, builder, true
                        )

                        MsgTypeEnum.audio -> addVoiceMessage(
                            layout, holder.selfAvatar, holder.tipContent,
                            position, builder, true
                        )

                        MsgTypeEnum.tip -> addTipMessage(avatar, layout, content, builder.content)

                        MsgTypeEnum.custom -> {
                            val attachment = builder.attachment
                            addCustomMessage(
                                layout, holder.selfAvatar, holder.tipContent,
                                attachment, true
                            )
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    /**
     * Shows the time header on this row's timeView when more than TIME_GAP_MS has passed since the
     * previous message. At the top, or after a null entry, it shows this message's time.
     */
    fun updateTimeHeader(position: Int, time: Long) {
        val prev = messages
        // Example: if the previous message is at 10:00:00 and this one at 10:04:59, the difference
        // is 299000 ms, which is not above 300000, so the header is hidden. At 10:05:01 the
        // difference is 301000 and the header shows. A gap of exactly 300000 also hides it.
        if (position == 0 || prev?.get(position - 1) == null) {
            // 首条消息，显示顶部时间
            timeView?.visibility = View.VISIBLE
            timeView?.text = AppHelper.formatMessageTime(time)
        } else if (messages != null && messages!![position - 1] != null) {
            // A previous entry without a message shows the header with this message's time.
            val prevTime = messages!![position - 1]!!.message?.time
            // A null prevTime means the previous bean carries no message.
            if (prevTime == null || time - prevTime > TIME_GAP_MS) {
                timeView?.visibility = View.VISIBLE
                timeView?.text = AppHelper.formatMessageTime(time)
            } else {
                timeView?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds a text bubble. It creates a NewImChatTextView, inflates the text layout into it and
     * picks the self or other bubble drawable. It then sets the text and adds the view to layout.
     * layout must be non-null, and the caller must have cleared it beforehand.
     */
    fun addTextMessage(
        layout: ViewGroup?,
        icon: CircleImageView?,
        constraintLayout: ConstraintLayout?,
        msg: String?,
        position: Int,
        representativeMe: Boolean,
    ) {
        layout!!.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE

        // Hiding the tip container stops a tip from a previous binding from showing next to this
        // bubble in the same row.
        constraintLayout?.visibility = View.GONE
        val msgView = NewImChatTextView(mContext)
        msgView.position = position
        val view = View.inflate(mContext, R.layout.new_im_chat_text_view, msgView)
        msgView.view = view
        applyLayoutGravity(msgView, representativeMe)
        val llContent: LinearLayout? = view?.findViewById<LinearLayout>(R.id.im_chat_text_bg)
        val textView: TextView? = if (view == null) null else view.findViewById<TextView?>(R.id.im_chat_text_view)
        if (representativeMe) {
            llContent?.background = ColorCompat.getDrawable(
                msgView.context,
                R.drawable.bg_im_chat_self
            )
        } else {
            if (llContent != null) {
                llContent.background = ColorCompat.getDrawable(
                    msgView.context,
                    R.drawable.bg_im_chat_other
                )
            }
        }

        msg?.let {
            // The emoji helper runs only when the text contains both '[' and ']'. For example, "hi
            // [smile]" goes through EmojiTextHelper, while "hi" is set as plain text.
            if (it.contains("[") && it.contains("]")) {
                EmojiTextHelper.setEmojiText(msgView.context, textView, msg)
            } else {
                textView?.text = msg
            }

        }

        // LinkMovementMethod is what makes any clickable spans in the text respond to taps.
        textView?.movementMethod = LinkMovementMethod.getInstance()
        val finalTextView = textView
        // The long-press listener sits on the whole bubble and gets the inner TextView, so
        // pressing anywhere on the bubble targets this text.
        msgView.setOnLongClickListener(
            TextLongClickListener(
                representativeMe, msgView,
                finalTextView
            )
        )
        layout.addView(msgView)
    }

    /**
     * Builds an image bubble. The attachment is cast to ImageAttachment here and again in the
     * click handler, so an image-typed message whose attachment is not an ImageAttachment throws
     * at either point.
     */
    fun addImageMessage(
        layout: ViewGroup?,
        icon: CircleImageView?,
        constraintLayout: ConstraintLayout?,
        position: Int,
        message: IMMessage,
        representativeMe: Boolean,
    ) {
        layout!!.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE
        // 防止同一布局占位挤压,如果这里没加就会显示tip和本条相同的布局占位
        constraintLayout?.visibility = View.GONE
        val msgView = NewImChatImageView(mContext)
        msgView.position = position
        val view = View.inflate(mContext, R.layout.new_im_chat_image_view, msgView)
        msgView.view = view
        applyLayoutGravity(msgView, representativeMe)
        val imageView: RoundImageView? = view?.findViewById<RoundImageView?>(R.id.im_chat_image_view)
        // A tap opens the preview with the remote url, else the local path, else the thumbnail.
        msgView.setOnClickListener {
            val attachment = message.attachment as ImageAttachment
            val imgs = ArrayList<String>()
            // If url, path and thumbPath are all null or empty, imgs stays empty and the preview
            // opens with no images.
            listOf(attachment.url, attachment.path, attachment.thumbPath).firstOrNull { !it.isNullOrEmpty() }?.let { imgs.add(it) }
            mContext.startActivity(Intent(mContext, ForumPreviewActivity::class.java).putExtra("position", 0).putStringArrayListExtra("imgs", imgs))
        }


        var url: String? = null
        // The two sides try sources in different orders. Own messages use url, then thumbUrl, then
        // the local path. Incoming ones use url, then thumbUrl, then thumbPath. If none is set,
        // nothing is loaded.
        if (representativeMe) {
            // 图片资源
            val imageAttachment = message.attachment as ImageAttachment
            if (!imageAttachment.getUrl().isNullOrEmpty()) {
                url = imageAttachment.getUrl()
            } else if (!imageAttachment.getThumbUrl().isNullOrEmpty()) {
                url = imageAttachment.getThumbUrl()
            } else if (!imageAttachment.getPath().isNullOrEmpty()) {
                url = imageAttachment.getPath()
            }
            url?.let {
                if (imageView != null) {
                    msgView.loadImage(imageAttachment, it, imageView)
                }
                // The long-press menu is attached only to own images, and only when a source was
                // found.
                msgView.setOnLongClickListener(LongClickListener(msgView, 0))
            }
        } else {
            // 图片资源
            val imageAttachment = message.attachment as ImageAttachment
            if (!imageAttachment.getUrl().isNullOrEmpty()) {
                url = imageAttachment.getUrl()
            } else if (!imageAttachment.getThumbUrl().isNullOrEmpty()) {
                url = imageAttachment.getThumbUrl()
            } else if (!imageAttachment.getThumbPath().isNullOrEmpty()) {
                url = imageAttachment.getThumbPath()
            }
            url?.let {
                if (imageView != null) {
                    msgView.loadImage(imageAttachment, it, imageView)
                }
            }
        }

        layout.addView(msgView)
    }

    /**
     * Builds a voice bubble. NewImChatVoiceView supplies its own view, and the needed children are
     * looked up from it. A ConstraintSet is copied from the background, the icon and label are
     * connected to the correct side, and the set is applied back. After that, the label margin is
     * set, the duration is filled in and the click listener is added.
     */
    fun addVoiceMessage(
        layout: ViewGroup?,
        icon: CircleImageView?,
        constraintLayout: ConstraintLayout?,
        position: Int,
        message: IMMessage,
        representativeMe: Boolean,
    ) {
        layout!!.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE
        // 防止同一布局占位挤压,如果这里没加就会显示tip和本条相同的布局占位
        constraintLayout?.visibility = View.GONE
        val msgView = NewImChatVoiceView(mContext, position)
        applyLayoutGravity(msgView, representativeMe)
        val bg: ConstraintLayout? = msgView.view?.findViewById(R.id.im_chat_voice_parent)
        msgView.voiceImage = msgView.view?.findViewById(R.id.im_chat_voice_img)
        val voiceText: TextView? = msgView.view?.findViewById(R.id.im_chat_voice_tv)
        val constraintSet = ConstraintSet()
        // The set has to be cloned from bg before any connect calls, because applyTo replaces the
        // constraints on bg with the contents of the set.
        constraintSet.clone(bg)
        // Own messages pin the icon to the right edge and place the label to its left with a right
        // margin of gap_40. Incoming messages mirror this on the left.
        if (representativeMe) {
            bg!!.background = msgView.context.getDrawable(R.drawable.bg_im_chat_self)
            msgView.voiceImage?.setImageDrawable(msgView.context.getDrawable(R.drawable.voice_white_left_icon))
            msgView.voiceImage?.imageTintList =
                ColorStateList.valueOf(ColorCompat.getColor(msgView.context, R.color.white))
            msgView.voiceImage?.let {
                constraintSet.connect(
                    it.id, ConstraintSet.RIGHT,
                    ConstraintSet.PARENT_ID, ConstraintSet.RIGHT
                )
            }
            if (voiceText != null) {
                msgView.voiceImage?.let {
                    constraintSet.connect(
                        voiceText.id, ConstraintSet.RIGHT,
                        it.id, ConstraintSet.LEFT
                    )
                }
            }
            voiceText?.setTextColor(ColorCompat.getColor(msgView.context, R.color.white))
            constraintSet.applyTo(bg)
            // The label's params are cast to ConstraintLayout.LayoutParams, so the voice layout
            // must provide im_chat_voice_tv inside a ConstraintLayout, or this line throws.
            val params = voiceText?.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                0, 0,
                msgView.context.resources.getDimension(R.dimen.gap_40).toInt(), 0
            )
            voiceText!!.layoutParams = params
            // Only own voice messages get the long-press menu.
            msgView.setOnLongClickListener(LongClickListener(msgView, 1))
        } else {
            bg!!.background = msgView.context.getDrawable(R.drawable.bg_im_chat_other)
            msgView.voiceImage?.setImageDrawable(msgView.context.getDrawable(R.drawable.voice_white_right_icon))
            msgView.voiceImage?.imageTintList =
                ColorStateList.valueOf(ColorCompat.getColor(msgView.context, R.color.white))
            msgView.voiceImage?.let {
                constraintSet.connect(
                    it.id, ConstraintSet.LEFT,
                    ConstraintSet.PARENT_ID, ConstraintSet.LEFT
                )
            }
            if (voiceText != null) {
                msgView.voiceImage?.let {
                    constraintSet.connect(
                        voiceText.id, ConstraintSet.LEFT,
                        it.id, ConstraintSet.RIGHT
                    )
                }
            }
            voiceText?.setTextColor(ColorCompat.getColor(msgView.context, R.color.white))
            constraintSet.applyTo(bg)
            val params = voiceText?.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(
                msgView.context.resources.getDimension(R.dimen.gap_40).toInt(), 0,
                0, 0
            )
            voiceText!!.layoutParams = params
        }

        val msgAttachment = message.attachment as AudioAttachment
        // Milliseconds are divided and truncated to whole seconds. For example, 2999 ms is shown
        // as "2s" and 999 ms as "0s".
        val audioDuration = (msgAttachment.getDuration() / 1000).toInt()
        voiceText.text = "${audioDuration}s"
        layout.addView(msgView)
        msgView.setOnClickListener(
            VoiceClickListener(
                this, position, representativeMe,
                message
            )
        )
    }

    /**
     * Builds a centered system tip. It hides the avatar and the bubble container and shows the
     * shared tip container. HTML links in the text are then rewired to MyClickURLSpan.
     */
    fun addTipMessage(
        icon: CircleImageView?,
        layout: ViewGroup?,
        constraintLayout: ConstraintLayout?,
        msg: String?,
    ) {
        icon?.visibility = View.GONE
        layout?.visibility = View.GONE
        constraintLayout?.visibility = View.VISIBLE
        val msgView = NewImChatTipView(mContext)
        val view = View.inflate(mContext, R.layout.new_im_chat_tip_view, msgView)
        msgView.view = view
        msgView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        msgView.gravity = Gravity.CENTER_HORIZONTAL
        val llContent: LinearLayout? = view?.findViewById<LinearLayout>(R.id.im_chat_text_bg)
        val textView: TextView? = if (view == null) null else view.findViewById<TextView?>(R.id.im_chat_text_view)
        // bg
        llContent?.background = msgView.context.getDrawable(R.drawable.shape_523689_10_bg)

        msg?.let {
            // Text containing both '[' and ']' goes through the emoji helper, so it is not parsed
            // as HTML. Any markup in such a tip stays as plain text.
            if (it.contains("[") && it.contains("]")) {
                msg.let { it1 -> EmojiTextHelper.setEmojiText(msgView.context, textView, it1) }
            } else {
                textView?.text = Html.fromHtml(it)
            }
        }
        textView?.setLinkTextColor(ColorCompat.getColor(msgView.context, R.color.white_al_80))
        textView?.movementMethod = LinkMovementMethod.getInstance()
        if (textView != null) {
            // MyClickURLSpan.context is a static field. Each tip binding overwrites it with this
            // row's context.
            MyClickURLSpan.context = msgView.context
            textView.movementMethod = LinkMovementMethod.getInstance()
            // Each URLSpan from Html.fromHtml is swapped for a MyClickURLSpan over the same range,
            // so a tap goes through the app's handler. A span whose url is null is removed without
            // being replaced.
            if (textView.text is Spannable) {
                val ss = textView.text as Spannable
                val spans: Array<URLSpan> =
                    ss.getSpans(0, ss.length, URLSpan::class.java)
                for (span in spans) {
                    val start = ss.getSpanStart(span)
                    val end = ss.getSpanEnd(span)
                    ss.removeSpan(span)
                    span.url?.let {
                        val clickSpan: URLSpan = MyClickURLSpan(it)
                        ss.setSpan(clickSpan, start, end, 0)
                    }
                }
                // Clearing autoLinkMask stops setText from running auto-linking again and
                // replacing the custom spans. Setting the text again applies the edited Spannable.
                textView.autoLinkMask = 0
                textView.text = ss
            }
        }


        constraintLayout?.addView(msgView)
    }

    /**
     * Routes a custom attachment by its type string to a dedicated view. Every known type adds its
     * view and returns, except "card", which returns before its view is added because
     * addProfileCard adds it later. A null attachment returns after the container has been made
     * visible, which leaves an empty row.
     */
    fun addCustomMessage(
        layout: ViewGroup,
        icon: CircleImageView?,
        constraintLayout: ConstraintLayout?,
        attachment: MsgAttachment?,
        representativeMe: Boolean,
    ) {
        layout.visibility = View.VISIBLE
        icon?.visibility = View.VISIBLE
        constraintLayout?.visibility = View.GONE
        if (attachment == null) {
            return
        }
        try {
            val baseAttachment = attachment as CustomAttachment
            val customType: String? = baseAttachment.type
            if (customType != null) {
                // The attachment class each type expects is MyCustomAttachment for image, card,
                // chat and service; HrefAttachment for href; and InviteChatAttachment for
                // invite_chat. A mismatch throws a ClassCastException, which the catch below
                // absorbs.
                when (customType) {
                    "image" -> {
                        val attachMy = baseAttachment as MyCustomAttachment
                        val msgView = ImChatImageView(mContext)
                        val view = View.inflate(mContext, R.layout.im_chat_image_view, msgView)
                        msgView.view = view
                        applyLayoutGravity(msgView, representativeMe)
                        msgView.bindImage(attachMy.uid, attachMy.src, attachMy.uri)
                        layout.addView(msgView)
                        return
                    }

                    "card" -> {
                        val attachMy = baseAttachment as MyCustomAttachment
                        val uId = attachMy.uid
                        addProfileCard(uId, layout, representativeMe)
                        return
                    }

                    "href" -> {
                        val hrefAttachment = baseAttachment as HrefAttachment
                        val msgView = NewImChatHrefView(mContext)
                        val view = View.inflate(mContext, R.layout.new_im_chat_href_view, msgView)
                        msgView.view = view
                        applyLayoutGravity(msgView, representativeMe)
                        hrefAttachment.customMsg?.let { msgView.bind(it) }
                        layout.addView(msgView)
                        return
                    }

                    "chat" -> {
                        val attachMy = baseAttachment as MyCustomAttachment
                        // Unlike the other custom views, NewImChatView gets no layout inflated
                        // here. Its content comes from bindInvite.
                        val msgView = NewImChatView(mContext)
                        applyLayoutGravity(msgView, representativeMe)
                        msgView.bindInvite(
                            attachMy.expire_time,
                            attachMy.title,
                            attachMy.uri
                        )
                        layout.addView(msgView)
                        return
                    }

                    "service" -> {
                        val attachMy = baseAttachment as MyCustomAttachment
                        val msgView = NewImChatServiceView(mContext)
                        val view = View.inflate(mContext, R.layout.new_im_chat_service_view, msgView)
                        msgView.view = view
                        applyLayoutGravity(msgView, representativeMe)
                        msgView.bind(attachMy)
                        layout.addView(msgView)
                        return
                    }

                    "invite_chat" -> {
                        val inviteAttachment = baseAttachment as InviteChatAttachment
                        val msgView = ImInviteChatView(mContext)
                        val view = View.inflate(mContext, R.layout.im_invite_chat_view, msgView)
                        msgView.view = view
                        applyLayoutGravity(msgView, representativeMe)
                        msgView.bindAttachment(inviteAttachment)
                        layout.addView(msgView)
                        return
                    }

                    else -> {}
                }
            }
            // 未知或缺失的自定义类型：隐藏整条消息
            timeView?.visibility = View.GONE
            layout.visibility = View.GONE
            icon?.visibility = View.GONE
        } catch (_: Exception) {
        }
    }


    /**
     * The subclass only marks an outgoing row. All the view lookups live in BaseViewHolder.
     */
    class SelfViewHolder(view: View) : BaseViewHolder(view)

    class OtherViewHolder(view: View) : BaseViewHolder(view)


    /**
     * Looks up both the self and the other view ids in every row. An id missing from the inflated
     * layout gives null, which is why those fields are nullable. tipContent has a non-null type,
     * so both row layouts must contain im_chat_tip_msg_content, or constructing the holder throws.
     */
    open class BaseViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        @JvmField
        val selfAvatar: CircleImageView? = view.findViewById<CircleImageView>(R.id.im_chat_self_msg_photo)

        @JvmField
        val selfTime: TextView? = view.findViewById<TextView>(R.id.im_chat_self_msg_time)

        @JvmField
        val selfContent: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.im_chat_self_msg_content)


        @JvmField
        val otherAvatar: CircleImageView? = view.findViewById<CircleImageView>(R.id.im_chat_other_msg_photo)

        @JvmField
        val otherTime: TextView? = view.findViewById<TextView>(R.id.im_chat_other_msg_time)

        @JvmField
        val otherContent: ConstraintLayout? = view.findViewById<ConstraintLayout>(R.id.im_chat_other_msg_content)

        @JvmField
        val tipContent: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.im_chat_tip_msg_content)
    }


    interface ItemActionListener {
        fun onMessageAction(
            position: Int,
            ignored: Boolean,
            pending: Boolean,
        )
    }

    /** Told when the chat has no messages to show (activity.EmptyCallback ignores it). */
    interface OnEmptyListener {
        fun onEmpty()
    }


    /**
     * Fetches the forum profile for uId and adds a card view to layout when the result arrives on
     * the main thread. A new Retrofit instance is built on each call from ApiClient's OkHttp
     * client, Gson and base URL. Errors are ignored, so a failed request leaves the row empty.
     */
    fun addProfileCard(
        uId: Int,
        layout: ViewGroup,
        representativeMe: Boolean,
    ) {
        val apiClient = ApiClient.instance
        // A fresh object acts as the token for this request. If the row is rebound, which nulls
        // the tag, or another card request stores its own token, the identity check in onSuccess
        // fails and the result is dropped.
        val bindToken = Any()
        layout.tag = bindToken
        val retrofit = Retrofit.Builder()
            .client(apiClient.okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(apiClient.gson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .baseUrl(ApiClient.BASE_URL)
            .build()
        val apiService: ApiService = retrofit.create(ApiService::class.java)
        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, so the view work in onSuccess runs on the UI thread.
        apiService.getForumProfile(uId.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiCallback<JsonObject>() {
                override fun onError(e: MyException) {
                }

                override fun onStart() {
                }

                override fun onSuccess(response: JsonObject) {
                    if (layout.tag !== bindToken) return
                    val profileParser = ProfileParser()
                    try {
                        // If the parser returns null, no card is added and the row stays empty.
                        val profile: ProfileEntity? = profileParser.parse(response.toString())
                        if (profile != null) {
                            // 在回调中构建名片视图
                            val msgView = NewImChatCardView(mContext)
                            val view = View.inflate(mContext, R.layout.new_im_chat_card_view, msgView)
                            msgView.view = view

                            val imageView = view?.findViewById<ImageView?>(R.id.im_chat_card_iv_head)
                            val tvName = view?.findViewById<TextView?>(R.id.im_chat_card_tv_name)
                            val tvDesc = view?.findViewById<TextView?>(R.id.im_chat_card_tv_desc)
                            if (imageView != null) {
                                // 优先传入 Context，避免 Activity 销毁造成崩溃
                                val context = msgView.getContext()
                                val hostActivity = UriFileHelper.findActivity(context)
                                // The avatar is loaded only while the hosting activity is alive.
                                // The name and intro text are still filled in when it is not.
                                if (hostActivity != null && !hostActivity.isFinishing && !hostActivity.isDestroyed) {
                                    Glide.with(context).load(profile.avatar).into(imageView)
                                }
                            }
                            tvName?.text = profile.nickName
                            tvDesc?.text = profile.intro

                            // The click target is the inflated card layout, not msgView. The code
                            // 16 is passed to DispatchClickListener as it stands.
                            view?.setOnClickListener(
                                DispatchClickListener(
                                    16, profile, msgView
                                )
                            )

                            applyLayoutGravity(msgView, representativeMe)
                            layout.addView(msgView)
                        }
                    } catch (e: JSONException) {
                        // A JSONException from parsing is rethrown as a RuntimeException from
                        // inside the main-thread callback.
                        throw RuntimeException(e)
                    }
                }
            })
    }
}
