package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.evlarix.Interlocution.activity.CenterAskOtherActivity;
import com.evlarix.Interlocution.activity.NewImChatActivity;
import com.evlarix.Interlocution.entity.MasterMyAnswerItem;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.view.CountdownView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Order rows rendered according to type: "asking", "finish", or any other value. The chat badge is
 * driven by unread counts in recentContacts.
 */
public class MasterAnswerAdapter extends RecyclerView.Adapter<MasterAnswerAdapter.MasterAnswerViewHolder> {
    private Activity activity;
    private List<MasterMyAnswerItem> items=new ArrayList<>();
    private List<RecentContact> recentContacts=new ArrayList<>();
    private String type;

    public class MasterAnswerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private CircleImageView avatarView;
        private View chatButton;
        private TextView nameText;
        private TextView serviceNameText;
        private TextView priceText;
        private TextView timeText;
        private TextView rateButton;
        private TextView refundButton;
        private TextView consultButton;
        private TextView commentButton;
        private LinearLayout countdownLayout;
        public MasterAnswerViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            titleText=view.findViewById(2131297882);
            avatarView=view.findViewById(2131296527);
            chatButton=view.findViewById(2131298059);
            nameText=view.findViewById(2131297910);
            serviceNameText=view.findViewById(2131297992);
            priceText=view.findViewById(2131297934);
            timeText=view.findViewById(2131297823);
            rateButton=view.findViewById(2131297806);
            refundButton=view.findViewById(2131297881);
            consultButton=view.findViewById(2131297773);
            commentButton=view.findViewById(2131298004);
            countdownLayout=view.findViewById(2131297101);
        }
    }

    /**
     * The bounds and null check make a stale position do nothing. With no listener set, the order
     * id is dropped.
     */
    private void dispatchOrderAction(int adapterPosition) {
        if(adapterPosition<items.size()&&items.get(adapterPosition)!=null){
            int orderId = items.get(adapterPosition).getOrder_id();
            if (listener != null) {
                listener.onAction(orderId);
            }
        }

    }

    /**
     * Uses the first contact whose id equals accid. Returns 0 when there are no contacts, accid is
     * empty, or nothing matches.
     */
    private int getUnreadCount(String accid) {
        int count=0;
        if(recentContacts.size()==0||TextUtils.isEmpty(accid)){
            return count;
        }
        for(RecentContact recentContact: recentContacts){
            if(accid.equals(recentContact.getContactId())){
                count=recentContact.getUnreadCount();
                break;
            }
        }
        return count;
    }

    /**
     * Holders are recycled with the previous row's visibility. All action buttons are hidden
     * first, and each status shows only its own.
     */
    private void hideActionButtons(MasterAnswerViewHolder holder) {
        holder.rateButton.setVisibility(View.GONE);
        holder.refundButton.setVisibility(View.GONE);
        holder.consultButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
    }

    /**
     * Opens the item's uri on click. An empty uri does nothing.
     */
    private void bindUriClick(View view, int adapterPosition) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(items.get(adapterPosition).getUri())){
                    AppUtils.openUri(activity, items.get(adapterPosition).getUri());
                }
            }
        });
    }
    public interface  OnOrderActionListener{
        void onAction(int orderId);
    }

    private MasterAnswerAdapter.OnOrderActionListener listener;

    /**
     * type must not be null, because bindItemStatus switches on it and a null String switch
     * throws.
     */
    public MasterAnswerAdapter(Activity activity, String type) {
        this.items.clear();
        this.activity = activity;
        this.type=type;
    }


    /**
     * Hides the unread badge before opening the chat for this item's accid.
     */
    private void openChat(MasterAnswerViewHolder holder, int adapterPosition, View view) {
        holder.chatButton.setVisibility(View.GONE);
        NewImChatActivity.Companion.start(activity,items.get(adapterPosition).getAccid(), "");
    }

    private void onDeleteConfirmed(int adapterPosition, int which) {
        dispatchOrderAction(adapterPosition);
    }

    /**
     * Returning true consumes the long press so no click follows. Only the "删除" button dispatches
     * the order action.
     */
    private boolean showDeleteDialog(int adapterPosition, View view) {
        DialogUtils.showDialog(activity, "提示", "是否删除？", "删除", which -> onDeleteConfirmed(adapterPosition, which), "取消", null);
        return true;
    }

    /**
     * Runs after bindUserInfo. That method hides the countdown and sets nameText, and both may be
     * overridden here.
     */
    private void bindItemStatus(MasterAnswerViewHolder holder, int adapterPosition) {
        switch (type){
            case "asking":
                holder.consultButton.setVisibility(View.VISIBLE);
                holder.consultButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(items.get(adapterPosition).getUri())){
                            AppUtils.openUri(activity, items.get(adapterPosition).getUri());
                            holder.chatButton.setVisibility(View.GONE);
                        }
                    }
                });
                bindEndCountdown(items.get(adapterPosition), 0, holder);
                if(!TextUtils.isEmpty(items.get(adapterPosition).getSer_name())){
                    holder.serviceNameText.setText(items.get(adapterPosition).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                // Price is in hundredths, so 1250 shows as "💎12.5".
                holder.priceText.setText("\uD83D\uDC8E"+items.get(adapterPosition).getPrice()/100.0);

                break;
            case "finish":
                // Status 4 shows the rate button and status 3 the comment button. Any other status
                // shows neither.
                if(items.get(adapterPosition).getStatus()==4){
                    holder.rateButton.setVisibility(View.VISIBLE);
                    holder.commentButton.setVisibility(View.GONE);
                    bindUriClick(holder.rateButton, adapterPosition);
                }else if(items.get(adapterPosition).getStatus()==3){
                    holder.rateButton.setVisibility(View.GONE);
                    holder.commentButton.setVisibility(View.VISIBLE);
                    bindUriClick(holder.commentButton, adapterPosition);
                }
                if(!TextUtils.isEmpty(items.get(adapterPosition).getSer_name())){
                    holder.serviceNameText.setText(items.get(adapterPosition).getSer_name());
                }
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("\uD83D\uDC8E"+items.get(adapterPosition).getPrice()/100.0);
                break;
             // In this branch nameText shows the service name and serviceNameText the user's name,
             // the reverse of bindUserInfo.
             default:
                 if (!TextUtils.isEmpty(items.get(adapterPosition).getSer_name())) {
                     holder.nameText.setText(items.get(adapterPosition).getSer_name());
                     // Only a positive price is appended. 990 becomes 9.9 as a float.
                     if (items.get(adapterPosition).getPrice() > 0) {
                         float price = ((float) items.get(adapterPosition).getPrice()) / 100;
                         holder.nameText.setText(holder.nameText.getText().toString() + " \uD83D\uDC8E" + price);
                     }
                 }
                 if (items.get(adapterPosition).getUser() != null) {
                     if (!TextUtils.isEmpty(items.get(adapterPosition).getUser().getName())) {
                         holder.serviceNameText.setText(items.get(adapterPosition).getUser().getName());
                     }
                 }
                // 0 pay with countdown style 2, 1 start consult, 2 consult with countdown style 1,
                // 3 rate, 4 refund. Any other status leaves all buttons hidden.
                switch (items.get(adapterPosition).getStatus()){
                    case 0:
                        holder.consultButton.setVisibility(View.VISIBLE);
                        holder.consultButton.setText("支付");
                        bindUriClick(holder.consultButton, adapterPosition);
                        bindEndCountdown(items.get(adapterPosition), 2, holder);
                        break;
                    case 1:
                        holder.consultButton.setVisibility(View.VISIBLE);
                        holder.consultButton.setText("开始咨询");
                        holder.consultButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!TextUtils.isEmpty(items.get(adapterPosition).getUri())){
                                    AppUtils.openUriWithMode(1, activity,items.get(adapterPosition).getUri());
                                }
                            }
                        });
                        break;
                    case 2:
                        holder.consultButton.setVisibility(View.VISIBLE);
                        holder.consultButton.setText("咨询");
                        holder.consultButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!TextUtils.isEmpty(items.get(adapterPosition).getUri())){
                                    AppUtils.openUriWithMode(1, activity,items.get(adapterPosition).getUri());
                                }
                            }
                        });
                        bindEndCountdown(items.get(adapterPosition), 1, holder);
                        break;
                    case 3:
                        holder.rateButton.setVisibility(View.VISIBLE);
                        holder.rateButton.setText("评价");
                        holder.rateButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(!TextUtils.isEmpty(items.get(adapterPosition).getUri())){
                                    AppUtils.openUriWithMode(1, activity,items.get(adapterPosition).getUri());
                                }
                            }
                        });
                        break;
                    case 4:
                        holder.refundButton.setVisibility(View.VISIBLE);
                        bindUriClick(holder.refundButton, adapterPosition);
                        break;
                    default:

                        break;
                }
                break;
        }

    }

    /**
     * Callers must have checked getUser() for null. Hiding the countdown here lets only statuses
     * that need one re-show it.
     */
    private void bindUserInfo(MasterAnswerViewHolder holder, int adapterPosition) {
        if(!TextUtils.isEmpty(items.get(adapterPosition).getUser().getAvatar())){
            Glide.with(activity).load(items.get(adapterPosition).getUser().getAvatar()).h().d().into(holder.avatarView);
        }
        if(!TextUtils.isEmpty(items.get(adapterPosition).getUser().getName())){
            holder.nameText.setText(items.get(adapterPosition).getUser().getName());//这里是用户名
        }

        if(!TextUtils.isEmpty(items.get(adapterPosition).getCreated_at())){
            holder.timeText.setText(items.get(adapterPosition).getCreated_at());
        }

        holder.titleText.setText("订单编号："+items.get(adapterPosition).getOrder_id());
        holder.countdownLayout.setVisibility(View.GONE);
        // The badge shows only when the contact has more than 0 unread messages.
        holder.chatButton.setVisibility(getUnreadCount(items.get(adapterPosition).getAccid()) > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Style 2 uses its own text color, and every other style shares one. Old children are removed
     * first so a recycled row never stacks countdowns.
     */
    private void bindEndCountdown(MasterMyAnswerItem itemsBean, int type, MasterAnswerAdapter.MasterAnswerViewHolder holder) {
        int textColor = activity.getResources().getColor(2131100459);
        if (type == 2) {
            textColor = activity.getResources().getColor(2131100398);
        }
        holder.countdownLayout.removeAllViews();
        CountdownView countdownView = new CountdownView(activity);
        View inflate = countdownView.getView();
        holder.countdownLayout.addView(inflate);
        countdownView.setBorderColor(activity.getResources().getColor(2131100428));
        countdownView.setBackgroundColor(activity.getResources().getColor(2131100428));
        countdownView.setTextColor(textColor);
        countdownView.setLabelColor(textColor);
        countdownView.setTextSize(AppUtils.dipToPx(activity, 14));
        countdownView.setOnFinishListener(new CountdownView.OnFinishListener() {
            @Override
            public void onFinish() {
                // When the timer ends, a refresh happens only if the host is
                // CenterAskOtherActivity. Other hosts get no refresh.
                if(activity instanceof CenterAskOtherActivity){
                    ((CenterAskOtherActivity) activity).refreshCurrentFragment();
                }
            }
        });
       long endtime = itemsBean.getEnd_time();
        countdownView.setEndTime(endtime);
        TextView label = new TextView(activity);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setTextColor(textColor);
        label.setText("后结束");
        holder.countdownLayout.addView(label);
        // An end time of 0 means no deadline, so the whole countdown row is hidden.
        if (endtime == 0) {
            holder.countdownLayout.setVisibility(View.GONE);
        } else {
            holder.countdownLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends and rebinds every row. A null list makes addAll throw.
     */
    public void addItems(List<MasterMyAnswerItem> list){
       if(items==null){
           items=new ArrayList<>();
       }
       items.addAll(list);
       notifyDataSetChanged();
    }
    /**
     * Unlike addItems, this does not notify the RecyclerView.
     */
    public void clear(){
        if(items==null){
            items=new ArrayList<>();
        }
        items.clear();
        if(recentContacts!=null){
            recentContacts.clear();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MasterAnswerViewHolder holder, int position) {
        if(items.get(position)!=null){
           hideActionButtons(holder);
           if(items.get(position).getUser()!=null){
               bindUserInfo(holder, position);
           }
            // A tap opens the chat and a long press asks to delete. Both use the position captured
            // at bind time.
            holder.itemView.setOnClickListener(v -> openChat(holder, position, v));
            //删除事件
            holder.itemView.setOnLongClickListener(v -> showDeleteDialog(position, v));
            bindItemStatus(holder, position);
        }

    }

    @Override
    public MasterAnswerAdapter.MasterAnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(2131493052,parent,false);
        return new MasterAnswerAdapter.MasterAnswerViewHolder(view);
    }

    public void setListener(MasterAnswerAdapter.OnOrderActionListener listener){
        this.listener=listener;
    }

    /**
     * Copies into the adapter's own list, then rebinds every row so the badges update.
     */
    public void setRecentContacts(List<RecentContact> recentContacts) {
        this.recentContacts.clear();
        this.recentContacts.addAll(recentContacts);
        notifyDataSetChanged();
    }
}
