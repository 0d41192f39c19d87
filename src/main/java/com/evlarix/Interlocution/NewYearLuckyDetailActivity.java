/*
 * Shows a new-year fortune for the signed-in user and lets it be shared as an image. onCreate
 * binds views, wires the back and share buttons and the vertical time list, then calls loadDetail.
 * loadDetail asks CallbackRegistry for the user and uses their name and birthday to fetch a
 * NewYearLuckyDetail. bindDetail fills the avatar and texts and a TimeAdapter list of lucky times.
 * The fetched detail is kept in luckyDetail so shareImage can render and send it.
 */
package com.evlarix.Interlocution;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.api.NewYearLuckyDetail;
import com.evlarix.Interlocution.entity.LuckyTime;
import com.evlarix.Interlocution.entity.SignedInUser;
import com.evlarix.Interlocution.manager.CallbackRegistry;
import com.evlarix.Interlocution.utils.ShareImageSaver;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

public class NewYearLuckyDetailActivity extends BaseActivity {
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.keyword)
    TextView keyword;
    @BindView(R.id.keywords)
    TextView keywords;
    @BindView(R.id.jiyu)
    TextView jiyu;
    @BindView(R.id.words)
    TextView words;
    @BindView(R.id.list_time)
    RecyclerView listTime;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_share)
    ImageView ivShare;

    /**
     * Null until the fetch succeeds, which makes sharing a no-op until then.
     */
    private NewYearLuckyDetail luckyDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newyearluckydetail_layout);
        ButterKnife.bind(this);
        initViews();
        loadDetail();
    }

    private void initViews() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        listTime.setLayoutManager(manager);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                shareImage();
            }
        });
    }

    private void shareImage() {
        if (luckyDetail == null)
            return;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // ShareImageSaver writes an image of the detail and returns its path. The path is wrapped
        // as a file Uri for the send intent.
        String path = ShareImageSaver.saveShareImage(this, luckyDetail);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }

    private void loadDetail() {
        // Progress is shown in onStart and hidden on every exit: a null user or finishing screen,
        // handleResult, onException and onError. That is why onPreExecute below is empty.
        CallbackRegistry.getInstance().request(new CallbackRegistry.CardDrawCallback() {
            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onSuccess(SignedInUser userInfo) {
                // Checks finishing as well as a null user, so no network call starts after the
                // screen is closing.
                if (isFinishing() || userInfo == null) {
                    hideProgress();
                    return;
                }
                ApiClient.getLuckyDetail(userInfo.getName(), userInfo.getBirthday(), new ApiCallback() {
                    @Override
                    public void onComplete(int taskId, Object result) {
                        handleResult(taskId, (NewYearLuckyDetail) result);
                    }

                    public void handleResult(int taskId, NewYearLuckyDetail result) {
                        hideProgress();
                        // Progress is hidden before this check, so the dialog never stays up, even
                        // when the result is dropped.
                        if (isFinishing() || result == null)
                            return;
                        luckyDetail = result;
                        bindDetail(result);
                    }

                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onException(ApiException ex) {
                        hideProgress();
                    }
                });
            }

            @Override
            public void onError(ApiException ex) {
                hideProgress();
            }
        });
    }

    private void bindDetail(NewYearLuckyDetail item) {
        if (item == null)
            return;
        Glide.with(this).load(item.getAvatar()).dontAnimate().into(avatar);
        name.setText(item.getName());
        keyword.setText(item.getKeyword());
        keywords.setText(item.getKeywords());
        jiyu.setText(item.getJiyu());
        words.setText(item.getWords());

        // A new adapter is built on each bind, replacing the whole list. item.getTimes() must not
        // be null, because getItemCount calls size() on it.
        TimeAdapter adapter = new TimeAdapter(item.getTimes());
        listTime.setAdapter(adapter);
    }

    /**
     * The three text views are filled by createItemHolder after construction, not by this
     * constructor.
     */
    class TimeViewHolder extends RecyclerView.ViewHolder {
        TextView orderText, timeText, descText;

        TimeViewHolder(View v) {
            super(v);
        }
    }

    class TimeAdapter extends RecyclerView.Adapter<TimeViewHolder> {
        private ArrayList<LuckyTime> items = new ArrayList<>();

        TimeAdapter(ArrayList<LuckyTime> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public TimeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(TimeViewHolder viewholder, int i) {
            bindItem(viewholder, i);
        }

        public TimeViewHolder createItemHolder(ViewGroup parent, int viewType) {
            // The row views are looked up once here and kept in the holder, so bindItem only sets
            // text.
            View view = View.inflate(NewYearLuckyDetailActivity.this, R.layout.item_newyear_time, null);
            TimeViewHolder viewHolder = new TimeViewHolder(view);
            viewHolder.orderText = (TextView) view.findViewById(R.id.tv_order);
            viewHolder.timeText = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.descText = (TextView) view.findViewById(R.id.tv_desc);
            return viewHolder;
        }

        public void bindItem(TimeViewHolder viewholder, int position) {
            LuckyTime item = items.get(position);
            // Numbers are 1-based, so position 0 shows "1".
            viewholder.orderText.setText((position + 1) + "");
            viewholder.timeText.setText(item.getTime());
            viewholder.descText.setText(item.getDesc());
        }
    }
}
