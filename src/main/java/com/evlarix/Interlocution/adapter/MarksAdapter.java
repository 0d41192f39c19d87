/*
 * Lists the marks left on a master's profile, one row for each mark. Rows show the user's avatar
 * and name, the time, the content, the service bought, and keyword chips in a flow layout.
 * addMarks appends to the list, setData replaces it, and both refresh the whole list. Binding
 * resets every view before filling it, so recycled rows start empty.
 */
package com.evlarix.Interlocution.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MarksAdapter extends RecyclerView.Adapter<MarksAdapter.MarkViewHolder> {
    private List<MasterInfo.MarksItem> marks;
    private Context context;

    public MarksAdapter(Context context) {
        marks = new ArrayList<>();
        this.context = context;
    }

    /**
     * Appends after the existing marks. Use setData to replace them.
     */
    public void addMarks(List<MasterInfo.MarksItem> marks) {
        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MarkViewHolder holder, int position) {
        MasterInfo.MarksItem item = marks.get(position);
        // Every view is cleared first, so a recycled row never shows an earlier mark's content.
        Glide.with(context).clear(holder.avatarImage);
        holder.avatarImage.setImageDrawable(null);
        holder.nameText.setText("");
        holder.timeText.setText("");
        holder.contentText.setText("");
        holder.serviceText.setText("");
        holder.keywordLayout.setVisibility(View.GONE);
        // Marks without a user bind nothing beyond the cleared views.
        if (item.getUser() != null) {
            // Empty fields skip setText, so the view stays cleared.
            if (!TextUtils.isEmpty(item.getUser().getAvatar())) {
                Glide.with(context)
                        .load(item.getUser().getAvatar())
                        .dontAnimate()
                        .centerCrop()
                        .into(holder.avatarImage);
            }
            if (!TextUtils.isEmpty(item.getUser().getName())) {
                holder.nameText.setText(item.getUser().getName());
            }
            if (!TextUtils.isEmpty(item.getMark_time())) {
                holder.timeText.setText(item.getMark_time());
            }
            if (!TextUtils.isEmpty(item.getMark_content())) {
                holder.contentText.setText(item.getMark_content());
            }
            if (!TextUtils.isEmpty(item.getService_name())) {
                holder.serviceText.setText("已购买：" + item.getService_name());
            }
            // A chip is built for each keyword. The layout is emptied first, because a recycled
            // row would otherwise keep its old chips.
            if (item.getKeywords() != null && item.getKeywords().size() > 0) {
                holder.keywordLayout.setVisibility(View.VISIBLE);
                holder.keywordLayout.removeAllViews();
                for (int i = 0; i < item.getKeywords().size(); i++) {
                    // Chips use the highlight color at size 12, and their text is prefixed with "#
                    // ".
                    TextView textView = DeepLinkUtils.createStyledTextView(context, R.color.dialog_item_highlight, 12);
                    textView.setText("# " + item.getKeywords().get(i));
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    // The 10 dp right margin spaces chips within the FlowLayout.
                    layoutParams.rightMargin = DeepLinkUtils.dipToPx(context, 10);
                    textView.setLayoutParams(layoutParams);
                    holder.keywordLayout.addView(textView);
                }
            } else {
                // Repeats the hidden state already set above for users without keywords.
                holder.keywordLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public MarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the RecyclerView gives the row its layout parameters.
        View view = View.inflate(context, R.layout.item_master_mark, null);
        return new MarkViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return marks.size();
    }

    public void setData(List<MasterInfo.MarksItem> marks) {
        // Replaces all marks in place. The list object itself stays the same.
        this.marks.clear();
        this.marks.addAll(marks);
        notifyDataSetChanged();
    }

    class MarkViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarImage;
        private TextView nameText;
        private TextView timeText;
        private TextView serviceText;
        private FlowLayout keywordLayout;
        private TextView contentText;

        public MarkViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View view) {
            // View ids are looked up as they stand in item_master_mark, and the holder fields keep
            // those views.
            avatarImage = (CircleImageView) view.findViewById(R.id.center);
            nameText = (TextView) view.findViewById(R.id.tvConsult);
            timeText = (TextView) view.findViewById(R.id.time_text);
            serviceText = (TextView) view.findViewById(R.id.service_text);
            keywordLayout = (FlowLayout) view.findViewById(R.id.keyword_layout);
            contentText = (TextView) view.findViewById(R.id.tvCity);
        }
    }
}
