/*
 * Shows a bottom sheet listing seven fixed options, with the one saved under the key magic in the
 * magicVoice preferences shown as checked. initView rebuilds the list through selectMagic, wires
 * the close icon, and attaches a vertical RecyclerView whose adapter draws each entry's name and
 * checked state from the shared items list. Row clicks are wired only while itemClickListener is
 * set.
 */
package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveMagicVoieDialog extends BottomDialog {

    /**
     * Declares no methods; whether a value is set decides only whether rows get click listeners.
     */
    public interface ItemClickListener {

    }

    /**
     * Each entry maps name to its label and type to checked or unchecked; selectMagic rebuilds the
     * whole list.
     */
    public final ArrayList<Map<String, String>> items = new ArrayList<>();

    public ItemClickListener itemClickListener;

    public MagicVoiceAdapter adapter;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_live_magic_voice;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public final void initView(View view) {
        final SharedPreferences sp = UserPrefs.getSharedPrefs("magicVoice");
        // With nothing saved, index 0 (the first entry) is checked.
        int magicID = sp.getInt("magic", 0);
        selectMagic(magicID);
        ImageView closeView = view.findViewById(R.id.iv_close);
        RecyclerView rv = view.findViewById(R.id.irv);
        closeView.setOnClickListener(v -> dismiss());
        // Falls back to getContext when the dialog has no activity.
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // The adapter is kept across repeated initView calls, and notifyDataSetChanged redraws it
        // from the freshly rebuilt items.
        if (this.adapter == null) {
            adapter = new MagicVoiceAdapter();
        }
        rv.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    public final class MagicVoiceAdapter extends RecyclerView.Adapter {
        /** The dialog this list belongs to. */
        public final LiveMagicVoieDialog dialog = LiveMagicVoieDialog.this;

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            MagicVoiceViewHolder holder = null;
            // A holder is built only while the dialog has an activity, and the row is inflated
            // with no parent.
            if (getActivity() != null) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.magic_voice_item, null);
                holder = new MagicVoiceViewHolder(view);
            }
            return holder;
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
            MagicVoiceViewHolder h = (MagicVoiceViewHolder) holder;
            // For positions past the end of the list, or for null entries, the row is left as it
            // was bound before.
            if (items.size() <= position) {
                return;
            }
            if (items.get(position) == null) {
                return;
            }
            // An empty name or type leaves the row's earlier text or image in place.
            if (!TextUtils.isEmpty(items.get(position).get("name"))) {
                h.nameView.setText(items.get(position).get("name"));
            }
            if (!TextUtils.isEmpty(items.get(position).get("type"))) {
                String type = items.get(position).get("type");
                if (type.equals("checked")) {
                    h.checkView.setImageResource(R.drawable.checkbox_checked);
                } else {
                    h.checkView.setImageResource(R.drawable.checkbox_live_voice_unchecked);
                }
            }
            if (itemClickListener != null) {
                // The fully qualified name selects the package-level class rather than the nested
                // interface of the same name; it receives the adapter, the row position and 0.
                h.itemView.setOnClickListener(new com.evlarix.Interlocution.fragment.ItemClickListener(this, position, 0));
            }
        }
    }

    public static final class MagicVoiceViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;
        public final ImageView checkView;

        public MagicVoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_hint);
            checkView = itemView.findViewById(R.id.cb_magic);
        }
    }

    /**
     * Resets items to the seven entries, all unchecked, then checks the entry at openMagic when it
     * lies in 0 to 6. For example, 3 checks the fourth entry, while -1 or 7 leave every entry
     * unchecked.
     */
    public final void selectMagic(int openMagic) {
        items.clear();
        Map<String, String> item1 = new HashMap<>();
        item1.put("name", "不使用");
        item1.put("type", "unchecked");
        items.add(item1);
        Map<String, String> item2 = new HashMap<>();
        item2.put("name", "老男孩");
        item2.put("type", "unchecked");
        items.add(item2);
        Map<String, String> item3 = new HashMap<>();
        item3.put("name", "小男孩");
        item3.put("type", "unchecked");
        items.add(item3);
        Map<String, String> item4 = new HashMap<>();
        item4.put("name", "小女孩");
        item4.put("type", "unchecked");
        items.add(item4);
        Map<String, String> item5 = new HashMap<>();
        item5.put("name", "猪八戒");
        item5.put("type", "unchecked");
        items.add(item5);
        Map<String, String> item6 = new HashMap<>();
        item6.put("name", "空灵");
        item6.put("type", "unchecked");
        items.add(item6);
        Map<String, String> item7 = new HashMap<>();
        item7.put("name", "绿巨人");
        item7.put("type", "unchecked");
        items.add(item7);

        if (openMagic >= 0 && openMagic < this.items.size()) {
            this.items.get(openMagic).put("type", "checked");
        }
    }
}
