package com.evlarix.Interlocution.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.R
import com.evlarix.Interlocution.activity.DismissActionListener
import com.evlarix.Interlocution.api.LiveUserResp
import com.evlarix.Interlocution.entity.LiveMsgEntity
import com.evlarix.Interlocution.utils.AppUtils
import app.lifecycle.callbacks.ColorCompat
import app.binding.LiveChannelBinding
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import java.util.LinkedList
import java.util.Timer

class LiveChannelFragment : BaseFragment() {

    var hostActivity: Activity? = null
    lateinit var binding: LiveChannelBinding
    var anchorAvatar: String? = null
    var dialog: Dialog? = null
    var followContainer: TextView? = null
    var followButton: Button? = null

    var isProcessingEnter: Boolean = false
    var countdown: Int = 0
    var countdown2: Int = 0
    var countdownTimer: Timer? = null
    var callStatus2 = 0
    var currentUser: LiveUserResp? = null
    var finishUser: LiveUserResp? = null
    var lianmaiDialog: Dialog? = null
    var anchorAvatar2: CircleImageView? = null
    var guestAvatarView: CircleImageView? = null
    var animation: AnimationDrawable? = null
    var nameView: TextView? = null
    var comeOnView: TextView? = null

    // Enter messages waiting while another one is being animated
    val giftMessages: LinkedList<LiveMsgEntity> = LinkedList()
    val micSeats: ArrayList<Int> = ArrayList()
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    fun updateMicState(index: Int, status: Int) {
        binding.lianmaiLayout.lianmaiContainer.visibility = View.VISIBLE
        Glide.b(context).d(this).load(anchorAvatar)
            .g(R.drawable.default_avatar).into(binding.lianmaiLayout.ivAnchorAvatar)
        binding.lianmaiLayout.ivLianmaiClose.visibility = View.GONE
        // Status 0 means still connecting and shows fixed text. Any other status shows the
        // formatted countdown.
        binding.lianmaiLayout.tvLianmaiTime.text =
            if (status == 0) this.getString(R.string.connecting) else AppUtils.formatDuration(countdown)
        binding.lianmaiLayout.ivVoiceAnim.visibility = if (status == 0) View.GONE else View.VISIBLE
        binding.lianmaiLayout.ivVoiceAnim.setImageResource(R.drawable.anim_live_chat_voice)


        if (status == 0) binding.viewLianmaiState.visibility = View.INVISIBLE
        else {
            // The cast only holds because the image resource set above is an animation drawable.
            // The isRunning check avoids restarting an animation that is already playing.
            animation = binding.lianmaiLayout.ivVoiceAnim.getDrawable() as AnimationDrawable
            if (!animation!!.isRunning()) animation!!.start()
        }
        binding.lianmaiLayout.ivLianmaiClose.setOnClickListener(
            LiveSwitchClickListener(
                this, 4
            )
        )

        // rtmUid must parse as an Int, because toInt throws otherwise. When it is null or differs
        // from index, only the shared connection UI is refreshed and the current user's button
        // state is left alone.
        if (currentUser!!.rtmUid == null || index != currentUser!!.rtmUid!!.toInt()) refreshLianmaiUi()
        else {
            binding.btnLianmai.isEnabled = false
            binding.lianmaiHint.setVisibility(View.GONE)
            binding.lianmaiLayout.ivLianmaiClose.setVisibility(if (status == 0) View.GONE else View.VISIBLE)
            binding.tvLianmaiStatus.visibility = View.VISIBLE
            binding.btnLianmai.setBackgroundResource(R.drawable.icon_live_lianmai_grey_bg)
            val lianmai_status =
                if (status == 0) this.getString(R.string.live_lm_waiting) else this.getString(R.string.live_lm_connecting)
            binding.tvLianmaiStatus.text = lianmai_status
        }
    }


    fun updateLayoutMode() {
        binding.modeLayout.modeContainer.visibility = View.VISIBLE
        var hideNormal = false
        // Only callStatus2 == 1 selects call mode. Every other value falls back to normal mode.
        when (callStatus2) {
            1 -> {
                hideNormal = true
                binding.modeLayout.normalModeView.visibility = View.GONE
                binding.modeLayout.callModeView.visibility = View.VISIBLE
            }
        }
        if (!hideNormal) {
            binding.modeLayout.normalModeView.visibility = View.VISIBLE
            binding.modeLayout.callModeView.visibility = View.GONE
        }
    }

    fun showEnterMessage(liveMessage: LiveMsgEntity) {
        // While an enter message is on screen, later ones are appended to giftMessages in arrival
        // order and this call returns without touching the bar; the queue is then passed to
        // animateSlideIn.
        if (isProcessingEnter) {
            giftMessages.addLast(liveMessage)
            return
        }
        isProcessingEnter = true
        // Identifier 3 uses its own fixed view, so the name text and level icon are neither set
        // nor shown for it.
        if (liveMessage.identifier == 3) {
            binding.enterBar.tvEnterPolice.visibility = View.VISIBLE
            binding.enterBar.tvEnterName.visibility = View.GONE
        } else {
            binding.enterBar.tvEnterPolice.visibility = View.GONE
            binding.enterBar.tvEnterName.visibility = View.VISIBLE
            // Every other identifier needs a non-null name, because the `!!` throws otherwise; the
            // name is passed through ellipsize with a limit of 8.
            binding.enterBar.tvEnterName.text =
                Html.fromHtml("<font color='#FFF2A8'>${ellipsize(8, liveMessage.name!!)}</font> 进入直播间")
            if (liveMessage.userInfo == null || TextUtils.isEmpty(liveMessage.userInfo!!.lvImageUrl)) binding.enterBar.ivEnterLevel.visibility =
                View.GONE
            else {
                binding.enterBar.ivEnterLevel.visibility = View.VISIBLE
                Glide.b(context).d(this).load(liveMessage.userInfo!!.lvImageUrl)
                    .b().into(binding.enterBar.ivEnterLevel)
            }

        }
        if (liveMessage.identifier == 3) animateSlideIn(binding.enterBar.tvEnterPolice, 1200, giftMessages)
        else {
            binding.enterBar.enterLayout.visibility = View.VISIBLE
            animateSlideIn(binding.enterBar.enterLayout, 1200, giftMessages)
        }
    }

