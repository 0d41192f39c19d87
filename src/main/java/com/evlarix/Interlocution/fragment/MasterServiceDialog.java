/*
 * Shows a bottom sheet listing service items with prices, where the user picks one and goes on to
 * an order screen. The list lives in the static serviceItems, which newInstance fills and which
 * closing or buying clears, so a new sheet starts from the items its newInstance was given.
 * Binding a checked row records it as selectedItem. The buy button proceeds only when that item is
 * still checked, and it starts the order activity for a result with src, the item, and the profile
 * and orderId when present.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.entity.MasterInfo;
import com.evlarix.Interlocution.entity.ProfileEntity;

import java.util.ArrayList;

public class MasterServiceDialog extends BottomDialog {
    public String orderId;
    public String src;
    /**
     * Shared by all instances; each newInstance call replaces its contents, and it is emptied when
     * a sheet closes through its close icon or through a purchase.
     */
    public static final ArrayList serviceItems = new ArrayList();
    /**
     * Stays null until a checked row is bound, after which it holds the last checked row that was
     * bound.
     */
    public MasterInfo.ServiceItem selectedItem;

    /** The sheet of these services of the diviner, as the older detail screen opens it: src, the items, the diviner's nickname and avatar. */
    public static MasterServiceDialog newInstance(String src, java.util.List<MasterInfo.ServiceItem> items, com.evlarix.Interlocution.entity.UserInfo user) {
        serviceItems.clear();
        serviceItems.addAll(items);
        Bundle bundle = new Bundle();
        bundle.putString("src", src);
        if (user != null) {
            ProfileEntity profile = new ProfileEntity();
            profile.setNickName(user.getNickname());
            profile.setAvatar(user.getAvatar());
            bundle.putSerializable("profile", profile);
        }
        // A copy of the arguments, with src and profile included, is nested under the key bundle,
        // which is where initView reads them.
        bundle.putBundle("bundle", new Bundle(bundle));
        MasterServiceDialog dialog = new MasterServiceDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    public void showDialog(androidx.fragment.app.FragmentManager manager) {
        show(manager);
    }
    public Button buyButton;
    public ProfileEntity profile;

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_master_service;
    }

    public RecyclerView serviceList;
    public ImageView closeView;

    @Override
    public final void initView(View view) {
        // orderId stays null unless the nested bundle was built with one.
        Bundle bundle = getArguments().getBundle("bundle");
        profile = (ProfileEntity) bundle.getSerializable("profile");
        src = bundle.getString("src");
        orderId = bundle.getString("orderId");

        RelativeLayout relativeLayout = view.findViewById(R.id.ll_forum_dialog_permis_title);
        closeView = view.findViewById(R.id.iv_close);
        serviceList = view.findViewById(R.id.ircv_service);
        buyButton = view.findViewById(R.id.btn_buy);
        // Branch 2 of HomeFragmentClickListener (a mixed dispatcher that can't compile), in place.
        closeView.setOnClickListener(v -> {
            // Clearing the static list before dismissing keeps these items out of the next sheet.
            MasterServiceDialog.serviceItems.clear();
            dismiss();
        });
        // The MasterServiceDialog branch of HomeClickListener.kt (a mixed dispatcher that can't
        // compile), in place; the order screen is named by class name as it isn't in the build.
        buyButton.setOnClickListener(v -> {
            // A null selection, or one that is no longer checked, only shows a toast and keeps the
            // sheet open.
            if (selectedItem == null || !selectedItem.isChecked()) {
                Toast.makeText(getContext(), "请选择服务项目", Toast.LENGTH_SHORT).show();
            } else {
                // The order screen is started by class name with request code 1, and the extra r
                // carries src.
                Intent intent = new Intent().setClassName(requireContext(),
                        "com.evlarix.Interlocution.activity.MasterOrderActivity");
                intent.putExtra("r", src);
                intent.putExtra("serviceItem", selectedItem);
                if (profile != null) {
                    intent.putExtra("profileEntity", profile);
                }
                if (orderId != null) {
                    intent.putExtra("orderId", orderId);
                }
                startActivityForResult(intent, 1);
                MasterServiceDialog.serviceItems.clear();
                dismiss();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        serviceList.setLayoutManager(layoutManager);
        ServiceAdapter adapter = new ServiceAdapter();
        serviceList.setAdapter(adapter);
        RecyclerView rv = serviceList;
        ArrayList svs = serviceItems;
        // selectIndex ends at the last checked item, or stays 0 when no item is checked or the
        // list is empty.
        int selectIndex = 0;
        if (svs != null) {
            for (int i2 = 0; i2 < svs.size(); i2++) {
                if (((MasterInfo.ServiceItem)svs.get(i2)).isChecked()) {
                    selectIndex = i2;
                }
            }
        }

        // These are the positions of the first and last child views currently laid out; a
        // selection outside that range is scrolled to by position.
        int firstItem = rv.getChildLayoutPosition(rv.getChildAt(0));
        int lastItem = rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount() - 1));
        if (selectIndex < firstItem) {
            rv.smoothScrollToPosition(selectIndex);
        } else if (selectIndex <= lastItem) {
            // A visible selection is scrolled by the top offset of its child view. For example,
            // with first position 2 and selection 4, the list scrolls by the top of the third
            // child, which brings that row to the top.
            int top = selectIndex - firstItem;
            if (top >= 0 && top < rv.getChildCount()) {
                View child = rv.getChildAt(top);
                int y = child.getTop();
                rv.smoothScrollBy(0, y);
            }
        } else {
            rv.smoothScrollToPosition(selectIndex);
        }
    }

    public final class ServiceAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.item_master_service_layout, null);
            ServiceViewHolder holder = new ServiceViewHolder(view);
            // The holder's views are filled in here, not in its constructor, so a
            // ServiceViewHolder relies on this adapter to set them.
            holder.nameView = view.findViewById(R.id.tv_name);
            holder.priceView = view.findViewById(R.id.tv_price);
            holder.checkView = view.findViewById(R.id.cb_service);
            return holder;
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ServiceViewHolder h = (ServiceViewHolder) holder;
            ArrayList items = serviceItems;
            if (!TextUtils.isEmpty(((MasterInfo.ServiceItem)items.get(position)).getName())) {
                h.nameView.setText(((MasterInfo.ServiceItem)items.get(position)).getName());
            }
            // The price is stored in hundredths, so 1500 is shown as 15.0 followed by the unit
            // suffix.
            float mm = ((MasterInfo.ServiceItem)items.get(position)).getPrice() / 100.0f;
            h.priceView.setText(mm + "\uD83D\uDC8E/次");
            if (((MasterInfo.ServiceItem)items.get(position)).isChecked()) {
                h.checkView.setImageResource(R.drawable.icon_choose_enable);
                // Binding a checked row makes it the selection that the buy button checks.
                selectedItem = (MasterInfo.ServiceItem)items.get(position);

            } else {
                h.checkView.setImageResource(R.drawable.checkbox_unchecked);
            }
            h.itemView.setOnClickListener(new MasterServiceItemClickListener(this, position));
        }

        @Override
        public final int getItemCount() {
            return serviceItems.size();
        }
    }

    public final class ServiceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;
        public ImageView checkView;

        public ServiceViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
