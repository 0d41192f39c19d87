/*
 * Shows a pageable list of the user's coupons for one status, chosen by the type argument: 0 is
 * usable, 1 is used, 2 is expired. onCreateView finds the views, then onActivityCreated builds the
 * adapter, installs a scroll listener and calls loadCoupons(0) for the first page. Later pages are
 * appended as the list nears its end. The page, loading and hasMore fields are shared by both
 * request paths and gate the paging. For usable coupons, each load stores the adapter's count in
 * notice slot 4 of MyApplication and broadcasts "com.evlarix.notice.changed". A progress image
 * spins while each request runs.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MainFrameActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.TaskCouponsActivity;
import com.evlarix.Interlocution.api.CouponResp;
import com.evlarix.Interlocution.api.parser.MyTarotCouponsParser;
import com.evlarix.Interlocution.entity.CouponItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import network.ApiErrorObserver;
import network.ApiError;
import network.ApiRequestBuilder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import org.json.JSONException;

import util.AccountHelper;
import com.evlarix.Interlocution.utils.LoadingInterpolator;
import util.StringHelper;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class CouponFragment extends Fragment {

    /**
     * onActivityCreated sets this from whether TaskCouponsActivity.referralCode is empty.
     */
    private String title = "coupon";

    /**
     * A non-static inner class, so it can read the fragment's type and activity while binding
     * rows.
     */
    class CouponAdapter extends BaseAdapter {
        ArrayList<CouponItem> items = new ArrayList<>();

        /**
         * Used for scroll-loaded pages: the new items are added after the existing ones.
         */
        public void appendItems(ArrayList<CouponItem> newitems) {
            this.items.addAll(newitems);
            notifyDataSetChanged();
        }

        /**
         * Used for the first page. It keeps the caller's list object itself, so later appends grow
         * that same list.
         */
        public void setItems(ArrayList<CouponItem> newitems) {
            this.items = newitems;
            notifyDataSetChanged();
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
        public View getView(int position, View layout, ViewGroup parent) {
            ViewHolder viewHolder;
            if (layout == null) {
                viewHolder = new ViewHolder();
                layout = getActivity().getLayoutInflater().inflate(R.layout.coupon_item, null);
                viewHolder.nameView = layout.findViewById(R.id.name);
                viewHolder.infoView = layout.findViewById(R.id.info);
                viewHolder.timeView = layout.findViewById(R.id.time);
                viewHolder.leftPartView = layout.findViewById(R.id.leftPart);
                viewHolder.contentLayout = (LinearLayout) layout.findViewById(R.id.ll_content);
                layout.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) layout.getTag();
            }
            CouponItem item = items.get(position);
            // A null entry skips binding, and the row is returned as it is.
            if (item == null) {
                return layout;
            }
            viewHolder.nameView.setText(item.getName());
            viewHolder.infoView.setText(item.getScope());
            viewHolder.infoView.setVisibility(StringHelper.isEmpty(item.getScope()) ? View.INVISIBLE : View.VISIBLE);
            // The expiry text is written only when the item has an expiry value.
            if (item.getExpireOn() != null) {
                viewHolder.timeView.setText(item.getExpireOn() + "过期");
            }
            // Usable coupons (type 0) get white text. Used and expired ones get white with alpha
            // 0x80 in ARGB, which is about half opacity.
            viewHolder.nameView.setTextColor(type == 0 ? Color.WHITE : Color.parseColor("#80ffffff"));
            viewHolder.infoView.setTextColor(type == 0 ? Color.WHITE : Color.parseColor("#80ffffff"));
            viewHolder.timeView.setTextColor(type == 0 ? Color.WHITE : Color.parseColor("#80ffffff"));

            // Each status has its own background; any other type value leaves the layout's
            // default.
            if (type == 0) {
                viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_avaiavle));
            }
            if (type == 1) {
                viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_used));
            }
            if (type == 2) {
                viewHolder.contentLayout.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.bg_coupon_useless));
            }

            // Tapping any coupon row opens the main screen.
            viewHolder.contentLayout.setOnClickListener(view -> {
                openMainActivity(view);
            });

            return layout;
        }

        private void openMainActivity(View view) {
            // Skips the launch if the fragment is detached or its activity is closing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getActivity(), MainFrameActivity.class);
            intent.putExtra("position", 0);
            // SINGLE_TOP reuses MainFrameActivity if it is already on top, and NO_USER_ACTION
            // suppresses the leaving activity's user-leave-hint callback.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    static class ViewHolder {
        LinearLayout contentLayout;
        TextView nameView;
        TextView infoView;
        TextView timeView;
        RelativeLayout leftPartView;
    }

    private CouponAdapter adapter;
    private ListView listView;
    private ImageView progressView;
    private TextView emptyView;
    /**
     * Read from the arguments in onActivityCreated: 0 maps to status "usable", 1 to "used", 2 to
     * "expired".
     */
    private int type;

    private final String couponsKey = "coupons";

    /**
     * loading blocks a second scroll request while one is in flight. hasMore turns scroll paging
     * off after an empty or short page, or after an error.
     */
    private boolean loading = false;
    private boolean hasMore = true;
    /**
     * The index of the last page loaded. loadCoupons resets it to 0, and each successful scroll
     * load increments it.
     */
    private int page;

    public CouponFragment() {

    }

    /**
     * Keeps type in the arguments Bundle, so it is still there when the fragment is recreated.
     */
    public static CouponFragment newInstance(int type) {
        CouponFragment frag = new CouponFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (StringHelper.isEmpty(TaskCouponsActivity.referralCode)) {
            title = "coupons";
        } else {
            title = title + "...coupons";
        }
        // getArguments() must be non-null here, so the fragment has to be created through
        // newInstance.
        type = getArguments().getInt("type");
        adapter = new CouponAdapter();
        // listView was found in onCreateView, which runs before this callback.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstItem, int visibleCount, int totalCount) {
                // Fires only when exactly one row remains below the visible ones. For example,
                // with 20 rows loaded, first row 12 and 7 visible, 12+7+1=20 and the next page is
                // requested.
                if (((firstItem + visibleCount) + 1 == totalCount) && !loading && hasMore) {
                    // Set before the request goes out, so further scroll callbacks during the
                    // request send no duplicates.
                    loading = true;
                    String status;
                    if (type == 1) {
                        status = "used";
                    } else if (type == 2) {
                        status = "expired";
                    } else {
                        status = "usable";
                    }
                    // Asks for the page after the last one loaded, 20 per page. The network call
                    // runs on the io scheduler and the callbacks run on the main thread.
                    new ApiRequestBuilder().getService().getCoupons(page + 1, 20, status)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ApiErrorObserver<JsonObject>() {
                                @Override
                                public void onStart() {
                                    startProgressAnimation();
                                }

                                @Override
                                public void onError(ApiError error) {
                                    stopProgressAnimation();
                                    // After an error, scroll paging stays off until a successful
                                    // loadCoupons sets hasMore again.
                                    hasMore = false;
                                    loading = false;
                                }

                                @Override
                                public void onSuccess(JsonObject result) {
                                    stopProgressAnimation();
                                    loading = false;
                                    CouponResp resp = null;
                                    try {
                                        resp = new MyTarotCouponsParser().parse(result.toString());
                                    } catch (JSONException e) {
                                        // A parse failure is rethrown unchecked from the
                                        // main-thread callback.
                                        throw new RuntimeException(e);
                                    }
                                    // A missing response has already cleared loading but leaves
                                    // hasMore as it was, so the next qualifying scroll tries the
                                    // same page again.
                                    if (resp == null || resp.getItems() == null) {
                                        return;
                                    }
                                    if (resp.getItems().isEmpty()) {
                                        hasMore = false;
                                    } else {
                                        page++;
                                        // A full page means more may follow: 20 items keeps paging
                                        // on, and 13 items turns it off.
                                        hasMore = resp.getItems().size() >= 20;
                                        adapter.appendItems(resp.getItems());
                                        if (type == 0) {
                                            // Notice slot 4 gets the total count of usable coupons
                                            // loaded so far, across all appended pages.
                                            MyApplication.getInstance().setNoticeCount(4, adapter.getCount());
                                            Intent intent = new Intent("com.evlarix.notice.changed");
                                            if (getActivity() != null) {
                                                getActivity().sendBroadcast(intent);
                                            }
                                        }
                                    }
                                }
                            });

                }
            }
        });
        // The first page is index 0, so scroll loads start at page 1.
        loadCoupons(0);
    }

    /**
     * Replaces the list with the requested page of the current status. Whatever page is passed,
     * the page field is set back to 0 on success.
     */
    public void loadCoupons(int page) {
        String status;
        if (type == 1) {
            status = "used";
        } else if (type == 2) {
            status = "expired";
        } else {
            status = "usable";
        }
            new ApiRequestBuilder().getService().getCoupons(page, 20, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiErrorObserver<JsonObject>() {
                        @Override
                        public void onStart() {
                            startProgressAnimation();
                        }

                        @Override
                        public void onError(ApiError error) {
                            // Does not touch loading, which only the scroll path sets.
                            stopProgressAnimation();;
                            hasMore = false;
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            stopProgressAnimation();
                            // Stops if the body is null or the fragment is no longer attached to a
                            // live activity.
                            if (result == null) return;
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            CouponResp resp = null;
                            try {
                                resp = new MyTarotCouponsParser().parse(result.toString());
                            } catch (JSONException e) {
                                throw new RuntimeException(e);
                            }
                            // An empty result only shows emptyView; the adapter is left as it is.
                            if (resp.getItems().isEmpty()) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                                if (adapter == null) {
                                    adapter = new CouponAdapter();
                                }
                                adapter.setItems(resp.getItems());
                                // Scrolls back to the top after the contents are replaced.
                                listView.setSelection(0);
                                if (type == 0) {
                                    if (resp.getItems().get(0) != null) {
                                        // Stores the id of the first usable coupon through
                                        // AccountHelper.
                                        AccountHelper.setLastCouponId(String.valueOf(((CouponItem) resp.getItems().get(0)).getId()));
                                    }
                                    MyApplication.getInstance().setNoticeCount(4, adapter.getCount());
                                    Intent intent = new Intent("com.evlarix.notice.changed");
                                    getActivity().sendBroadcast(intent);
                                }
                            }
                            CouponFragment.this.page = 0;
                            // Any non-empty first page turns scroll paging on, whatever its size.
                            // The scroll path, by contrast, requires a full page of 20.
                            hasMore = !resp.getItems().isEmpty();
                        }
                    });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching to the container, as a fragment's root view must
        // be.
        View view = inflater.inflate(R.layout.coupon_layout, container, false);
        listView = view.findViewById(R.id.lv);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.no);
        // A clickable empty view takes the touches made on it, so they do not reach views beneath
        // it.
        emptyView.setFocusable(true);
        emptyView.setClickable(true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page timing uses the same page name in onPause and onResume, so each end pairs
        // with its start.
        MobclickAgent.onPageEnd("couponFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("couponFragment");
    }

    protected void stopProgressAnimation() {
        // Does nothing if the view has not been created yet.
        if (progressView != null) progressView.clearAnimation();
    }

    /**
     * Clears any running animation first, so repeated starts never stack. It needs an attached
     * activity to load the animation resource.
     */
    public void startProgressAnimation() {
        if (getActivity() == null) {
            return;
        }
        if (progressView != null) {
            stopProgressAnimation();
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
            operatingAnim.setInterpolator(new LoadingInterpolator(1));
            progressView.startAnimation(operatingAnim);
        }
    }
}
