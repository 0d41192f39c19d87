package adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evlarix.Interlocution.R;

import java.util.ArrayList;

import model.PriceResult;
import util.AppUtils;

/**
 * The wallet price grid of the recharge screen: each row shows its count and price, and its tips
 * (with show_first set, the first-recharge reward instead). A tap hands the row to the listener.
 */
public class PriceAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private ArrayList<PriceResult.PriceItem> items = new ArrayList<>();
    private int extra;
    private String source;
    private OnItemClickListener onItemClickListener;

    public PriceAdapter(Context context) {
        this.context = context;
    }

    public void setItems(ArrayList<PriceResult.PriceItem> items) {
        this.items = items;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    /** Where the recharge came from ("...recharge"), kept with the list it was loaded for. */
    public void setSource(String source) {
        this.source = source;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = View.inflate(context, R.layout.item_recharge_price, null);
        }
        PriceResult.PriceItem item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_count)).setText(String.valueOf(item.getCount()));
        ((TextView) view.findViewById(R.id.tv_price)).setText(AppUtils.formatPrice(item.getPrice()) + "元");
        TextView tips = view.findViewById(R.id.tv_tips);
        String text = extra == 1 && item.getFirstReward() > 0 ? "+" + item.getFirstReward() : item.getTips();
        tips.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tips.setText(text);
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        return view;
    }
}
