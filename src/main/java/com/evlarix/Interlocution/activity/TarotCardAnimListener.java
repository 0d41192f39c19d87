/*
 * Runs when one card's reveal animation ends in TarotDivineGameActivity. It hides the animated
 * card and resets it to the back image, re-enables clicks, shows the current card's name label and
 * advances currentIndex. The revealed card view then gets a mode-0 ClickActionListener that opens
 * its preview. Once every card in divineCards has been revealed, the interpretation is loaded.
 */
package com.evlarix.Interlocution.activity;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.QiniuUploadResp;

public final class TarotCardAnimListener implements Animator.AnimatorListener {
    public final ImageView cardView;

    public final QiniuUploadResp uploadResp;

    public final TextView indexView;

    public final RelativeLayout.LayoutParams layoutParams;

    public final TarotDivineGameActivity activity;

    public TarotCardAnimListener(TarotDivineGameActivity activity, ImageView cardView, QiniuUploadResp uploadResp, TextView indexView, RelativeLayout.LayoutParams layoutParams) {
        this.activity = activity;
        this.cardView = cardView;
        this.uploadResp = uploadResp;
        this.indexView = indexView;
        this.layoutParams = layoutParams;
    }

    @Override
    public final void onAnimationCancel(@NonNull Animator animation) {
    }

    @Override
    public final void onAnimationEnd(@NonNull Animator animation) {
        TarotDivineGameActivity gameActivity = this.activity;
        gameActivity.binding.animCard.setVisibility(View.GONE);
        gameActivity.binding.animCard.setImageResource(R.drawable.icon_tarot_back);
        gameActivity.canClick = true;
        // The label is found by a tag built from the index before it is advanced: currentIndex 2
        // finds tv_name_2. The view with that tag must exist, because the next line uses the
        // result without a null check.
        TextView tvName = (TextView)gameActivity.binding.cardContainer.findViewWithTag("tv_name_" + gameActivity.currentIndex);
        tvName.setVisibility(View.VISIBLE);
        ++gameActivity.currentIndex;
        ClickActionListener clickListener = new ClickActionListener(this, this.uploadResp, this.indexView, this.layoutParams, 0);
        this.cardView.setOnClickListener(clickListener);
        // Example: with three divine cards, the third animation end moves currentIndex from 2 to
        // 3, which equals the size and triggers loadInterpretation.
        if (gameActivity.currentIndex == gameActivity.divineCards.size()) {
            gameActivity.loadInterpretation();
        }

        // The field is dropped only while the bitmap is present and not yet recycled; the bitmap
        // itself is not recycled here.
        if (gameActivity.cardBitmap != null && !gameActivity.cardBitmap.isRecycled()) {
            gameActivity.cardBitmap = null;
        }

    }

    @Override
    public final void onAnimationRepeat(@NonNull Animator animation) {
    }

    @Override
    public final void onAnimationStart(@NonNull Animator animation) {
    }
}
