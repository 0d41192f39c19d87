/*
 * Completes a card flip in TarotDisabuseActivity when the flip animation ends. The activity's
 * index names the card being revealed. The listener shows that card's label under slot one, two or
 * three, loads its image with Glide, makes the flipped image describe the card on tap, and then
 * advances index. Revealing index 2 hands the reading to TarotAskActivity and finishes. It shares
 * index, canSelect, tarotResp and the binding views with the activity.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.TarotDetailResp;
import com.evlarix.Interlocution.utils.AppUtils;

public final class TarotRevealListener implements Animator.AnimatorListener {
    public final TarotDisabuseActivity activity;
    /**
     * The view that receives the card-description click handler once the reveal completes.
     */
    public final ImageView image;

    public TarotRevealListener(TarotDisabuseActivity tarotDisabuseActivity, ImageView imageView) {
        this.activity = tarotDisabuseActivity;
        this.image = imageView;
    }

    public final void onAnimationCancel(@NonNull Animator animator) {
    }

    public final void onAnimationEnd(@NonNull Animator animator) {
        TarotDisabuseActivity tarotDisabuseActivity = this.activity;
        int i = tarotDisabuseActivity.index;
        // Past the last item, e.g. index 3 with three items, it returns without re-enabling
        // picking or advancing index.
        if (i > tarotDisabuseActivity.tarotResp.getItems().size() - 1) {
            return;
        }
        // Re-enables picking, then hides the flip image and resets it to the card back for the next
        // flip.
        tarotDisabuseActivity.canSelect = true;
        tarotDisabuseActivity.binding.ivFlipCard.setVisibility(View.GONE);
        tarotDisabuseActivity.binding.ivFlipCard.setImageResource(R.drawable.icon_tarot_back);
        TarotDetailResp tarotDetailResp = tarotDisabuseActivity.tarotResp.getItems().get(tarotDisabuseActivity.index);
        // The label joins the card name and position name with a middle dot.
        String s = tarotDetailResp.getName() + "·" + tarotDetailResp.getPositionName();
        String image2 = tarotDisabuseActivity.tarotResp.getItems().get(tarotDisabuseActivity.index).getImage();
        int i2 = tarotDisabuseActivity.index;
        // Only indices 0 to 2 have slots; a higher index within the list fills no slot but still
        // gets the click handler and is incremented.
        if (i2 != 0) {
            if (i2 != 1) {
                if (i2 == 2) {
                    tarotDisabuseActivity.binding.tvCardThree.setText(s);
                    tarotDisabuseActivity.binding.tvCardThree.setVisibility(View.VISIBLE);
                    // When the activity is gone, the label is still set but the Glide load is
                    // skipped.
                    if (!AppUtils.isActivityGone(tarotDisabuseActivity)) {
                        // The URL is stored under a slot-specific tag key and read back as the
                        // Glide load source.
                        tarotDisabuseActivity.binding.ivCardThree.setTag(R.id.tag_three, image2);
                        RequestManager requestManager = Glide.with(tarotDisabuseActivity);
                        Object tag = tarotDisabuseActivity.binding.ivCardThree.getTag(R.id.tag_three);
                        requestManager.load(tag).dontAnimate().into(tarotDisabuseActivity.binding.ivCardThree);
                    }
                }
            } else {
                tarotDisabuseActivity.binding.tvCardTwo.setText(s);
                tarotDisabuseActivity.binding.tvCardTwo.setVisibility(View.VISIBLE);
                if (!AppUtils.isActivityGone(tarotDisabuseActivity)) {
                    tarotDisabuseActivity.binding.ivCardTwo.setTag(R.id.tag_second, image2);
                    RequestManager requestManager = Glide.with(tarotDisabuseActivity);
                    Object tag = tarotDisabuseActivity.binding.ivCardTwo.getTag(R.id.tag_second);
                    requestManager.load(tag).dontAnimate().into(tarotDisabuseActivity.binding.ivCardTwo);
                }
            }
        } else {
            tarotDisabuseActivity.binding.tvCardOne.setText(s);
            tarotDisabuseActivity.binding.tvCardOne.setVisibility(View.VISIBLE);
            if (!AppUtils.isActivityGone(tarotDisabuseActivity)) {
                tarotDisabuseActivity.binding.ivCardOne.setTag(R.id.tag_first, image2);
                RequestManager requestManager = Glide.with(tarotDisabuseActivity);
                Object tag = tarotDisabuseActivity.binding.ivCardOne.getTag(R.id.tag_first);
                requestManager.load(tag).dontAnimate().into(tarotDisabuseActivity.binding.ivCardOne);
            }
        }
        // Action 0 reads this image's plain tag as an Integer position, so the image must carry
        // one before it is tapped.
        this.image.setOnClickListener(new MultiActionClickListener(this, 0, this.image, s));
        // After the third card is revealed, continue to the ask screen
        if (tarotDisabuseActivity.index == 2) {
            Intent intent = new Intent(tarotDisabuseActivity, TarotAskActivity.class);
            intent.putExtra("trace", tarotDisabuseActivity.trace);
            intent.putExtra("style", tarotDisabuseActivity.style);
            intent.putExtra("tarotDisabuse", tarotDisabuseActivity.tarotResp);
            intent.putExtra("r", tarotDisabuseActivity.replyKey);
            // A null or empty question leaves out the q extra; trace, style, the response and the
            // reply key are always sent.
            if (!TextUtils.isEmpty(tarotDisabuseActivity.question)) {
                intent.putExtra("q", tarotDisabuseActivity.question);
            }
            tarotDisabuseActivity.startActivity(intent);
            tarotDisabuseActivity.finish();
        }
        // Runs even after finishing on the third card, so index ends at 3.
        tarotDisabuseActivity.index++;
    }

    public final void onAnimationRepeat(@NonNull Animator animator) {
    }

    public final void onAnimationStart(@NonNull Animator animator) {
    }
}
