/*
 * Toggles one evaluation keyword when it is clicked. It finds the keyword at its position in the
 * adapter and reaches MasterEvaluateActivity by casting the adapter's click listener to
 * EvaluateCallback. It then updates both the activity's pendingItems and the row's colours,
 * allowing at most three selections.
 */
package com.evlarix.Interlocution.activity;

import android.view.View;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.KeyWordsEntity;

public final class KeywordItemClickListener implements View.OnClickListener {
    public final MasterEvaluateActivity.KeywordAdapter adapter;
    /**
     * Read at click time, so the adapter's keyword list must still hold an item at this index.
     */
    public final int position;
    public final MasterEvaluateActivity.KeywordViewHolder holder;

    public KeywordItemClickListener(MasterEvaluateActivity.KeywordAdapter keywordAdapter, int position, MasterEvaluateActivity.KeywordViewHolder keywordViewHolder) {
        this.adapter = keywordAdapter;
        this.position = position;
        this.holder = keywordViewHolder;
    }

    public void onClick(View view) {
        MasterEvaluateActivity.KeywordAdapter keywordAdapter = this.adapter;
        MasterEvaluateActivity.EvaluateCallback keywordClickListener = keywordAdapter.getClickListener();
        // If the adapter has no listener set, clicks do nothing.
        if (keywordClickListener != null) {
            KeyWordsEntity keyWordsEntity = keywordAdapter.getKeywords().get(this.position);
            // Assumes the adapter's listener is an EvaluateCallback; any other implementation
            // throws ClassCastException here.
            EvaluateCallback evaluateCallback = (EvaluateCallback) keywordClickListener;
            boolean isChecked = keyWordsEntity.isChecked();
            MasterEvaluateActivity.KeywordViewHolder keywordViewHolder = this.holder;
            MasterEvaluateActivity masterEvaluateActivity = evaluateCallback.evaluateActivity;
            if (isChecked) {
                masterEvaluateActivity.pendingItems.remove(keyWordsEntity);
                keywordViewHolder.keywordView.setTextColor(masterEvaluateActivity.getResources().getColor(R.color.dark_light));
                keywordViewHolder.keywordView.setBackground(masterEvaluateActivity.getResources().getDrawable(R.drawable.shape_round_grey_main));
            } else if (masterEvaluateActivity.pendingItems.size() >= 3) {
                masterEvaluateActivity.showToast("最多选择3个哦");
                return;
            } else {
                masterEvaluateActivity.pendingItems.add(keyWordsEntity);
                keywordViewHolder.keywordView.setTextColor(masterEvaluateActivity.getResources().getColor(R.color.red));
                keywordViewHolder.keywordView.setBackground(masterEvaluateActivity.getResources().getDrawable(R.drawable.shape_round_pink));
            }
            // The flag flips last, so isChecked read above still gives the state from before the
            // click.
            keyWordsEntity.setChecked(!keyWordsEntity.isChecked());
        }
    }
}
