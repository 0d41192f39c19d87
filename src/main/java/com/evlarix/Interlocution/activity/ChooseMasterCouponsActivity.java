/*
 * Shows the coupon items from the "coupon" intent extra as a list, under a header row that holds a
 * dontuse mark. onCreate binds the layout, reads the CouponResp and hands its item list to
 * CouponAdapter. Each row's CouponClickListener changes the selected flags on those CouponItem
 * objects and the canUseCoupon flag on the shared CouponResp in place, then redraws the list. The
 * header mark is drawn as the reverse of canUseCoupon, both at start and after every tap.
 */
package com.evlarix.Interlocution.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.entity.CouponItem;
import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.CommonUtils;

import app.binding.ChooseCouponBinding;

import java.util.ArrayList;

public class ChooseMasterCouponsActivity extends BaseActivity {
    public ChooseCouponBinding binding;
    /**
     * Shared with the adapter and its click listeners, which flip selections on its items and its
     * canUseCoupon flag in place.
     */
    public CouponResp coupon;
    public CouponAdapter couponAdapter;
    /**
     * Header mark drawn from canUseCoupon: the unchecked drawable when true, and
     * icon_choose_enable (the drawable a selected row uses) when false.
     */
    public ImageView dontUseView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content view is set, so this call comes
        // ahead of super.onCreate and setContentView.
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.choose_coupon_layout, null, false);
        // Look up the required child views; a missing one is reported by its resource name
        int missingId = R.id.close;
        ImageView close = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
        if (close != null) {
            missingId = R.id.confirm;
            Button confirm = (Button) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
            if (confirm != null) {
                missingId = R.id.listView;
                if (androidx.viewbinding.ViewBindings.findChildViewById(root, missingId) != null) {
                    FrameLayout rootLayout = (FrameLayout) root;
                    binding = new ChooseCouponBinding(rootLayout, close, confirm);
                    setContentView(rootLayout);
                    this.coupon = (CouponResp) getIntent().getSerializableExtra("coupon");
                    // Without a coupon the screen closes at once. This check must come before
                    // CouponAdapter is built, because the adapter's items field reads
                    // coupon.getItems() when it is constructed.
                    if (this.coupon == null) {
                        finish();
                        return;
                    }
                    ListView listView = (ListView) findViewById(R.id.listView);
                    View headView = getLayoutInflater().inflate(R.layout.choose_coupons_headerview, null);
                    this.dontUseView = (ImageView) headView.findViewById(R.id.dontuse);
                    this.dontUseView.setBackgroundResource(this.coupon.isCanUseCoupon() ? R.drawable.checkbox_unchecked : R.drawable.icon_choose_enable);
                    // The header takes the first ListView slot. ListView offsets the positions it
                    // passes to the adapter, so getView's position 0 is still the first coupon.
                    listView.addHeaderView(headView);
                    headView.findViewById(R.id.dontuse).setOnClickListener(new ActivityClickListener(this, 1));
                    this.couponAdapter = new CouponAdapter();
                    listView.setAdapter(this.couponAdapter);
                    binding.close.setOnClickListener(v -> finish());
                    binding.confirm.setOnClickListener(new ActivityClickDispatcher(this, 0));
                    return;
                }
            }
        }
        // Reached only when one of the lookups above returned null, because every fully bound path
        // returns; missingId holds the id that failed.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final class CouponAdapter extends BaseAdapter {
        public final ChooseMasterCouponsActivity activity = ChooseMasterCouponsActivity.this;

        public final ArrayList<CouponItem> items = ChooseMasterCouponsActivity.this.coupon.getItems();

        @Override
        public final int getCount() {
            return this.items.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        @Override
        public final View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            View view;
            // Recycled rows reuse the ViewHolder stored in their tag, so every field below is set
            // on each call and nothing is left over from the row's earlier item.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = ChooseMasterCouponsActivity.this.getLayoutInflater().inflate(R.layout.choose_coupons_item, null);
                viewHolder.num = (TextView) view.findViewById(R.id.num);
                viewHolder.detail = (TextView) view.findViewById(R.id.detail);
                viewHolder.info = (TextView) view.findViewById(R.id.info);
                viewHolder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
                viewHolder.indicator = (LinearLayout) view.findViewById(R.id.indicator);
                viewHolder.ancher = (TextView) view.findViewById(R.id.ancher);
                viewHolder.time = (TextView) view.findViewById(R.id.time);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            CouponItem item = this.items.get(position);
            // A blank scope hides the line completely.
            viewHolder.info.setVisibility(CommonUtils.isBlank(item.getScope()) ? View.GONE : View.VISIBLE);
            viewHolder.info.setText(item.getScope());
            viewHolder.detail.setText(item.getName());
            // Values are stored in hundredths. 1500 becomes 15.0, which equals its int part and
            // shows "15"; 1550 becomes 15.5 and shows "15.5".
            double value = item.getValue() / 100.0d;
            int intValue = (int) value;
            viewHolder.num.setText(intValue == value ? intValue + "" : value + "");
            viewHolder.checkBox.setBackgroundResource(item.isSelected() ? R.drawable.icon_choose_enable : R.drawable.checkbox_unchecked);
            viewHolder.time.setText(item.getCreateOn() + "~" + item.getExpireOn());
            boolean enabled = !item.isDisable();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.indicator.getLayoutParams();
            // Only the last row gets an 80 dp bottom margin. Resetting the margin to 0 in the else
            // branch matters, because a view recycled from the last row can land at another
            // position.
            if (position == this.items.size() - 1) {
                layoutParams.bottomMargin = AppUtils.dpToPx(ChooseMasterCouponsActivity.this.getApplicationContext(), 80.0f);
            } else {
                layoutParams.bottomMargin = 0;
            }
            // Enabled rows use couponbg and the #cc9e3d text color on the ancher, num and detail
            // texts; disabled rows use couponbg_grey and #999999.
            viewHolder.indicator.setBackgroundResource(enabled ? R.drawable.couponbg : R.drawable.couponbg_grey);
            viewHolder.ancher.setTextColor(enabled ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            viewHolder.num.setTextColor(enabled ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            viewHolder.detail.setTextColor(enabled ? Color.parseColor("#cc9e3d") : Color.parseColor("#999999"));
            // A disabled row keeps the checkbox space and the layout does not shift.
            viewHolder.checkBox.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
            // A new listener is made on each bind, so a recycled row acts on the item it shows now
            // and not on the one it showed first.
            viewHolder.indicator.setOnClickListener(new CouponClickListener(item));
            return view;
        }

        public final class CouponClickListener implements View.OnClickListener {
            public final CouponItem couponItem;

            public CouponClickListener(CouponItem couponItem) {
                this.couponItem = couponItem;
            }

            @Override
            public void onClick(View view) {
                CouponItem curCoupon = this.couponItem;
                // A tap on a disabled coupon changes nothing and does not redraw.
                if (!curCoupon.isDisable()) {
                    // The item with this coupon's id toggles this coupon's own flag, and every
                    // item with another id is cleared. Example: with A selected, tapping B clears
                    // A and selects B; tapping B again leaves nothing selected.
                    for (CouponItem item : ChooseMasterCouponsActivity.this.coupon.getItems()) {
                        if (curCoupon.getId() == item.getId()) {
                            curCoupon.setSelected(!curCoupon.isSelected());
                        } else {
                            item.setSelected(false);
                        }
                    }
                    // canUseCoupon follows the tapped coupon's new state, and the header mark is
                    // redrawn to the opposite, the same rule onCreate uses.
                    if (curCoupon.isSelected()) {
                        ChooseMasterCouponsActivity.this.coupon.setCanUseCoupon(true);
                        ChooseMasterCouponsActivity.this.dontUseView.setBackgroundResource(R.drawable.checkbox_unchecked);
                    } else {
                        ChooseMasterCouponsActivity.this.coupon.setCanUseCoupon(false);
                        ChooseMasterCouponsActivity.this.dontUseView.setBackgroundResource(R.drawable.icon_choose_enable);
                    }
                    // Redraws every row, so cleared checkboxes on other rows update too.
                    CouponAdapter.this.notifyDataSetChanged();
                }
            }
        }

        /**
         * Caches a row's child views in the row's tag, so findViewById runs once per inflated row.
         */
        public final class ViewHolder {
            public TextView ancher;
            public TextView detail;
            public ImageView checkBox;
            public LinearLayout indicator;
            public TextView info;
            public TextView num;
            public TextView time;
        }
    }
}
