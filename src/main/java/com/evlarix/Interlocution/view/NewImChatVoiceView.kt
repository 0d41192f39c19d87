/*
 * Renders one voice-message chat bubble and animates its speaker icon during playback. bindMessage
 * styles the bubble for a sent or received message and mirrors the icon and label with a
 * ConstraintSet. It shows the duration in whole seconds and, for sent messages, adds a long-press
 * menu. startPlaying and stopPlaying swap the icon between an animated and a static drawable and
 * keep the voicePlaying flag in step; isVoicePlaying and setVoicePlay read and overwrite that flag
 * directly.
 */
package com.evlarix.Interlocution.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat

import com.netease.nimlib.sdk.msg.attachment.AudioAttachment
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evlarix.Interlocution.R

import util.ChatActions

@SuppressLint("ViewConstructor")
class NewImChatVoiceView(context: Context, var position: Int): LinearLayout(context){
    var view: View?
    var im_chat_voice_img: ImageView? = null
    private var voicePlaying = false
    private var self: Boolean? = null

    init {
        // Inflating with this as root attaches the layout to this LinearLayout, and every lookup
        // below searches under the returned root.
        view = inflate(context, R.layout.new_im_chat_voice_view, this)
    }
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun bindMessage(message: IMMessage?, self: Boolean) {
        this.self = self
        val clVoiceParent = view?.findViewById<ConstraintLayout>(R.id.im_chat_voice_parent)
        im_chat_voice_img = view?.findViewById(R.id.im_chat_voice_img)
        val imChatTv = view?.findViewById<TextView>(R.id.im_chat_voice_tv)
        // Lookups run before this return, so a null message still refreshes im_chat_voice_img for
        // later playback calls but leaves styling and text as they were.
        if (message == null) return

        val constraintSet = ConstraintSet()
        // Cloning copies the bubble's current constraints, so only the connections made below
        // change.
        constraintSet.clone(clVoiceParent)
        // Sent messages pin the icon to the right edge with the label to its left; received ones
        // mirror this with the icon on the left.
        if (self) {
            clVoiceParent?.background = context.getDrawable(R.drawable.bg_im_chat_self)
            im_chat_voice_img?.setImageDrawable(context.getDrawable(R.drawable.voice_white_left_icon))
            im_chat_voice_img?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            im_chat_voice_img?.let { constraintSet.connect(it.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT) }
            imChatTv?.let { im_chat_voice_img?.let {img -> it.id.let { id -> constraintSet.connect(id, ConstraintSet.RIGHT, img.id, ConstraintSet.LEFT) } } }
            imChatTv?.setTextColor(ContextCompat.getColor(context, R.color.white))
            constraintSet.applyTo(clVoiceParent)
            // Margins are set after applyTo because applying the set writes its own margins into
            // the layout params.
            val layoutParams = imChatTv?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, context.resources.getDimension(R.dimen.gap_40).toInt(), 0)
            imChatTv.layoutParams = layoutParams
            // The only menu item dispatches revokeMessage with this view's position; returning
            // true consumes the long press.
            setOnLongClickListener {
                AlertDialog.Builder(context)
                    .setItems(arrayOf("撤回")) { di, i ->
                        di?.dismiss()
                        ChatActions.dispatch("revokeMessage", position)
                    }
                    .show()
                true
            }
        } else{
            clVoiceParent?.background = context.getDrawable(R.drawable.bg_im_chat_other)
            im_chat_voice_img?.setImageDrawable(context.getDrawable(R.drawable.voice_white_right_icon))
            im_chat_voice_img?.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.white))
            im_chat_voice_img?.let { constraintSet.connect(it.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT) }
            imChatTv?.let { im_chat_voice_img?.let {img -> it.id.let { id -> constraintSet.connect(id, ConstraintSet.LEFT, img.id, ConstraintSet.RIGHT) } } }
            imChatTv?.setTextColor(ContextCompat.getColor(context, R.color.white))
            constraintSet.applyTo(clVoiceParent)
            val layoutParams = imChatTv?.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(context.resources.getDimension(R.dimen.gap_40).toInt(), 0, 0, 0)
            imChatTv.layoutParams = layoutParams
        }
        // Duration is in milliseconds and integer division truncates, so 3500 ms shows as 3s and
        // anything under 1000 ms shows as 0s.
        val attachment = message.attachment as AudioAttachment
        imChatTv.text = "${(attachment.duration/1000).toInt()}s"
    }

    fun isVoicePlaying(): Boolean {
        return voicePlaying
    }

    fun setVoicePlay(voicePlay: Boolean) {
        voicePlaying = voicePlay
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun startPlaying(img: ImageView?, self: Boolean?) {
        if (img != null) {
            this.im_chat_voice_img = img
        }
        // self picks the left or right animated drawable, matching the static icons bindMessage
        // uses for sent and received messages.
        im_chat_voice_img?.setImageDrawable(if (self == true) context.getDrawable(R.drawable.voice_white_left_play) else context.getDrawable(R.drawable.voice_white_right_play))
        val animationDrawable = im_chat_voice_img?.drawable as AnimationDrawable
        animationDrawable.start()
        voicePlaying = true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun stopPlaying(img: ImageView?, self: Boolean?) {
        if (img != null){
            this.im_chat_voice_img = img
        }
        // The type check means a call made while no animation is showing just restores the static
        // icon and clears the flag.
        if (im_chat_voice_img?.drawable is AnimationDrawable) {
            (im_chat_voice_img?.drawable as AnimationDrawable).stop()
        }
        im_chat_voice_img?.setImageDrawable(if (self == true) context.getDrawable(R.drawable.voice_white_left_icon) else context.getDrawable(R.drawable.voice_white_right_icon))
        voicePlaying = false
    }
}
