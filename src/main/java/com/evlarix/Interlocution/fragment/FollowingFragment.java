/*
 * Shows a paged, searchable list of users, either the ones being followed or the followers, chosen
 * by a flag passed to newInstance. onActivityCreated reads the flag, builds the list with a
 * pull-to-refresh header and a search header, then asks for the first page. Refresh, load-more and
 * every change to the search text all go through loadData. loadData tags each request with a
 * generation number, so only the newest request's result reaches the shared listener. A successful
 * response appends its users to the adapter, moves page forward and rewrites the count label.
 */
package com.evlarix.Interlocution.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.Interlocution.HomePageActivity;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.entity.FollowUser;
import com.evlarix.Interlocution.utils.DensityUtils;
import com.evlarix.Interlocution.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class FollowingFragment extends Fragment implements OnRefreshListener, OnLoadMoreListener {

    IRecyclerView recyclerView;

    /**
     * Zero-based index of the next page to request. It is reset to 0 on refresh and on each search
     * change, and it only advances after a non-null response. For example, two successful loads
     * leave it at 2, and a failed load leaves it unchanged, so the next load-more asks for the
     * same page again.
     */
    private int page;
    /**
     * Rows asked for per request; it is passed to both the followings and the followers call.
     */
    private final int pageSize = 20;
    /**
     * Counts the requests sent; only the response to the latest one is applied.
     */
    private int requestGeneration;

    /**
     * The adapter and countTv are created or found in setupViews, which must run before any
     * response arrives. isFollowing is read from the arguments and picks both the endpoint and the
     * count label.
     */
    FollowingAdapter adapter;
    View headerView;
    TextView countTv;
    boolean isFollowing;


    /**
     * Shared handler for results. loadData wraps it, so it only sees the response to the latest
     * request.
     */
    ApiCallback<FollowUser> listener = new ApiCallback<FollowUser>() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onComplete(int responseCode, FollowUser response) {
            // A response can arrive after the activity is gone, and then no view is touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The spinner is stopped before the null check, so a null response still ends the
            // refresh.
            recyclerView.setRefreshing(false);
            if (response == null) {
                return;
            }
            // Users are appended, not replaced. Callers that start over clear the adapter and set
            // page to 0 before requesting.
            ArrayList<FollowUser> followUsers = response.getUsers();
            adapter.addItems(followUsers);
            page++;
            if (response != null) {
                // The label uses the server's total, not the number of rows loaded. An empty
                // keyword shows the all-followings or all-followers label, and any other keyword
                // shows the search-result label.
                if (TextUtils.isEmpty(keyword)) {
                    countTv.setText((isFollowing ? "全部追踪：(" : "全部粉丝：( ") + response.getTotal() + ")");
                } else {
                    countTv.setText("搜索结果(" + response.getTotal() + ")");
                }
            }
        }

        @Override
        public void onException(ApiException exception) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // On failure the spinner stops and the error text is shown. page and the rows already
            // loaded are left as they were.
            recyclerView.setRefreshing(false);
            Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };


    public FollowingFragment() {
        // Required empty public constructor
    }


    /**
     * The flag goes into the arguments bundle, where onActivityCreated reads it back.
     */
    public static FollowingFragment newInstance(boolean isFollowing) {
        FollowingFragment fragment = new FollowingFragment();
        Bundle args = new Bundle();
        args.putBoolean("isFollowing", isFollowing);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The header is inflated here but only attached to the list in setupViews.
        View view = inflater.inflate(R.layout.following_list_layout, null);
        headerView = inflater.inflate(R.layout.following_header_layout, null);
        recyclerView = view.findViewById(R.id.recyclerView);

        return view;
    }

    /**
     * Depends on recyclerView and headerView from onCreateView. It must finish before the first
     * loadData because the result handler writes to adapter and countTv.
     */
    private void setupViews() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80 dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getActivity(), 80));
        refreshHeaderView.setLayoutParams(params);
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);
        adapter = new FollowingAdapter();
        recyclerView.setIAdapter(adapter);
        recyclerView.addHeaderView(headerView);

        EditText editText = headerView.findViewById(R.id.edit_text);
        ImageView ivClearIcon = headerView.findViewById(R.id.iv_clear);
        countTv = headerView.findViewById(R.id.numTv);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each edit restarts from page 0 with the new keyword and an empty list. Typing
                // "a" then "ab" sends two requests, and the generation check drops the reply for
                // "a".
                keyword = s.toString();
                page = 0;
                adapter.clear();
                loadData();

                // The clear icon is visible only while there is text.
                if (s.length() == 0) {
                    ivClearIcon.setVisibility(View.GONE);
                } else {
                    ivClearIcon.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        ivClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires onTextChanged, which reloads the unfiltered list and
                // hides the icon.
                editText.setText("");
            }
        });


    }

    /**
     * Current search text; an empty string means no filter. It is sent with every request and
     * chooses the count label.
     */
    String keyword = "";

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        isFollowing = bundle.getBoolean("isFollowing");

        setupViews();
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    private void loadData() {
        // The counter is raised before sending, so this request becomes the latest. Its number is
        // captured for the checks below.
        final int generation = ++requestGeneration;
        ApiCallback<FollowUser> callback = new ApiCallback<FollowUser>() {
            @Override
            public void onPreExecute() {
                // onPreExecute is forwarded whatever the generation, and the listener does nothing
                // with it.
                listener.onPreExecute();
            }

            @Override
            public void onComplete(int responseCode, FollowUser response) {
                // If request 3 is pending when a keystroke sends request 4, request 3's reply
                // finds 3 != 4 and is dropped.
                if (generation == requestGeneration) {
                    listener.onComplete(responseCode, response);
                }
            }

            @Override
            public void onException(ApiException exception) {
                if (generation == requestGeneration) {
                    listener.onException(exception);
                }
            }
        };
        // Both calls take the same arguments, with null as the first one.
        if (isFollowing) {
            ApiClient.getFollowings(null, keyword, page, pageSize, callback);
        } else {
            ApiClient.getFollowers(null, keyword, page, pageSize, callback);
        }
    }

    @Override
    public void onRefresh() {
        // The adapter only exists once setupViews has run.
        if (adapter != null) {
            adapter.clear();
        }
        page = 0;
        loadData();
    }

    /**
     * Holds the rows in load order. Both mutators call notifyDataSetChanged, so the whole list is
     * rebound.
     */
    class FollowingAdapter extends RecyclerView.Adapter {

        ArrayList<FollowUser> items = new ArrayList<>();

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        public void addItems(ArrayList<FollowUser> datas) {
            this.items.addAll(datas);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with the parent but without attaching gives the row the parent's layout
            // params.
            return new FollowingViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.following_list_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            FollowingViewHolder viewHolder = (FollowingViewHolder) holder;

            FollowUser user = items.get(position);

            //显示用户头像
            String photo50Url = user.getAvatar();
            // The placeholder avatar is shown until Glide has loaded the URL.
            Glide.with(getActivity())
                    .load(photo50Url)
                    .placeholder(R.drawable.default_avator)
                    .into(viewHolder.avatar);

            viewHolder.nameTv.setText(user.getNickname());
            viewHolder.fansTv.setText("粉丝：" + user.getFansCount());

            // The listener is rebuilt on every bind so it captures this row's user. Tapping opens
            // HomePageActivity with the uid passed as a string extra.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), HomePageActivity.class);
                    intent.putExtra("uid", user.getUid() + "");
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Caches the row's views so binding does not search for them again.
         */
        class FollowingViewHolder extends RecyclerView.ViewHolder {

            CircleImageView avatar;
            TextView nameTv;
            TextView fansTv;
            LinearLayout container;

            public FollowingViewHolder(View itemView) {
                super(itemView);

                avatar = itemView.findViewById(R.id.avatar);
                nameTv = itemView.findViewById(R.id.nameTv);
                fansTv = itemView.findViewById(R.id.num);
                container = itemView.findViewById(R.id.itemContainer);
            }
        }


    }


}
