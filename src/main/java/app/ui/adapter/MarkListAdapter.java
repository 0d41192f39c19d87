/*
 * Lists review marks, each cast from items as a MasterInfo.MarksItem. Binding first blanks every
 * field of the recycled holder, then fills the avatar, name, time, content, purchased service and
 * keyword tags from the mark, but only when the mark has a user. context and items must be set
 * before the list is shown, since creating, binding and counting rows all read them.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.view.FlowLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public final class MarkListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList items;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        MarkViewHolder markViewHolder = (MarkViewHolder) holder;
        // A ClassCastException follows if items holds any other type.
        MasterInfo.MarksItem markItem = (MasterInfo.MarksItem) items.get(position);
        // Cancels any Glide request still aimed at this avatar, so an image started for an earlier
        // row does not land in this one.
        Glide.with(context).clear(markViewHolder.avatar);
        markViewHolder.name.setText("");
        markViewHolder.date.setText("");
        markViewHolder.content.setText("");
        markViewHolder.serviceType.setText("");
        markViewHolder.keywordLayout.removeAllViews();
        markViewHolder.keywordLayout.setVisibility(View.GONE);
        // Without a user the row stays blank and the keyword layout stays hidden, even when the
        // mark has keywords.
        if (markItem.getUser() != null) {
            if (!TextUtils.isEmpty(markItem.getUser().getAvatar())) {
                // Loaded center-cropped and without a transition, so the image appears at once
                // when it arrives.
                Glide.with(context)
                        .load(markItem.getUser().getAvatar())
                        .dontAnimate()
                        .centerCrop()
                        .into(markViewHolder.avatar);
            }
            // Each text is set only when it is non-empty; otherwise the blank from the reset above
            // remains.
            if (!TextUtils.isEmpty(markItem.getUser().getName())) {
                markViewHolder.name.setText(markItem.getUser().getName());
            }
            if (!TextUtils.isEmpty(markItem.getMark_time())) {
                markViewHolder.date.setText(markItem.getMark_time());
            }
            if (!TextUtils.isEmpty(markItem.getMark_content())) {
                markViewHolder.content.setText(markItem.getMark_content());
            }
            if (!TextUtils.isEmpty(markItem.getService_name())) {
                // The service name is shown after a fixed Chinese label.
                markViewHolder.serviceType.setText("已购买：" + markItem.getService_name());
            }

            if (markItem.getKeywords() != null && !markItem.getKeywords().isEmpty()) {
                markViewHolder.keywordLayout.setVisibility(View.VISIBLE);
                markViewHolder.keywordLayout.removeAllViews();
                for (int i = 0; i < markItem.getKeywords().size(); i++) {
                    // One TextView per keyword, at 12 sp, in red, with a 10 dp right margin:
                    // keywords a and b become two views reading # a and # b.
                    TextView textView = new TextView(context);
                    textView.setTextSize(Dimension.SP, 12);
                    textView.setTextColor(context.getResources().getColor(R.color.red));
                    textView.setText("# " + markItem.getKeywords().get(i));
                    ViewGroup.MarginLayoutParams layoutParams =
                            new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = AppUtils.dpToPx(context, 10);
                    textView.setLayoutParams(layoutParams);
                    markViewHolder.keywordLayout.addView(textView);
                }
            } else {
                markViewHolder.keywordLayout.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, using the adapter's context rather than the parent's.
        View view = View.inflate(context, R.layout.item_master_mark_layout, null);
        return new MarkViewHolder(view);
    }

    /**
     * Looks up the six child views once per inflated row.
     */
    public static final class MarkViewHolder extends RecyclerView.ViewHolder {
        public final CircleImageView avatar;
        public final TextView name;
        public final TextView date;
        public final TextView serviceType;
        public final FlowLayout keywordLayout;
        public final TextView content;

        public MarkViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_head);
            name = itemView.findViewById(R.id.tv_name);
            date = itemView.findViewById(R.id.tv_date);
            serviceType = itemView.findViewById(R.id.tv_service_type);
            keywordLayout = itemView.findViewById(R.id.fl_key);
            content = itemView.findViewById(R.id.tv_mark_content);
        }
    }
}
