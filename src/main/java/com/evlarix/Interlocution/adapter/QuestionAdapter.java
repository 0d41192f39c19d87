/*
 * Shows question posts with avatar, content, time and either a price with a reply count or, on the
 * "我的解答" tab, a reward line. Rows are filled from ForumInterlocutionEntity, and prices are stored
 * in hundredths that are divided by 100 before formatting. Tapping a row builds a questiondetail
 * deep link whose intent is the JSON-encoded post_id and opens it through DeepLinkUtils. setItems
 * and replaceData clear the rows and then load a page; appendData and addItems add a page after
 * the current rows.
 */
package com.evlarix.Interlocution.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.ForumInterlocutionEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    private List<ForumInterlocutionEntity> items = new ArrayList();
    /**
     * Chooses the row style: only the exact string "我的解答" shows the reward line instead of the
     * price and reply count.
     */
    private String tab = "";

    class QuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public ImageView avatarView;
        public TextView priceView;
        public TextView timeView;
        public TextView replyCountView;
        public View answerBadgeView;
        public TextView rewardView;
        public View rewardLayout;
        public View root;

        public QuestionViewHolder(View itemView) {
            super(itemView);
            this.root = itemView;
            this.avatarView = (ImageView) itemView.findViewById(R.id.iv_head_icon);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.replyCountView = (TextView) itemView.findViewById(R.id.tv_reply);
            this.priceView = (TextView) itemView.findViewById(R.id.txt_price);
            this.answerBadgeView = itemView.findViewById(R.id.iv_practice_icon);
            this.contentView = (TextView) itemView.findViewById(R.id.tv_question_content);
            this.rewardLayout = itemView.findViewById(R.id.ll_reward);
            this.rewardView = (TextView) itemView.findViewById(R.id.tv_reward);
        }
    }

    public QuestionAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Looks up the post id at the bound position when the tap happens and opens the questiondetail
     * link with it as the JSON intent.
     */
    private void openDetail(int position, View v) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("post_id", this.items.get(position).getPostId());
        String encoded = DeepLinkUtils.encodeMapToJson(params);
        DeepLinkUtils.openUri(this.activity, this.activity.getString(R.string.deeplinkScheme) + "://questiondetail?intent=" + encoded);
    }

    /**
     * Appends and redraws the whole list; a null list is replaced with an empty one first.
     */
    public void addItems(List<ForumInterlocutionEntity> listData) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.addAll(listData);
        notifyDataSetChanged();
    }

    /** The post id of the last question shown; the astrology list sends it back when it loads more, for the next older page. */
    private String type = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Shows these rows in place of the current ones. */
    public void setItems(List<ForumInterlocutionEntity> listData) {
        // Clearing first and then adding gives one notifyDataSetChanged, which comes from
        // addItems.
        this.items.clear();
        addItems(listData);
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /** The list as these items (a first page). */
    public void replaceData(List<ForumInterlocutionEntity> listData) {
        // Does the same as setItems: clears the rows, then adds the page through addItems.
        this.items.clear();
        addItems(listData);
    }

    /** These items after the list (a next page). */
    public void appendData(List<ForumInterlocutionEntity> listData) {
        addItems(listData);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        QuestionViewHolder viewHolder = (QuestionViewHolder) holder;
        // On the answers tab the badge is hidden and the reward is shown; a price of 1250 becomes
        // 12.5 before formatDecimal and gets the "获得💎" prefix.
        if (this.tab.equals("我的解答")) {
            viewHolder.answerBadgeView.setVisibility(View.GONE);
            viewHolder.rewardLayout.setVisibility(View.VISIBLE);
            viewHolder.rewardView.setVisibility(View.VISIBLE);
            String reward = "获得💎" + DeepLinkUtils.formatDecimal(this.items.get(position).getPrice() / 100.0d);
            viewHolder.rewardView.setText(reward);
        } else {
            viewHolder.answerBadgeView.setVisibility(View.VISIBLE);
            viewHolder.rewardLayout.setVisibility(View.GONE);
        }
        Glide.with(this.activity).load(this.items.get(position).getImage()).into(viewHolder.avatarView);
        // Outside the answers tab, the reply count uses one color when it is above zero and the
        // other at zero, followed by the "人回答" suffix.
        if (!this.tab.equals("我的解答")) {
            if (this.items.get(position).getReplyTimes() > 0) {
                viewHolder.replyCountView.setTextColor(this.activity.getResources().getColor(R.color.color_324663));
            } else {
                viewHolder.replyCountView.setTextColor(this.activity.getResources().getColor(R.color.colorA8B6CE));
            }
            viewHolder.replyCountView.setText(this.items.get(position).getReplyTimes() + "人回答");
            // The price is in hundredths, so 300 shows as 3.0 before formatDecimal formats it.
            String price = DeepLinkUtils.formatDecimal(this.items.get(position).getPrice() / 100.0d);
            viewHolder.priceView.setText(price);
        }
        // Every row shows its creation time after a "/ " separator, whatever the tab.
        viewHolder.timeView.setText("/ " + this.items.get(position).getCreatTime());
        viewHolder.contentView.setText(this.items.get(position).getContent());
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                QuestionAdapter.this.openDetail(position, view);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates item_question with no parent, so the row is not attached to the RecyclerView
        // when it is created.
        return new QuestionViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_question, null));
    }
}
