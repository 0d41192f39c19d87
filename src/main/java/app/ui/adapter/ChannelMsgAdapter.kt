/*
 * Feeds a RecyclerView of live channel messages: messages are appended to an in-memory list, each
 * message's type picks one of three row layouts, and binding fills the row according to whether it
 * carries a gift, an image or plain text, and which role identifier the sender has. Appending
 * either scrolls to the newest row or raises an unread count that is pushed to the registered
 * listener, and scrolling to the latest row resets that count to zero. The isAudience flag, set
 * from outside, switches the gift wording and whether fan levels are shown. Image rows register
 * their URL in a shared list, which the click handler later searches to show the picture in a
 * dialog.
 */
package app.ui.adapter

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.api.LiveUnreadListener
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.AppUtils
import app.lifecycle.callbacks.ColorCompat

/**
 * The activity may be null, in which case Glide loads are skipped, but the identifier 3 paths
 * dereference it with !! and so require it to be non-null.
 */
class ChannelMsgAdapter(val activity: Activity?, val mRecycler: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner before binding; when true, gift rows use the viewer-addressed wording and
     * fan levels above zero are shown.
     */
    var isAudience = false

    // The live channel and page origin that the live fragment hands over.
    var channel = ""
    var fromPage = ""

    /**
     * Counts rows added without scrolling since the last scrollToLatest; it is reset to zero there
     * and reported to unreadListener on every change.
     */
    var unreadCount = 0
    var unreadListener: LiveUnreadListener? = null
    /**
     * Holds distinct image URLs in the order their rows were first bound, so rows scrolled away
     * keep their entries; the click handler finds its picture here by index.
     */
    val imageUrls = ArrayList<String>()
    /**
     * Holds the star name's original text colors, captured from the first bound image row, so
     * later binds can undo the red set for identifier 3 on a recycled row.
     */
    private var starNameColors: ColorStateList? = null
    companion object {
        /**
         * Cuts path to its first maxLength characters and appends three dots; null or empty input
         * gives an empty string, and a string of exactly maxLength comes back unchanged. For
         * example, truncate(3, "abcdef") gives "abc..." while truncate(6, "abcdef") gives
         * "abcdef".
         */
        fun truncate(maxLength: Int, path: String?): String {
            if (TextUtils.isEmpty(path))
                return ""
            var shortPath = path
            if (shortPath!!.length > maxLength) {
                shortPath = shortPath.substring(0, maxLength)
                shortPath = "$shortPath..."
            }
            return shortPath
        }
    }

    /**
     * Backing list in display order; addMessage appends to it, and position i binds messages[i].
     */
    val messages = ArrayList<LiveMsgEntity>()

    /**
     * Appends to the end, so the new row's position is the old size. With toBottom the list jumps
     * there and the unread count resets; otherwise the count grows and is reported, so three
     * background arrivals report 1, 2, then 3.
     */
    fun addMessage(toBottom: Boolean, message: LiveMsgEntity) {
        messages.add(message)
        notifyItemInserted(messages.size - 1)
        if (toBottom) {
            scrollToLatest()
        } else {
            unreadCount += 1
            unreadListener?.unreadCount(unreadCount)
        }
    }

    /**
     * Acts only for audience. It hides the level first so a recycled row never keeps a stale
     * number, then shows it when fanLevel is above zero; a missing userInfo or level counts as -1
     * and stays hidden. For a non-audience viewer the view's visibility is left as it was.
     */
    fun showFanLevel(roleHolder: ChannelRoleViewHolder, message: LiveMsgEntity) {
        if (isAudience) {
            roleHolder.fansLevelText.visibility = View.GONE
            if ((message.userInfo?.fanLevel?:-1) > 0) {
                LogUtil.e("Live", "展示小等级：" + (message.userInfo?.fanLevel?:0))
                roleHolder.fansLevelText.visibility = View.VISIBLE
                roleHolder.fansLevelText.text = (message.userInfo?.fanLevel?:0).toString()
            }
        }
    }

    /**
     * Clears the unread count before scrolling, so the listener hears 0 whenever the list jumps to
     * its last row.
     */
    fun scrollToLatest() {
        this.unreadCount = 0
        this.unreadListener?.unreadCount(this.unreadCount)
        mRecycler.scrollToPosition(messages.size - 1)
    }

    override fun getItemCount() = messages.size

    /**
     * The message type doubles as the view type, so the mapping in onCreateViewHolder decides
     * which holder class a position receives.
     */
    override fun getItemViewType(position: Int): Int {
        return messages[position].type
    }

    /**
     * Gift messages are checked before the type switch and filled through view id lookups on
     * itemView, so any layout holding those ids works. Other messages go by type: 1 goes to the
     * image row, and everything else except 16 goes to the text row.
     */
    override fun onBindViewHolder(iHolder: RecyclerView.ViewHolder, position: Int) {
        val message = messages[position]
        if (message.hasGift()) {
            val nameText = iHolder.itemView.findViewById<TextView>(R.id.tv_name)
            val countText = iHolder.itemView.findViewById<TextView>(R.id.tv_count)
            val giveText = iHolder.itemView.findViewById<TextView>(R.id.tv_give)
            val giftNameText = iHolder.itemView.findViewById<TextView>(R.id.tv_gift_name)
            val giftIcon = iHolder.itemView.findViewById<ImageView>(R.id.iv_gift)
            nameText.text = message.name
            // Identifier 3 replaces the sender name with a fixed red label and icon, which
            // requires a non-null activity.
            if (message.identifier == 3) {
                nameText.text = "巡查"
                nameText.setTextColor(ColorCompat.getColor(activity!!, R.color.red))
                nameText.setCompoundDrawablesWithIntrinsicBounds(ColorCompat.getDrawable(activity, R.drawable.icon_xuncha), null, null, null)
                nameText.compoundDrawablePadding = AppUtils.dpToPx(activity, 5F)
            }
            val gifModel = message.gift
            countText.text = "x " + gifModel?.giftCnt
            if (activity != null) {
                // A finishing activity ends the bind here, before the give text, gift name and fan
                // level are set.
                if (activity.isFinishing)
                    return
                Glide.with(activity.applicationContext)
                        .load(gifModel?.giftUrl)
                        .dontAnimate()
                        .into(giftIcon)
            }
            if (isAudience)
                giveText.text = "赠送您:"
            else
                giveText.text = "赠送主播:"
            if (!TextUtils.isEmpty(gifModel?.giftName)) {
                giftNameText.text = gifModel?.giftName
            }

            if (isAudience) {
                val fanLevel = message.userInfo?.fanLevel?:-1
                if (fanLevel > 0) {
                    // Rows with identifier 3 never show the fan level.
                    if (message.identifier == 3)
                        return
                    val levelTextView = iHolder.itemView.findViewById<TextView>(R.id.v_fans_level)
                    levelTextView.visibility = View.VISIBLE
                    levelTextView.text = "" + (message.userInfo?.fanLevel?:0)
                }
            }
            return
        }
        when (message.type) {
            !in listOf(1, 16) -> {
                // Every type but 1 and 16 is created as ChannelRoleViewHolder in onCreateViewHolder,
                // which makes this cast hold.
                val roleHolder = iHolder as ChannelRoleViewHolder
                val builder = StringBuilder()
                // Clears any patrol icon left on this recycled row by an earlier bind, since only
                // the identifier 3 branch sets it again.
                roleHolder.channelText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                when {
                    message.identifier == 1 -> {
                        roleHolder.roleLayout.visibility = View.VISIBLE
                        roleHolder.roleText.text = "主播"
                        roleHolder.roleIcon.setImageResource(R.drawable.icon_live_anchor)
                        roleHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_red)
                        roleHolder.gradeIcon.visibility = View.GONE
                    }
                    // Voice participants show a level badge when their user carries a level image
                    // URL; otherwise the badge is hidden.
                    message.identifier == 2 -> {
                        roleHolder.roleLayout.visibility = View.VISIBLE
                        roleHolder.roleText.text = "语音"
                        roleHolder.roleIcon.setImageResource(R.drawable.icon_live_phone)
                        roleHolder.roleLayout.setBackgroundResource(R.drawable.circle_indicator_easyblue)
                        val userModel = message.userInfo
                        val gredeImgView = roleHolder.gradeIcon
                        if (userModel != null) {
                            if (!TextUtils.isEmpty(userModel.lvImageUrl)) {
                                gredeImgView.visibility = View.VISIBLE
                                if (activity != null) {
                                    Glide
                                            .with(activity.applicationContext)
                                            .load(userModel.lvImageUrl)
                                            .centerCrop()
                                            .into(gredeImgView)
                                }
                            } else {
                                gredeImgView.visibility = View.GONE
                            }
                        } else {
                            gredeImgView.visibility = View.GONE
                        }
                        showFanLevel(roleHolder, message)
                    }
                    message.identifier == 3 -> {
                        roleHolder.roleLayout.visibility = View.GONE
                        // The identifier 3 text gets a fixed red prefix and returns before the
                        // sender name is appended; the message text is HTML-escaped so it displays
                        // literally.
                        builder.append("<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;")
                        builder.append(TextUtils.htmlEncode(message.text ?: ""))
                        val text = Html.fromHtml(builder.toString())
                        val channelText = roleHolder.channelText
                        channelText.text = text
                        channelText.setCompoundDrawablesWithIntrinsicBounds(ColorCompat.getDrawable(activity!!, R.drawable.icon_xuncha), null, null, null)
                        channelText.compoundDrawablePadding = AppUtils.dpToPx(activity, 5F)
                        channelText.text = Html.fromHtml(builder.toString())
                        return
                    }
                    else -> {
                        roleHolder.roleLayout.visibility = View.GONE
                        val userModel = message.userInfo
                        val gredeImgView = roleHolder.gradeIcon
                        if (userModel != null) {
                            if (!TextUtils.isEmpty(userModel.lvImageUrl)) {
                                gredeImgView.visibility = View.VISIBLE
                                if (activity != null) {
                                    Glide
                                            .with(activity.applicationContext)
                                            .load(userModel.lvImageUrl)
                                            .centerCrop()
                                            .into(gredeImgView)
                                }
                            } else {
                                gredeImgView.visibility = View.GONE
                            }
                        } else {
                            gredeImgView.visibility = View.GONE
                        }
                        showFanLevel(roleHolder, message)
                    }
                }
                // Names are escaped and colored by kind: the exact system-message name gets a blue
                // tint and any other non-empty name gets yellow, each followed by two non-breaking
                // spaces; an empty name adds no prefix.
                if (!TextUtils.isEmpty(message.name))
                    if ("系统消息" == message.name)
                        builder.append("<font color='#88DAFF'>" + TextUtils.htmlEncode(message.name) + "</font>&nbsp;&nbsp;")
                    else
                        builder.append("<font color='#FFF2A8'>" + TextUtils.htmlEncode(message.name) + "</font>&nbsp;&nbsp;")

                // Escaping means text like "<b>hi</b>" appears as typed instead of turning bold,
                // and a null text adds nothing.
                builder.append(TextUtils.htmlEncode(message.text ?: ""))
                roleHolder.channelText.text = Html.fromHtml(builder.toString())
            }
            1 -> {
                val starHolder = iHolder as StarStateViewHolder
                // The colors are captured once from whichever row binds first, then reapplied on
                // every bind, so a row reused after an identifier 3 message loses its red color.
                if (starNameColors == null) starNameColors = starHolder.starNameText.textColors
                starHolder.starNameText.setTextColor(starNameColors!!)
                starHolder.starNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                when {
                    message.identifier == 1 -> {
                        starHolder.stateLayout.visibility = View.VISIBLE
                        starHolder.stateText.text = "主播"
                        starHolder.stateIcon.setImageResource(R.drawable.icon_live_anchor)
                        starHolder.stateLayout.setBackgroundResource(R.drawable.circle_indicator_red)
                        starHolder.gradeIcon.visibility = View.GONE
                        // Anchors keep up to six name characters, while the other named cases keep
                        // three.
                        starHolder.starNameText.text = ChannelMsgAdapter.truncate(6, message.name)
                    }
                    message.identifier == 2 -> {
                        starHolder.stateLayout.visibility = View.VISIBLE
                        starHolder.stateText.text = "语音"
                        starHolder.stateIcon.setImageResource(R.drawable.icon_live_phone)
                        starHolder.stateLayout.setBackgroundResource(R.drawable.circle_indicator_easyblue)
                        starHolder.starNameText.text = ChannelMsgAdapter.truncate(3, message.name)
                        val userModel = message.userInfo
                        val gredeImgView = starHolder.gradeIcon
                        if (userModel != null) {
                            if (!TextUtils.isEmpty(userModel.lvImageUrl)) {
                                gredeImgView.visibility = View.VISIBLE
                                if (activity != null) {
                                    Glide
                                            .with(activity.applicationContext)
                                            .load(userModel.lvImageUrl)
                                            .centerCrop()
                                            .into(gredeImgView)
                                }
                            } else
                                gredeImgView.visibility = View.GONE
                        } else
                            gredeImgView.visibility = View.GONE
                        if (isAudience) {
                            if ((message.userInfo?.fanLevel?:-1) > 0) {
                                LogUtil.e("Live", "展示小等级：" + (message.userInfo?.fanLevel?:0))
                                starHolder.fansLevelView.visibility = View.VISIBLE
                                starHolder.fansLevelView.text = (message.userInfo?.fanLevel?:0).toString()
                                // The image URL and the 查看图片 link are set up below, as on the
                                // other paths.
                            }
                        }
                    }
                    message.identifier == 3 -> {
                        starHolder.stateLayout.visibility = View.GONE
                        starHolder.starNameText.text = "巡查"
                        starHolder.starNameText.setTextColor(ColorCompat.getColor(activity!!, R.color.red))
                        starHolder.starNameText.setCompoundDrawablesWithIntrinsicBounds(ColorCompat.getDrawable(activity, R.drawable.icon_xuncha), null, null, null)
                        starHolder.starNameText.compoundDrawablePadding = AppUtils.dpToPx(activity, 5F)
                    }
                    else -> {
                        starHolder.stateLayout.visibility = View.GONE
                        starHolder.starNameText.text = ChannelMsgAdapter.truncate(3, message.name)
                        val userModel = message.userInfo
                        val gredeImgView = starHolder.gradeIcon
                        if (userModel != null) {
                            if (!TextUtils.isEmpty(userModel.lvImageUrl)) {
                                gredeImgView.visibility = View.VISIBLE
                                if (activity != null) {
                                    Glide
                                            .with(activity.applicationContext)
                                            .load(userModel.lvImageUrl)
                                            .centerCrop()
                                            .into(gredeImgView)
                                }
                            } else
                                gredeImgView.visibility = View.GONE
                        } else
                            gredeImgView.visibility = View.GONE
                        if (isAudience) {
                            if ((message.userInfo?.fanLevel?:-1) > 0) {
                                LogUtil.e("Live", "展示小等级：" + (message.userInfo?.fanLevel?:0))
                                starHolder.fansLevelView.visibility = View.VISIBLE
                                starHolder.fansLevelView.text = (message.userInfo?.fanLevel?:0).toString()
                            }
                        }
                    }
                }
                // The URL is deduplicated so that a URL bound again after scrolling keeps a single
                // index.
                if (!imageUrls.contains(message.imgUrl))//防止重复add
                    imageUrls.add(message.imgUrl)
                starHolder.actionText.text = Html.fromHtml("<font color='#3CACDF'><u>查看图片</u></font>")
                // The listener is set on every bind so a recycled row opens the current message's
                // picture. The URL index is looked up at click time, and the click does nothing
                // without a live activity.
                starHolder.actionText.setOnClickListener {
                    val pos = imageUrls.indexOf(message.imgUrl)
                    if (pos < 0 || pos >= imageUrls.size)
                        return@setOnClickListener
                    val context = activity ?: return@setOnClickListener
                    if (context.isFinishing)
                        return@setOnClickListener
                    // Show the picture in a simple dialog
                    val photoView = ImageView(context)
                    // Loads the picture into a bare ImageView that forms the whole dialog content.
                    Glide.with(context.applicationContext).load(imageUrls[pos]).into(photoView)
                    val dialog = Dialog(context)
                    dialog.setContentView(photoView)
                    dialog.show()
                }

            }
        }
    }

    /**
     * Type 1 gets the image layout, 16 gets the gift layout wrapped in EmptyViewHolder, and every
     * other type, 0 and 3 included, gets the plain text layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            1 -> {
                val imgHolder = View.inflate(activity, R.layout.item_live_channel_img, null)
                return StarStateViewHolder(imgHolder)
            }
            0, 3 -> {
                val roleHolder = View.inflate(activity, R.layout.item_live_channel, null)
                return ChannelRoleViewHolder(roleHolder)
            }
            16 -> {
                val giftView = View.inflate(activity, R.layout.item_live_channel_gift, null)
                return EmptyViewHolder(giftView)
            }
            else -> {
                val roleHolder = View.inflate(activity, R.layout.item_live_channel, null)
                return ChannelRoleViewHolder(roleHolder)
            }
        }
    }
}
