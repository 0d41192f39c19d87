/*
 * Handles the tarot screen's buttons: mode 0 closes the activity, and any other mode starts the
 * card-shuffling animation. Shuffling needs tarotResp to be loaded; without it a network error
 * prompt, converted for the user's Chinese script, is shown instead. When shuffling starts, the
 * grid and hint are hidden in favour of a status line, and TarotDisabuseAnimListener takes over
 * once the Lottie animation is running.
 */
package com.evlarix.Interlocution.activity

import android.text.TextUtils
import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2 as ChineseConverter

class TarotDisabuseClickListener(private val activity: TarotDisabuseActivity, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                // DEFAULT_POSITION is read into a local that nothing uses, and the activity simply
                // finishes.
                var value = TarotDisabuseActivity.DEFAULT_POSITION
                activity.finish()
            }

            else -> {
                // A missing response stops the click here, so none of the views change.
                if (activity.tarotResp == null) {
                    var message = ""
                    val text = "网络连接错误，请检测网络问题"
                    if (!TextUtils.isEmpty(text)) {
                        val traditional = AppUtils.isTraditionalChinese()
                        var converted = text
                        try {
                            // The converter is given 0 when AppUtils reports traditional Chinese
                            // and 1 otherwise, and the literal is kept if it returns null or
                            // throws.
                            val result = ChineseConverter.convert(if (traditional) 0 else 1, text)
                            if (result != null) {
                                converted = result
                            }
                        } catch (e: Exception) {
                        }
                        message = converted
                    }
                    activity.showMessage(message)
                    return
                }
                val binding = activity.binding
                // The card grid and the hint are hidden and the status text is shown, so only the
                // shuffle message stays on screen during the animation.
                binding.gridView.visibility = View.GONE
                binding.hintView.visibility = View.GONE
                binding.statusText.visibility = View.VISIBLE
                var status = ""
                val text = "正在洗牌..."
                if (!TextUtils.isEmpty(text)) {
                    val traditional = AppUtils.isTraditionalChinese()
                    var converted = text
                    try {
                        // The same conversion is applied to the shuffle message before it becomes
                        // the status text.
                        val result = ChineseConverter.convert(if (traditional) 0 else 1, text)
                        if (result != null) {
                            converted = result
                        }
                    } catch (e: Exception) {
                    }
                    status = converted
                }
                binding.statusText.text = status
                val animView: LottieAnimationView = binding.animView
                // The animation JSON is loaded from assets, and any images it refers to come from
                // the images asset folder.
                animView.setAnimation("anim_wash_card.json")
                // A repeat count of 0 plays the shuffle once, with no loop.
                animView.repeatCount = 0
                animView.imageAssetsFolder = "images"
                animView.playAnimation()
                // Each tap that reaches this point adds another listener to the same view.
                animView.addAnimatorListener(TarotDisabuseAnimListener(activity))
            }
        }

    }
}
