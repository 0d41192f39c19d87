/*
 * Binds a list of diviner entries, each a MasterListItem, into rows showing the avatar, name,
 * badges, description, price, rating, tags and counts; a row becomes clickable only when its item
 * has a user. listType and keyword are carried for the list screen through the getter and setter
 * pairs, and nothing in this class reads them. context and items must be set before the list is
 * shown.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.MasterListItem;
import com.evlarix.Interlocution.activity.MasterDivinationDetailActivity;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.view.FlowLayout;
import com.evlarix.Interlocution.view.RoundTextView;
import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class MasterListAdapter extends RecyclerView.Adapter {

    public Context context;
    public ArrayList items;
    public int listType;
    public String keyword;

    // The diviner list screen names the rows, the service and the source tag under these names.
    @SuppressWarnings("unchecked")
    public ArrayList<MasterListItem> getList() {
        return items;
    }

    /**
     * The new list takes effect on the next bind or count; nothing here refreshes the view.
     */
    public void setList(ArrayList<MasterListItem> list) {
        items = list;
    }

    public int getServiceId() {
        return listType;
    }

    public void setServiceId(int serviceId) {
        listType = serviceId;
    }

    public String getListtag() {
        return keyword;
    }

    public void setListtag(String listtag) {
        keyword = listtag;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        MasterViewHolder masterViewHolder = (MasterViewHolder) holder;
        // A null entry returns before any reset, so the recycled holder keeps what it showed for
        // its previous item.
        if (items.get(position) == null) {
            return;
        }

        // Avatar, name and click handling depend on a user; without one they are left cleared.
        Glide.with(context).clear(masterViewHolder.avatar);
        // Clearing the drawable as well leaves the avatar empty when the item has no avatar URL.
        masterViewHolder.avatar.setImageDrawable(null);
        masterViewHolder.name.setText("");
        // Removing the old listener stops a recycled row without a user from firing the handler of
        // an earlier item.
        masterViewHolder.itemView.setOnClickListener(null);
        // items.get(position) is cast to MasterListItem at every use, so items must hold only that
        // type or null.
        if (((MasterListItem) items.get(position)).getUser() != null) {
            if (!TextUtils.isEmpty(((MasterListItem) items.get(position)).getUser().getAvatar())) {
                Glide.with(context)
                        .load(((MasterListItem) items.get(position)).getUser().getAvatar())
                        .dontAnimate()
                        .centerCrop()
                        .into(masterViewHolder.avatar);
            }
            if (!TextUtils.isEmpty(((MasterListItem) items.get(position)).getUser().getName())) {
                masterViewHolder.name.setText(((MasterListItem) items.get(position)).getUser().getName());
            }

            // The listener receives this adapter, the bound position and the constant 1.
            masterViewHolder.itemView.setOnClickListener(new com.evlarix.Interlocution.fragment.ItemClickListener(this, position, 1));
        }

        // Only is_choice equal to 1 shows selectedBadge, and only status 0 shows soldOutBadge; any
        // other value hides them.
        if (((MasterListItem) items.get(position)).getIs_choice() == 1) {
            masterViewHolder.selectedBadge.setVisibility(View.VISIBLE);
        } else {
            masterViewHolder.selectedBadge.setVisibility(View.GONE);
        }

        if (((MasterListItem) items.get(position)).getStatus() == 0) {
            masterViewHolder.soldOutBadge.setVisibility(View.VISIBLE);
        } else {
            masterViewHolder.soldOutBadge.setVisibility(View.GONE);
        }

        masterViewHolder.description.setText(((MasterListItem) items.get(position)).getIntroduce());

        // getPrice is divided by 100 and printed with at most two decimals and no trailing zeros:
        // 1990 gives 19.9, 2000 gives 20 and 1234 gives 12.34.
        String price = new DecimalFormat("0.##")
                .format(((MasterListItem) items.get(position)).getPrice() / 100.0);
        // The price follows a fixed symbol prefix.
        masterViewHolder.price.setText("\ud83d\udc8e" + price);

        // The stars round the average up, while the text beside them shows it unrounded: 4.2 fills
        // 5 stars and reads 4.2.
        masterViewHolder.ratingBar.setRating((float) Math.ceil(((MasterListItem) items.get(position)).getAvg_star()));
        masterViewHolder.markCount.setText(((MasterListItem) items.get(position)).getAvg_star() + "");

        List<String> serviceTags = ((MasterListItem) items.get(position)).getGood_at_fields();
        // Cleared first so a recycled holder neither appends to nor keeps its old tags.
        masterViewHolder.serviceTags.removeAllViews();
        // When the tag list is null, the container is left empty and its visibility is not
        // changed.
        if (serviceTags != null) {
            masterViewHolder.serviceTags.setVisibility(View.VISIBLE);
            for (int i = 0; i < serviceTags.size(); i++) {
                // Each tag is a rounded RoundTextView at 12 sp, with dark_light text and border on
                // white, padded 7 dp at the sides and 3 dp at the top and bottom.
                RoundTextView textView = new RoundTextView(context, null);
                textView.setTextSize(Dimension.SP, 12);
                textView.setTextColor(context.getResources().getColor(R.color.dark_light));
                textView.setRtvRadius(100);
                textView.setRtvBorderWidth(2);
                textView.setGravity(Gravity.CENTER);
                textView.setRtvBgColor(context.getResources().getColor(R.color.white));
                textView.setRtvBorderColor(context.getResources().getColor(R.color.dark_light));
                textView.setPadding(AppUtils.dpToPx(context, 7),
                        AppUtils.dpToPx(context, 3),
                        AppUtils.dpToPx(context, 7),
                        AppUtils.dpToPx(context, 3)
                );
                textView.setText(serviceTags.get(i));
                masterViewHolder.serviceTags.addView(textView);
            }
        }

        // The three counts are shown as the raw number followed by a fixed Chinese suffix, with no
        // formatting of the number.
        masterViewHolder.answerCount
                .setText(((MasterListItem) items.get(position)).getAnswer_num() + "解答");

        masterViewHolder.commentCount
                .setText(((MasterListItem) items.get(position)).getComment_num() + "评价");

        masterViewHolder.replyCount
                .setText(((MasterListItem) items.get(position)).getReply_avg() + "分钟回复");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, from the adapter's context.
        View view = View.inflate(context, R.layout.item_master_layout, null);
        return new MasterViewHolder(view);
    }

    /**
     * Looks up the twelve child views once per inflated row.
     */
    public static final class MasterViewHolder extends RecyclerView.ViewHolder {

        public final CircleImageView avatar;
        public final TextView name;
        public final RoundTextView selectedBadge;
        public final RoundTextView soldOutBadge;
        public final ScaleRatingBar ratingBar;
        public final TextView markCount;
        public final FlowLayout serviceTags;
        public final TextView description;
        public final TextView answerCount;
        public final TextView commentCount;
        public final TextView replyCount;
        public final TextView price;

        public MasterViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.civ_head);
            name = itemView.findViewById(R.id.tv_name);
            selectedBadge = itemView.findViewById(R.id.tv_selected);
            soldOutBadge = itemView.findViewById(R.id.tv_full);
            ratingBar = itemView.findViewById(R.id.srb_arvg);
            markCount = itemView.findViewById(R.id.tv_mark_num);
            serviceTags = itemView.findViewById(R.id.fl_service_name);
            description = itemView.findViewById(R.id.tv_des);
            answerCount = itemView.findViewById(R.id.tv_answer);
            commentCount = itemView.findViewById(R.id.tv_mark);
            replyCount = itemView.findViewById(R.id.tv_reply);
            price = itemView.findViewById(R.id.tv_price);
        }
    }
}
