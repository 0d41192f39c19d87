/*
 * Fills a RecyclerView with questions addressed to the user, one row per item in an internal list.
 * Callers append pages with addItems or empty the list with clear, and both redraw every row.
 * onBindViewHolder copies each item's image, content, alias, price, time, star, credit and exp
 * into the row. Tapping a row builds a deep link carrying the item's post id and opens it through
 * DeepLinkUtils.
 */
package com.evlarix.Interlocution.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.AskTomeResp;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AskToMeAdapter extends RecyclerView.Adapter<AskToMeAdapter.AskToMeViewHolder> {
    private Activity activity;
    /**
     * Starts empty and changes only through addItems or clear; getItems hands out this same list,
     * so edits made through it show only after a notify call.
     */
    private List<AskTomeResp.ItemsBean.ListBean> items=new ArrayList<>();
    private String defaultText="";


    class AskToMeViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView aliasText;
        private TextView priceText;
        private TextView contentText;
        private TextView timeText;
        private TextView starText;
        private TextView creditText;
        private TextView expText;
        private ColorStateList expColors;

        public AskToMeViewHolder(View view) {
            super(view);
            ButterKnife.bind(view);
            avatarView = view.findViewById(R.id.ivPosition3);
            aliasText = view.findViewById(R.id.tvReason);
            priceText = view.findViewById(R.id.top_divider_line);
            contentText = view.findViewById(R.id.tv_ask_to_me_content);
            timeText = view.findViewById(R.id.sv_content);
            starText = view.findViewById(R.id.tvName);
            creditText=view.findViewById(R.id.text);
            expText=view.findViewById(R.id.time_layout);
            // The layout's own text colours are saved once here so that onBindViewHolder can
            // restore them after it has tinted a row red.
            expColors=expText.getTextColors();

        }
    }

    public AskToMeAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AskToMeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AskToMeViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_ask_to_me,null));


    }

    @Override
    public void onBindViewHolder(AskToMeViewHolder holder, int position) {
        // A null entry still takes a position but binds nothing, so its row keeps whatever it last
        // showed.
        if(items.get(position)!=null){
            if(items.get(position).getImage()!=null) {
                Glide.with(activity).load(items.get(position).getImage()).into(holder.avatarView);
            }
            if(items.get(position).getContent()!=null) {
                holder.contentText.setText(items.get(position).getContent());
            }
            holder.aliasText.setText("来自"+items.get(position).getAsk_alias());


            // The price is converted to double before dividing by 100, so 1250 becomes 12.5 rather
            // than the integer 12, and DeepLinkUtils.formatDecimal then turns it into text.
            String str =DeepLinkUtils.formatDecimal((double) items.get(position).getPrice()/100);
            holder.priceText.setText("赚\uD83D\uDC8E"+str);
            holder.timeText.setText(items.get(position).getCreated_at_hm()+"解答");
            holder.starText.setText(items.get(position).getStar()+"");
            // A null or empty credit or exp shows as 0; any other value is shown as given.
            holder.creditText.setText(TextUtils.isEmpty(items.get(position).getCredit())?"0":items.get(position).getCredit()+"");
            holder.expText.setText(TextUtils.isEmpty(items.get(position).getExp())?"0":items.get(position).getExp()+"");
            // Credit text containing a minus sign tints the exp view red; the else branch restores
            // the saved colours, because a recycled holder would otherwise stay red from an
            // earlier row.
            if(!TextUtils.isEmpty(items.get(position).getCredit())&&items.get(position).getCredit().contains("-")){
                holder.expText.setTextColor(activity.getResources().getColor(R.color.red));
            }else{
                holder.expText.setTextColor(holder.expColors);
            }
            // The listener reads the item again when tapped and puts its post_id into a map;
            // DeepLinkUtils.encodeParams turns the map into the intent value of a questiondetail
            // URI built on the app_scheme string.
            holder.itemView.setOnClickListener(v->{
                HashMap<String, Object> params = new HashMap<>();
                params.put("post_id", items.get(position).getPost_id());
                String jsonparams = DeepLinkUtils.encodeParams(params);
                DeepLinkUtils.openUri(activity,activity.getString(R.string.app_scheme)+"://questiondetail?intent=" + jsonparams);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends after the current items and redraws every row; a null list makes addAll throw.
     */
    public void addItems(List<AskTomeResp.ItemsBean.ListBean> list){
       if(items==null){
           items=new ArrayList<>();
       }
       items.addAll(list);
       notifyDataSetChanged();
    }


    public List<AskTomeResp.ItemsBean.ListBean> getItems() {
        return items;
    }
    public void  clear(){
        items.clear();
        notifyDataSetChanged();
    }
}
