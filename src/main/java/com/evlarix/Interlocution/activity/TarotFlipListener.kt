/*
 * Chains a card flip in TarotDisabuseActivity. When a first animation ends, the card view turns
 * from 0 to 180 degrees about Y over 600 ms. When that turn ends, the activity's tarotResp and
 * index are read. If there is no response, a localized network-error toast is shown. If index is
 * past the last item, nothing changes. Otherwise rotationY is reset, the item's image replaces the
 * card face, and TarotUiRunnable is posted.
 */
package com.evlarix.Interlocution.activity

import android.animation.Animator
import android.animation.ObjectAnimator
import android.os.Handler
import android.text.TextUtils
import android.view.animation.LinearInterpolator
import com.bumptech.glide.Glide
import com.evlarix.Interlocution.api.TarotDetailResp
import com.evlarix.Interlocution.utils.AppUtils
import app.text.TextConverter2 as TextConverter

class TarotFlipListener(
    val activity: TarotDisabuseActivity
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        val animator = ObjectAnimator.ofFloat(
            activity.binding.cardView,
            "rotationY",
            0.0f,
            180.0f
        )
        // A linear 600 ms sweep; repeatMode only matters with a repeat count, and none is set on
        // this animator.
        animator.duration = 600
        animator.repeatMode = ObjectAnimator.RESTART
        animator.interpolator = LinearInterpolator()
        animator.start()
        // The listener is attached right after start(), on the same thread, so it is in place
        // before the 600 ms turn can end.
        animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    activity.run {
                        val result = tarotResp
                        // A null tarotResp is treated as a failed request, so only the toast is
                        // shown and no image or follow-up runnable is scheduled.
                        if (result == null) {
                            // convert the message text for the current locale
                            var message = "网络连接错误，请检测网络问题"
                            if (TextUtils.isEmpty(message)) {
                                message = ""
                            } else {
                                val traditional = AppUtils.isTraditionalChinese()
                                try {
                                    val converted = if (traditional) {
                                        TextConverter.convert(0, message)
                                    } else {
                                        TextConverter.convert(1, message)
                                    }
                                    if (converted != null) {
                                        message = converted
                                    }
                                } catch (e: Exception) {
                                    // keep the unconverted text
                                }
                            }
                            showToast(message)
                            return
                        }

                        // Guards the items lookup. With 3 items, an index of 3 or more returns.
                        // With an empty list, every non-negative index returns.
                        if (index > result.items.size - 1) {
                            return
                        }

                        // Resetting rotationY to 0 shows the new image face-on after the
                        // 180-degree turn.
                        binding.cardView.rotationY = 0.0f
                        // The cast throws ClassCastException if the element is not a
                        // TarotDetailResp.
                        val resultBean = result.items[index] as TarotDetailResp
                        val imgUrl = resultBean.image
                        // Glide is skipped when AppUtils reports the activity gone, but the
                        // runnable below is still posted.
                        if (!AppUtils.isActivityGone(this)) {
                            Glide.with(this)
                                .load(imgUrl)
                                .dontAnimate()
                                .into(binding.cardView)
                        }
                        // After 1200 ms, TarotUiRunnable runs with this flip's listener and code 6,
                        // on the looper of the thread that delivers this callback.
                        Handler().postDelayed(
                            TarotUiRunnable(
                                this@TarotFlipListener,
                                6
                            ), 1200
                        )
                    }
                }

                override fun onAnimationStart(animation: Animator) = Unit

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            }
        )
    }

    override fun onAnimationCancel(animation: Animator) = Unit

    override fun onAnimationStart(animation: Animator) = Unit

    override fun onAnimationRepeat(animation: Animator) = Unit
}
