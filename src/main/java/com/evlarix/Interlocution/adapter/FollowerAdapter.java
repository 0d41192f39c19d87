/*
 * Shows a list of users with an avatar, nickname, gender icon, an era/astro line and a follow or
 * unfollow control. Rows are drawn from FollowerEntity flags, so the follow and unfollow requests
 * update is_follow and then call notifyDataSetChanged, which rebinds every row from those flags.
 * Tapping the profile area opens a homepage deep link tagged with a source string chosen from the
 * host activity. The follow controls need the host to be a CommonListActivity: they check login
 * first and send the user to NewLoginActivity with a toast when not logged in.
 */
package com.evlarix.Interlocution.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.CommonListActivity;
import com.evlarix.Interlocution.activity.NewLoginActivity;
import com.evlarix.Interlocution.activity.UserFocusActivity;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.FollowerEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FollowerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;
    /**
     * Rows in display order; setFollowers makes the caller's list this field itself, so later
     * clear and addFollowers calls change that same list.
     */
    private List<FollowerEntity> followers = new ArrayList();
    /**
     * Passed as the last argument of DeepLinkUtils.handUri when a profile is opened; the
     * constructor picks it from the host type and setSource can replace it later.
     */
    private String source = "homepageFollow";

    /**
     * Caches the row views looked up by id in item_follower so binding does not search the view
     * tree again.
     */
    class FollowerViewHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarView;
        public TextView nicknameView;
        public ImageView genderView;
        public TextView infoView;
        public Button followButton;
        public TextView unfollowView;
        public View profileArea;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            this.avatarView = (CircleImageView) itemView.findViewById(R.id.avatar);
            this.nicknameView = (TextView) itemView.findViewById(R.id.nick);
            this.genderView = (ImageView) itemView.findViewById(R.id.gender);
            this.infoView = (TextView) itemView.findViewById(R.id.info);
            this.followButton = (Button) itemView.findViewById(R.id.attention);
            this.unfollowView = (TextView) itemView.findViewById(R.id.un_attention);
            this.profileArea = itemView.findViewById(R.id.person_data);
        }
    }

    /**
     * A UserFocusActivity host gives "homepageFollow"; every other host gives "homepageFans".
     */
    public FollowerAdapter(Activity activity) {
        this.activity = activity;
        if (activity instanceof UserFocusActivity) {
            this.source = "homepageFollow";
        } else {
            this.source = "homepageFans";
        }
    }

    /**
     * Shows a toast asking the user to log in, then starts NewLoginActivity from the host.
     */
    private void requireLogin(CommonListActivity host) {
        host.showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(host, NewLoginActivity.class);
        host.startActivity(intent);
    }

    public void clear() {
        this.followers.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends a page of rows and redraws the whole list; a null list is replaced with an empty one
     * first.
     */
    public void addFollowers(List<FollowerEntity> followList) {
        if (this.followers == null) {
            this.followers = new ArrayList();
        }
        this.followers.addAll(followList);
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list by reference, so it must not be null, because getItemCount calls size
     * on it.
     */
    public void setFollowers(List<FollowerEntity> followers) {
        this.followers = followers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.followers.size();
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Binds the row for this position; position and the entity are captured by the click listeners
     * below.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint({"RecyclerView"}) final int position) {
        final FollowerViewHolder viewHolder = (FollowerViewHolder) holder;
        final FollowerEntity followerEntity = this.followers.get(position);
        Glide.with(this.activity).load(followerEntity.getAvatar()).centerCrop().into(viewHolder.avatarView);
        viewHolder.nicknameView.setText(followerEntity.getNickname());
        // An is_follow of 1 shows the unfollow view, and any other value shows the follow button.
        if (followerEntity.getIs_follow() == 1) {
            viewHolder.unfollowView.setVisibility(View.VISIBLE);
            viewHolder.followButton.setVisibility(View.GONE);
        } else {
            viewHolder.unfollowView.setVisibility(View.GONE);
            viewHolder.followButton.setVisibility(View.VISIBLE);
        }
        // A gander value of 0 shows the female icon, and any other value shows the male icon.
        viewHolder.genderView.setBackgroundResource(followerEntity.getGander() == 0 ? R.drawable.icon_female : R.drawable.icon_male);
        // Builds the info line. For example, era "A" and astro "B" give "A|B", an empty astro
        // gives "A", and an empty era with astro "B" gives "|B".
        StringBuilder infoBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(followerEntity.getEra())) {
            infoBuilder.append(followerEntity.getEra());
        }
        if (!TextUtils.isEmpty(followerEntity.getAstro_name())) {
            infoBuilder.append("|");
            infoBuilder.append(followerEntity.getAstro_name());
        }
        viewHolder.infoView.setText(infoBuilder.toString());
        // Opens the homepage deep link: the scheme comes from resources and the intent query is
        // the JSON-encoded map {uid: id}.
        viewHolder.profileArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("uid", followerEntity.getId());
                DeepLinkUtils.handUri(1, FollowerAdapter.this.activity, FollowerAdapter.this.activity.getString(R.string.deeplinkScheme) + "://homepage?intent=" + DeepLinkUtils.encodeMapToJson(params), FollowerAdapter.this.source);
            }
        });
        viewHolder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast needs the host to be a CommonListActivity; any other host throws
                // ClassCastException here.
                final CommonListActivity host = (CommonListActivity) FollowerAdapter.this.activity;
                if (!host.isLoggedIn()) {
                    FollowerAdapter.this.requireLogin(host);
                } else {
                    // Reads the id from followers at the bound position when the tap happens, runs
                    // the request on the io scheduler and delivers the result on the main thread.
                    new ServiceCreator().getService().followUser(String.valueOf(FollowerAdapter.this.followers.get(position).getId())).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                        }

                        @Override
                        public void onApiError(ApiException error) {
                            host.dismissLoadingDialog();
                            host.showToast(error.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            host.dismissLoadingDialog();
                            // A status of "0" counts as success; any other status shows the
                            // server's message instead.
                            if ("0".equals(result.get("status").getAsString())) {
                                host.showToast("关注成功");
                                viewHolder.followButton.setVisibility(View.GONE);
                                viewHolder.unfollowView.setVisibility(View.VISIBLE);
                                // Setting the flag makes the rebind triggered below keep the
                                // unfollow view visible.
                                followerEntity.setIs_follow(1);
                            } else {
                                host.showToast(result.get("message").getAsString());
                            }
                            FollowerAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        viewHolder.unfollowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommonListActivity host = (CommonListActivity) FollowerAdapter.this.activity;
                if (!host.isLoggedIn()) {
                    FollowerAdapter.this.requireLogin(host);
                } else {
                    // Unfollow works like follow, but it shows the loading dialog when the request
                    // starts, and both outcomes dismiss it.
                    new ServiceCreator().getService().deleteFollowing(String.valueOf(FollowerAdapter.this.followers.get(position).getId())).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        public void showLoading() {
                            host.showLoadingDialog();
                        }

                        @Override
                        public void onApiError(ApiException error) {
                            host.dismissLoadingDialog();
                            host.showToast(error.getErrorMsg());
                        }

                        @Override
                        public void onSuccess(JsonObject result) {
                            host.dismissLoadingDialog();
                            // A null result only closes the dialog, with no toast and no redraw.
                            if (result == null) {
                                return;
                            }
                            if ("0".equals(result.get("status").getAsString())) {
                                host.showToast("取消关注成功");
                                viewHolder.followButton.setVisibility(View.GONE);
                                viewHolder.unfollowView.setVisibility(View.VISIBLE);
                                // is_follow 0 makes the rebind below show the follow button and
                                // hide the unfollow view.
                                followerEntity.setIs_follow(0);
                            } else {
                                host.showToast(result.get("message").getAsString());
                            }
                            FollowerAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * Inflates item_follower with no parent, so the row is not attached to the RecyclerView when
     * it is created.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FollowerViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_follower, null));
    }
}
