/*
 * Drives the tarot screen's taps, with mode choosing the role. Mode 0 is the action button: it
 * reads the activity's counter to run either the wash step or the cut step. Each step shows a
 * status text, plays the card animation and hands off to a listener or a delayed runnable. Mode 1
 * is a tap on a card in the scrolling row: it lifts a copy of the card and flies it to the centre
 * while scaling it to the target slot's size. During the flight it loads the card image and leaves
 * the flip to TarotDivineGameFlipListener. Any other mode hides the overlay. The activity's
 * canClick flag keeps card taps from overlapping.
 */
package com.evlarix.Interlocution.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.qiniu.android.utils.LogUtil
import com.evlarix.Interlocution.utils.AppUtils

import app.text.TextConverter2

class TarotDivineGameClickListener(val activity: TarotDivineGameActivity, val mode:Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when(mode){
            0->{
                // Counter values other than 1 and 2 leave the screen unchanged.
                when (activity.counter) {
                    1 -> {
                        activity.binding.hintView.visibility = View.GONE
                        activity.binding.actionButton.visibility = View.GONE
                        activity.binding.statusText.visibility = View.VISIBLE
                        // status text, converted for the current locale when the converter succeeds
                        var washText = ""
                        if (!TextUtils.isEmpty("正在洗牌...")) {
                            var converted = "正在洗牌..."
                            // The converter gets 0 when the locale is traditional Chinese and 1
                            // otherwise; a null result or any exception leaves the original text
                            // in place.
                            val traditional = AppUtils.isTraditionalChinese()
                            try {
                                if (traditional) {
                                    val result = TextConverter2.convert(0, "正在洗牌...")
                                    if (result != null) {
                                        converted = result
                                    }
                                } else {
                                    val result = TextConverter2.convert(1, "正在洗牌...")
                                    if (result != null) {
                                        converted = result
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            washText = converted
                        }
                        activity.binding.statusText.text = washText
                        // The wash animation is loaded from assets, with its images taken from the
                        // "images" asset folder.
                        activity.binding.cardAnimView.setAnimation("anim_wash_card.json")
                        activity.binding.cardAnimView.imageAssetsFolder = "images"
                        // A repeat count of 0 plays the animation once.
                        activity.binding.cardAnimView.repeatCount = 0
                        activity.binding.cardAnimView.playAnimation()
                        val endAnimListener = TarotEndAnimListener(activity)
                        // The end listener is attached after playback starts; the animation
                        // advances on later frames, so the listener still sees it finish.
                        activity.binding.cardAnimView.addAnimatorListener(endAnimListener)
                    }
                    2 -> {
                        activity.binding.hintView.visibility = View.GONE
                        activity.binding.actionButton.visibility = View.GONE
                        activity.binding.statusText.visibility = View.VISIBLE
                        // status text, converted for the current locale when the converter succeeds
                        var cutText = ""
                        if (!TextUtils.isEmpty("正在切牌...")) {
                            var converted = "正在切牌..."
                            val traditional = AppUtils.isTraditionalChinese()
                            try {
                                if (traditional) {
                                    val result = TextConverter2.convert(0, "正在切牌...")
                                    if (result != null) {
                                        converted = result
                                    }
                                } else {
                                    val result = TextConverter2.convert(1, "正在切牌...")
                                    if (result != null) {
                                        converted = result
                                    }
                                }
                            } catch (e: Exception) {
                            }
                            cutText = converted
                        }
                        activity.binding.statusText.text = cutText
                        // No new animation is loaded here, so this replays whatever is currently
                        // set on the view.
                        activity.binding.cardAnimView.playAnimation()
                        // The no-argument Handler posts to the looper of the thread running
                        // onClick.
                        val handler = Handler()
                        // The delay equals the animation's duration in milliseconds, so runnable
                        // mode 5 fires when this single pass should end.
                        handler.postDelayed(TarotDivineGameRunnable(activity,5),activity.binding.cardAnimView.duration)
                    }
                }
            }
            1->{
                if(activity.canClick){
                    val disabuseResp = activity.disabuseResp
                    // If the response or its image list is missing, or currentIndex has reached
                    // the end of either list, the interpretation is loaded instead of flying a
                    // card. For example, with 3 cards and currentIndex 3 this branch is taken.
                    if(disabuseResp==null || disabuseResp.images==null || activity.currentIndex>=activity.divineCards.size || activity.currentIndex>=disabuseResp.images.size){
                        activity.loadInterpretation()
                    }else{
                        activity.binding.hintView.visibility = View.GONE
                        activity.binding.statusText.visibility = View.GONE
                        // Card taps are blocked from here on, so a second tap during the flight is
                        // ignored.
                        activity.canClick = false
                        // The flying copy takes the tapped card's size, so the scale factors below
                        // are measured against it.
                        activity.binding.flyingCard.layoutParams.width = v.layoutParams.width
                        activity.binding.flyingCard.layoutParams.height = v.layoutParams.height
                        // Places the copy over the tapped card in screen terms: the card's x minus
                        // the scroll offset, plus half the screen width, minus half of 45dp.
                        // Example: screen 1080px, 45dp = 135px, v.x 300, scrollX 100 gives 300 -
                        // 100 + 540 - 67.5 = 672.5.
                        activity.binding.flyingCard.x = v.x-activity.binding.cardScrollView.scrollX+(AppUtils.getScreenWidth(activity)).toFloat()/2-
                                AppUtils.dpToPx(activity, 45f)/2f
                        // These three lines only write layout and scroll positions to the debug
                        // log.
                        LogUtil.d("cheese:rl.gettrX()"+activity.binding.cardLayout.translationX)
                        LogUtil.d("cheese:hsv.gettrX()"+activity.binding.cardScrollView.translationX)
                        LogUtil.d("cheese:hsv.getscX()"+activity.binding.cardScrollView.scrollX)
                        // The copy starts level with the top of the scroll view.
                        activity.binding.flyingCard.y = activity.binding.cardScrollView.y
                        activity.binding.flyingCard.visibility = View.VISIBLE
                        // The tapped card is hidden so only the flying copy is visible during the
                        // animation.
                        v.visibility = View.GONE
                        activity.binding.flyingCard.translationX
                        // Slots in the card layout are found by tags built from the index, such as
                        // "iv2" and "tv2" for index 2.
                        val imageView = activity.binding.cardLayout.findViewWithTag<ImageView>("iv" + activity.currentIndex)
                        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
                        val tv = activity.binding.cardLayout.findViewWithTag<TextView>("tv" + activity.currentIndex)
                        val toX = imageView.x
                        val toY = imageView.y
                        // Scale factors turn the copy's size into the slot's size. Example: a slot
                        // 90px wide and a copy 135px wide give 90 / 135 ≈ 0.667.
                        val scaleX = layoutParams.width*1.0f/activity.binding.flyingCard.layoutParams.width
                        val scaleY = layoutParams.height*1.0f/activity.binding.flyingCard.layoutParams.height
                        // Given only a target value, each animator starts from the property's
                        // current value. The x target centres the card horizontally, for example
                        // (1080 - 135) / 2 = 472.5; the y target centres it vertically, then
                        // raises it by 100dp.
                        val animX = ObjectAnimator.ofFloat(activity.binding.flyingCard, "translationX", (AppUtils.getScreenWidth(activity)-activity.binding.flyingCard.layoutParams.width)/2f)
                        val animY = ObjectAnimator.ofFloat(activity.binding.flyingCard, "translationY", (AppUtils.getScreenHeight(activity)-activity.binding.flyingCard.layoutParams.height)/2f-AppUtils.dpToPx(activity, 100f))
                        val scaleXAnim = ObjectAnimator.ofFloat(activity.binding.flyingCard,"scaleX",1f,scaleX)
                        val scaleYAnim = ObjectAnimator.ofFloat(activity.binding.flyingCard,"scaleY",1f,scaleY)
                        if(activity.currentIndex<disabuseResp.images.size){
                            // loads the card image as a bitmap into the flying card target
                            val req = activity.glideManager.asBitmap()
                                .load(disabuseResp.images[activity.currentIndex].url)
                                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            // The image is decoded as a bitmap and passed to TarotBitmapTarget,
                            // while the disk cache strategy is left to Glide.
                            req.into(TarotBitmapTarget(activity))
                        }
                        val animatorSet = AnimatorSet()
                        // Scale and movement run together over 1000 ms; the flip listener is added
                        // just after start(), which still lets it receive the end of the
                        // animation.
                        animatorSet.playTogether(scaleXAnim,scaleYAnim,animX,animY)
                        animatorSet.duration = 1000
                        animatorSet.start()
                        animatorSet.addListener(TarotDivineGameFlipListener(activity))


                    }
                }
            }
            else->{
                // Any other mode only hides the overlay.
                activity.binding.overlayView.visibility = View.GONE
            }
        }
    }
}
