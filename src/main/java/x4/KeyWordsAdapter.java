package x4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.KeyWordsEntity;

import java.util.ArrayList;
import java.util.List;

/** The rating keywords as chips; a tap hands the keyword and its row to the listener, which marks it. */
public class KeyWordsAdapter extends RecyclerView.Adapter<KeyWordsAdapter.ViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(KeyWordsEntity entity, ViewHolder holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemLayout;
        public final TextView keywordText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ae_keyword_item);
            keywordText = itemView.findViewById(R.id.ae_keyword_text);
        }
    }

    private final Context context;
    private final List<KeyWordsEntity> items = new ArrayList<>();
    private OnItemClickListener listener;

    public KeyWordsAdapter(List<KeyWordsEntity> items, Context context) {
        this.context = context;
        if (items != null) this.items.addAll(items);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<KeyWordsEntity> list) {
        List<KeyWordsEntity> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_keyword_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        KeyWordsEntity item = items.get(position);
        holder.keywordText.setText(item.getKeyword());
        holder.itemLayout.setBackground(ContextCompat.getDrawable(context, item.isChecked() ? R.drawable.icon_evaluate_item_on : R.drawable.icon_evaluate_item));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(item, holder);
        });
    }
}
