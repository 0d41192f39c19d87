package com.evlarix.Interlocution.mvp.PayPal.View;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.mvp.PayPal.Model.DiamondItem;

import java.util.ArrayList;

/** The older wallet's grid of diamond packages (diamonds and price); a tap is handed to the screen. */
public class DiamondAdapter extends BaseAdapter {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private ArrayList<DiamondItem> data = new ArrayList<>();
    private String source;
    private int type;
    private String diamondsTag = "";
    private int columns = 1;
    private OnItemClickListener listener;

    public DiamondAdapter(Context context) {
        this.context = context;
    }

    public void setData(ArrayList<DiamondItem> items) {
        data = items;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDiamondsTag(String diamondsTag) {
        this.diamondsTag = diamondsTag;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public DiamondItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_wallet_diamond, parent, false);
        DiamondItem item = data.get(position);
        ((TextView) view.findViewById(R.id.tv_diamond_num)).setText(String.valueOf(item.getNum()));
        ((TextView) view.findViewById(R.id.tv_diamond_price)).setText("¥" + item.getPrice());
        TextView tag = view.findViewById(R.id.tv_diamond_tag);
        tag.setVisibility(TextUtils.isEmpty(diamondsTag) ? View.GONE : View.VISIBLE);
        tag.setText(diamondsTag);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, position);
        });
        return view;
    }
}
