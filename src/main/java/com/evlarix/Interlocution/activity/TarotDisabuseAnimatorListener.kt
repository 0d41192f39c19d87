/*
 * When the tarot animation ends, reveals the result layout and switches the action button to a
 * localized label, a new icon and a looping Lottie animation. Only onAnimationEnd acts; the start,
 * repeat and cancel callbacks are empty.
 */
package com.evlarix.Interlocution.activity

import android.animation.Animator
import android.text.TextUtils
import android.view.View

import com.airbnb.lottie.LottieDrawable
import com.evlarix.Interlocution.R

import com.evlarix.Interlocution.utils.AppUtils

import app.text.TextConverter2

class TarotDisabuseAnimatorListener(val activity: TarotDisabuseActivity) : Animator.AnimatorListener {

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
        this.activity.binding.resultLayout.visibility = View.VISIBLE
        // Localized text; falls back to the source text when conversion fails
        var text = "开始"
        if (TextUtils.isEmpty("开始")) {
            text = ""
        } else {
            // The traditional-Chinese flag picks the converter direction; a null result or
            // exception keeps the source label.
            val primary = AppUtils.isTraditionalChinese()
            try {
                val converted: String?
                if (primary) {
                    converted = TextConverter2.convert(0, "开始")
                } else {
                    converted = TextConverter2.convert(1, "开始")
                }
                if (converted != null) {
                    text = converted
                }
            } catch (e: Exception) {
            }
        }

        this.activity.binding.actionText.text = text
        this.activity.binding.actionIcon.setImageResource(R.drawable.tarot_ask_btn)
        // The animation JSON is loaded from assets by file name, and its frame images come from
        // the folder set next.
        this.activity.binding.actionAnimation.setAnimation("anim_btn_tarot.json")
        this.activity.binding.actionAnimation.imageAssetsFolder = "images"
        // The button animation's images are loaded from the images asset folder.
        this.activity.binding.actionAnimation.repeatCount = LottieDrawable.INFINITE
        // Playback starts only after the composition, image folder and repeat count are all set,
        // so the first run already loops.
        this.activity.binding.actionAnimation.playAnimation()
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animator: Animator) {
    }
}
