/*
 * Shows a voice message bubble and switches its icon between an animated playing drawable and a
 * static icon, using a left or right variant. The ImageView passed to either call is kept, so
 * later calls with null reuse the last one. voicePlay records whether the animated state was
 * applied last. position is only stored here.
 */
package com.evlarix.Interlocution.view.chatView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.evlarix.Interlocution.R

class NewImChatVoiceView(context: Context?, var position: Int) : LinearLayout(context) {
    var view: View?
    var voiceImage: ImageView? = null
    var voicePlay = false

    init {
        view = inflate(context, R.layout.new_im_chat_voice_view, this)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun startPlaying(voiceImage: ImageView?, isLeft: Boolean?) {
        // Passing null keeps the previously stored image view as the target.
        if (voiceImage != null) this.voiceImage = voiceImage
        this.voiceImage?.setImageDrawable(
            if (isLeft == true) {
                context.getDrawable(R.drawable.voice_white_left_play)
            } else {
                context.getDrawable(R.drawable.voice_white_right_play)
            }
        )
        (this.voiceImage?.drawable as AnimationDrawable).start()
        voicePlay = true
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    fun stopPlaying(voiceImage: ImageView?, isLeft: Boolean?) {
        if (voiceImage != null) this.voiceImage = voiceImage
        // Checks the drawable type before stopping, because stopPlaying may run while the static
        // icon is still shown.
        if (this.voiceImage?.drawable is AnimationDrawable) {
            (this.voiceImage!!.drawable as AnimationDrawable).stop()
        }
        this.voiceImage?.setImageDrawable(
            if (isLeft == true) {
                context.getDrawable(R.drawable.voice_white_left_icon)
            } else {
                context.getDrawable(R.drawable.voice_white_right_icon)
            }
        )
        voicePlay = false
    }

    /** Hides this voice message view (VoiceHideTask, VoiceHideCallback). */
    fun hide() {
        visibility = View.GONE
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