    @SuppressLint("SetTextI18n")
    fun showFinishDialog(cid: String?) {
        if (!this.isActivityAlive()) return
        if (finishUser == null) return
        // The dialog is built once. Name, avatar, follower count, follow state and listeners are
        // bound from finishUser at that first call, and later calls only show it again.
        if (dialog == null) {
            // If hostActivity is null, the dialog stays null and nothing is shown.
            dialog = hostActivity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val dialogWindow = dialog?.window
            val lp = dialogWindow?.attributes
            // -1 is MATCH_PARENT, so the translucent dialog covers the whole window, dimmed to
            // 0.7.
            lp?.width = -1
            lp?.height = -1
            lp?.x = 0
            lp?.y = 0
            lp?.gravity = Gravity.CENTER
            lp?.dimAmount = 0.7f
            dialog?.window?.attributes = lp
            dialog?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setContentView(R.layout.dialog_live_finish)
            dialog?.setCanceledOnTouchOutside(false)

            //直播结束
            val name = dialog!!.findViewById<TextView>(R.id.tv_name)
            name.text = finishUser!!.nickname

            val avatar = dialog?.findViewById<CircleImageView>(R.id.avatar)
            avatar?.let {
                Glide.b(context).d(this).load(finishUser!!.avatar)
                    .b().into(it)
            }

            val fansNum = dialog?.findViewById<TextView>(R.id.tv_fansNum)
            //是否追踪
            followContainer = dialog?.findViewById<TextView>(R.id.tv_liveTip)
            followButton = dialog?.findViewById<Button>(R.id.btn_follow)
            fansNum?.text = "${finishUser!!.followerCnt}粉丝"
            if (finishUser!!.isFollow == true) {
                followContainer?.visibility = View.GONE
                followButton?.text = "已追踪"
                followButton?.setBackgroundResource(R.drawable.shape_round_pink)

                hostActivity?.let {
                    followButton?.setTextColor(ColorCompat.getColor(it, R.color.red_al_50))

                }

            } else {
                followContainer?.visibility = View.VISIBLE
                followButton?.text = "+ 追踪"
                followButton?.setBackgroundResource(R.drawable.collect_tab_selecter)

                hostActivity?.let {
                    followButton?.setTextColor(ColorCompat.getColor(it, R.color.red))
                }

            }
            followButton?.setOnClickListener(FollowClickListener(this, finishUser, 1))
            dialog?.findViewById<View>(R.id.iv_close)?.setOnClickListener(
                CloseClickListener(
                    2, this, cid
                )
            )
            dialog?.setOnDismissListener(FinishDismissListener(this, cid))
        }
        // Showing only when not already showing avoids a second show on a repeated call.
        if (dialog != null && !dialog!!.isShowing) dialog?.show()

    }

    @SuppressLint("SetTextI18n")
    fun showLianmaiPreDialog(price: Int, avator: String?, strangeAvator: String?) {
        if (!this.isActivityAlive()) return
        // The views and listeners are set up once. hostActivity must be non-null here, because the
        // `!!` on the next line throws otherwise.
        if (lianmaiDialog == null) {
            lianmaiDialog = hostActivity?.let { Dialog(it, android.R.style.Theme_Translucent_NoTitleBar) }
            val dialogWindow = lianmaiDialog!!.window
            dialogWindow!!
            val lp = dialogWindow.attributes
            lp.width = -1
            lp.height = -1
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            lianmaiDialog!!.window!!.attributes = lp
            lianmaiDialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            lianmaiDialog!!.setContentView(R.layout.dialog_lianmai_pre_layout)
            lianmaiDialog!!.setCanceledOnTouchOutside(false)

            val close = lianmaiDialog!!.findViewById<TextView>(R.id.tv_close)
            anchorAvatar2 = lianmaiDialog!!.findViewById<CircleImageView>(R.id.lmAnchorAvator)
            guestAvatarView = lianmaiDialog!!.findViewById<CircleImageView>(R.id.lmViewerAvator)
            nameView = lianmaiDialog!!.findViewById<TextView>(R.id.tv_price)
            comeOnView = lianmaiDialog!!.findViewById<TextView>(R.id.tv_come_on)

            close.setOnClickListener(LiveSwitchClickListener(this, 5))
            lianmaiDialog!!.setOnDismissListener(DismissActionListener(this, 1))
        }
        // An empty URL keeps whatever image the view already has from an earlier call.
        if (!TextUtils.isEmpty(avator)) Glide.b(context).d(this).load(avator)
            .b().f().into(anchorAvatar2!!)
        if (!TextUtils.isEmpty(strangeAvator)) Glide.b(context).d(this).load(strangeAvator)
            .b().f().into(guestAvatarView!!)
        // Float division keeps cents, so a price of 250 displays as 2.5 rather than 2.
        val priceF = price / 100F
        val result = "与主播语音 $priceF\uD83D\uDC8E/分钟"
        nameView!!.text = result
        // The listener is re-attached on every call, so the latest dialog state is what it acts
        // on.
        comeOnView!!.setOnClickListener(LiveChannelClickListener2(this, 4))
        if (!lianmaiDialog!!.isShowing) lianmaiDialog!!.show()
    }
}
