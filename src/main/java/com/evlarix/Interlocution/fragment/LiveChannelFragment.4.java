package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveChatActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ItemListResponse;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.imageselect.ImageLoaderManager;
import com.evlarix.Interlocution.utils.lianmai.LianMaiController;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveChannelFragment extends BaseFragment {
    private AnimationDrawable loadingAnimation;
    private Button followButton;
    private LiveViewerAdapter viewerAdapter;
    private LiveMsgAdapter msgAdapter;
    private Dialog loadingDialog;
    private boolean backgroundOn;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    @BindView(R.id.tv_top_tip)
    TextView tvTopTip;
    @BindView(R.id.iv_hang_up)
    ImageView ivHangUp;
    @BindView(R.id.iv_chat)
    ImageView ivChat;
    @BindView(R.id.civ_chat_head)
    CircleImageView civChatHead;
    @BindView(R.id.left_layout)
    LinearLayout leftLayout;
    @BindView(R.id.lming)
    LinearLayout lming;
    LiveUserResp anchorInfo;
    ImageView actionView;
    @BindView(R.id.tv_t_status)
    TextView tvStatus;
    @BindView(R.id.star_layout)
    LinearLayout starLayout;
    @BindView(R.id.tv_star_name)
    TextView tvStarName;
    @BindView(R.id.iv_level_bar)
    ImageView ivGradeStar;
    @BindView(R.id.ll_lm_tip)
    LinearLayout llLmTip;
    @BindView(R.id.tv_lm_status)
    TextView tvlmStatus;
    @BindView(R.id.tv_lookme_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_lian_mai)
    TextView tvLianMai;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    private LivePreEntity livePreEntity;
    private Activity activity = null;
    private int lianMaiUid = 0;
    private ArrayList<Integer> allowedRegions = new ArrayList<>();
    private boolean isBanned = false;
    int price;
    private String avatarUrl;
    private String pendingText;
    private boolean canReceiveMsg = true;
    private boolean isMuted = false;
    private int hotValue;
    private Timer timer;
    private int luckBagState = 0;
    private LiveBeautyDialog beautyDialog;
    private int region = 2;
    private boolean isHost;
    private Timer countdownTimer;
    private int elapsedSeconds;
    private Timer balanceTimer;
    private int currentUid;
    @BindView(R.id.iv_bag)
    ImageView ivBag;
    private ArrayList<ItemListResponse.Item> giftList = new ArrayList<>();
    @BindView(R.id.ll_queue)
    LinearLayout llQueue;
    private Dialog confirmDialog;
    Dialog qualityDialog;
    private int guestCount = 0;


    private TextView closeButton;
    LiveUserResp anchorInfo2;
    private TextView lianMaiStatusView;
    private TextView remoteQualityText;
    private TextView tvNickname;
    private TextView routingText;
    private TextView remoteQualityTextSecondary;
    private TextView tvTimeLeft;
    private TextView routingTextSecondary;
    private TextView localAudioStateText;
    private TextView netStateText;
    private CircleImageView avatarView2;


    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();
    private LiveMagicVoieDialog magicVoiceDialog;
    private LianMaiController agoraEngine;
    private LiveBackgroundHolder apiClient;
    private final int maxTags;


    private void requestCameraPermission() {
        // The explanation toast appears only when the permission is not yet held. The request is
        // issued either way, so a granted permission goes straight to onGranted.
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.CAMERA")) {
            DeepLinkUtils.showTopToast("相机权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission("android.permission.CAMERA")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            requestCameraPermission2();
                        } else {
                            showToast("没有拍照权限，再好的颜也拍不出来");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never is true when the user has blocked further prompts, so the app
                        // settings page is opened instead.
                        if (never) {
                            showToast("请手动授予相机权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("相机权限授予失败");
                        }
                    }
                });
    }

    /**
     * A null message is never treated as the user's own. Otherwise the message uid is compared
     * with the logged-in account's uid.
     */
    private boolean isOwnMessage(LiveMsgEntity liveMsgEntity) {
        if (liveMsgEntity == null) {
            return false;
        }
        return liveMsgEntity.getUid() == MyApplication.getInstance().getAccountInfo().getUid();
    }

    /**
     * Flips the flag before calling the engine and flips it back when the call returns a negative
     * value, so isMuted always matches the engine's last accepted mute state. The icon is redrawn
     * only after a successful call.
     */
    private void toggleMute(View view) {
        isMuted = !isMuted;

        int requestResult = agoraEngine.muteLocalAudio(isMuted);
        if (requestResult < 0) {
            agoraEngine.showToast("切换是否静音失败");
            isMuted = !isMuted;
        } else {
            updateDisAudioIcon();
        }
    }


    private void notifyViewerChanged(View view) {
        if (viewerAdapter != null && anchorInfo2 != null) {
            viewerAdapter.updateViewer(anchorInfo2.getUid(), true);
        }
    }


    @SuppressLint("StringFormatMatches")
    private void resetLianMaiButton() {
        // Puts the lian mai button back into its idle, callable state, filling in the short chat
        // price and duration from anchorInfo.
        tvLianMai.setEnabled(true);
        llLmTip.setVisibility(View.VISIBLE);
        tvlmStatus.setVisibility(View.GONE);
        tvLianMai.setText(activity.getString(R.string.call_star));
        tvLianMai.setBackgroundResource(R.drawable.yuansupernatantbutton_nor);
        tvIntroduce.setText(String.format(activity.getString(R.string.real_now_play)
                , anchorInfo.getChatShortPrice()));
        tvTime.setText(String.format(activity.getString(R.string.pres_avg), anchorInfo.getChatShortMin()));
    }

    private void requestRecordAudioPermission() {
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.RECORD_AUDIO")) {
            DeepLinkUtils.showTopToast("录音权限使用说明：用于语音聊天互动");
        }
        XXPermissions.with(this)
                .permission("android.permission.RECORD_AUDIO")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Chat type 0 grabs the mic directly. Other types first show the
                            // greeting dialog with both avatars and the join price.
                            if (anchorInfo.getChatType() == 0) {
                                onGrabMic();
                            } else {
                                showGreetDialog(anchorInfo2.getAvatar(), anchorInfo.getAvatar(), price);
                            }
                        } else {
                            showToast("没有麦克风，再好的戏也出不来");

                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予录音权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("录音权限授予失败");
                        }
                    }
                });
    }

    /**
     * 判断RecyclerView是否滑动到底部
     */
    private boolean isListAtBottom(RecyclerView recyclerView) {
        // canScrollVertically(1) is false once the list cannot move further down, which means the
        // last item is fully in view.
        return !recyclerView.canScrollVertically(1);
    }

    /**
     * Dismisses only a dialog that exists and is currently showing.
     */
    private void dismissLoadingDialog(View view) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 更新通话状态
     *
     * @param status 0 等待中，其他为通话中
     */
    private void updateCallStatus(int index, int status) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        leftLayout.setVisibility(View.VISIBLE);
        // 更新头像
        ((RequestBuilder) Glide.with(activity).load(avatarUrl).j(R.drawable.moren)).into(civChatHead);


        //更新结束按钮状态
        ivHangUp.setVisibility(View.GONE);

        // Status 0 shows the waiting text; any other status shows elapsedSeconds formatted as a
        // duration.
        tvStatus.setText(status == 0 ? activity.getString(R.string.call_waiting) : DeepLinkUtils.formatDuration(elapsedSeconds));


        // 更新聊天按钮动画
        ivChat.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
        ivChat.setImageResource(R.drawable.animation_green_signal);
        if (status == 0) {
            tvTopTip.setVisibility(View.INVISIBLE);

        } else {
            // The cast relies on animation_green_signal, set just above, being an
            // AnimationDrawable. Starting it only when it is not running avoids restarting the
            // animation on every status refresh.
            loadingAnimation = (AnimationDrawable) ivChat.getDrawable();
            if (!loadingAnimation.isRunning()) {
                loadingAnimation.start();
            }
        }
        ivHangUp.setOnClickListener(view -> onTipClick(view));

        // index is passed through unchanged to the lian mai status update.
        updateLinkMicStatus(index, status);
    }

    private void requestStoragePermission() {
        if (!XXPermissions.isGranted(getHostContext(), "android.permission.READ_MEDIA_IMAGES")) {
            DeepLinkUtils.showTopToast("存储权限使用说明：用于发送图片");
        }
        XXPermissions.with(this)
                .permission("android.permission.READ_MEDIA_IMAGES")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            openAlbum();
                        } else {
                            showToast("没有存储权限，无法发送图片");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            showToast("请手动授予存储权限");
                            XXPermissions.startPermissionActivity(LiveChannelFragment.this, permissions);
                        } else {
                            showToast("存储权限授予失败");
                        }
                    }
                });
    }

    /**
     * 重试连接频道
     */
    private void retryJoin() {
        requestLiveJoin();
    }

    /**
     * 切换是否外放
     */
    private void toggleSpeaker(View view) {
        // canReceiveMsg holds the speakerphone state here. It uses the same flip-then-revert
        // pattern as toggleMute: a negative result restores the previous value, and only success
        // updates the icon.
        canReceiveMsg = !canReceiveMsg;
        int requestResult = agoraEngine.setSpeakerphoneEnabled(canReceiveMsg);
        if (requestResult < 0) {
            canReceiveMsg = !canReceiveMsg;
            agoraEngine.showToast("切换是否外放失败");
        } else {
            updateOutAudioIcon();
        }
    }

    private void onDismissTipClick(View view) {
        showImageSourceDialog(false);
    }

    /**
     * Chooses between the "ordered" and "can order" states for the current anchor. queueIndex 1
     * maps to "二", 2 maps to "三", and any other index leaves dayCount empty.
     */
    private void updateOrderButtons(TextView infoText, TextView actionButton, TextView detailText, RelativeLayout orderedButton) {
        boolean inGiftList = isInGiftList(anchorInfo.getUid());
        int queueIndex = indexOfQueueUid(anchorInfo.getUid());
        actionButton.setVisibility(inGiftList ? View.GONE : View.VISIBLE);
        orderedButton.setVisibility(inGiftList ? View.VISIBLE : View.GONE);

        String dayCount = "";
        if (inGiftList) {
            if (queueIndex == 1) {
                dayCount = "二";
            } else if (queueIndex == 2) {
                dayCount = "三";
            }
            infoText.setText(String.format(activity.getString(R.string.you_are_ordered), dayCount));
            detailText.setText(String.format(activity.getString(R.string.day_explain), dayCount));
        } else {
            // Handles only giftList sizes 0 to 3; at 3 the order button is greyed out and
            // disabled. Any other size matches no branch, so the action button keeps whatever text
            // and state it already had.
            if (giftList.size() == 0) {
                infoText.setText(activity.getString(R.string.ordering_tip));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);
            } else if (giftList.size() == 1) {
                dayCount = "二";
                infoText.setText(String.format(activity.getString(R.string.near_order), dayCount));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);

            } else if (giftList.size() == 2) {
                dayCount = "三";
                infoText.setText(String.format(activity.getString(R.string.near_order), dayCount));
                actionButton.setText(activity.getString(R.string.ordered));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_pressed);
                actionButton.setEnabled(true);

            } else if (giftList.size() == 3) {
                infoText.setText(activity.getString(R.string.now_to_three));
                actionButton.setText(activity.getString(R.string.order_full));
                actionButton.setBackgroundResource(R.drawable.labelsure_btn_gray);
                actionButton.setEnabled(false);

            }
        }
    }


    /**
     * Rebuilds the queue row from scratch. A non-empty list gives 2 slots and an empty list gives
     * 3 placeholder slots. Slot i shows data[i + 1], so the first entry is never drawn here. For
     * example, a list of 3 fills both slots with data[1] and data[2], and a list of 2 leaves slot
     * 1 as a placeholder.
     */
    private void refreshQueueViews(ArrayList<ItemListResponse.Item> data) {
        llQueue.removeAllViews();
        int size = data.size() > 0 ? 2 : 3;
        for (int i = 0; i < size; i++) {
            View itemBaseView = View.inflate(activity, R.layout.item_queue, null);
            CircleImageView itemImage = itemBaseView.findViewById(R.id.item_image);
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(DeepLinkUtils.dipToPx(activity, 35), DeepLinkUtils.dipToPx(activity, 35));
            if (data.size() > 0) {
                if (i + 1 < data.size()) {
                    ItemListResponse.Item item = data.get(i + 1);
                    ((RequestBuilder) Glide.with(activity).load(item.getContent()).j(R.drawable.moren)).into(itemImage);
                }
                if (i == 1) {
                    itemParams.setMarginStart(DeepLinkUtils.dipToPx(activity, 15));
                }
            } else {
                if (i == 1) {
                    itemParams.setMarginStart(DeepLinkUtils.dipToPx(activity, 15));
                    itemParams.setMarginEnd(DeepLinkUtils.dipToPx(activity, 15));
                }
            }
            itemImage.setLayoutParams(itemParams);
            itemBaseView.setOnClickListener(v -> onQueueItemClick(v));
            llQueue.addView(itemBaseView);
        }
    }

    private void requestLiveJoin() {
        if (livePreEntity == null) {
            return;
        }
        new ServiceCreator().getApi().joinLiveChannel(livePreEntity.getChannel())
                .q(a.b())
                .j(b_2.b())
                .c(new BaseObserver<JsonObject>() {
                    private void onLuckBagClick(View view) {
                        showLuckBag();
                    }

                    @Override
                    public void showLoading() {

                    }

                    @Override
                    public void onApiError(ApiException e) {
                        // The response can arrive after the activity has started finishing, so UI
                        // work is skipped in that case. The same guard appears in onSuccess.
                        if (activity == null || activity.isFinishing()) {

                            return;
                        }
                        // 加入直播间失败
                        agoraEngine.showToast("加入失败");
                        // On a failed join the status text is cleared before leaving the channel.
                        if (apiClient != null) {
                            apiClient.setStatusText("");

                        }

                        leaveChannel();
                    }

                    @Override
                    public void onSuccess(JsonObject data) {
                        if (activity == null || activity.isFinishing()) {

                            return;
                        }
                        if (data == null) {

                            return;
                        }
                        // Status "0" is a successful join. "1" and "2" show the server message but
                        // stay in the channel. Any other value shows the message and leaves.
                        String status = data.get("status").getAsString();
                        switch (status) {
                            case "0":
                                hotValue = data.get("watch_number").getAsInt();
                                price = data.get("price").getAsInt();
                                lianMaiUid = data.get("num").getAsInt();
                                isBanned = data.get("is_ban").getAsInt() == 1;
                                // The lian mai check is scheduled only when the response carries
                                // is_new.
                                if (data.has("is_new")) {
                                    guestCount = data.get("is_new").getAsInt();
                                    scheduleLianMaiCheck();
                                }
                                if (data.has("is_show")) {
                                    luckBagState = data.get("is_show").getAsInt();
                                    // The bag icon is made visible only for is_show == 1. The
                                    // click listener is attached whenever is_show is present.
                                    if (luckBagState == 1) {
                                        ivBag.setVisibility(View.VISIBLE);
                                        if (data.has("luckbag_icon")) {
                                            String url = data.get("luckbag_icon").getAsString();
                                            ImageLoaderManager.getInstance().loadImage(getHostContext(), url, ivBag);
                                        }
                                    }

                                    ivBag.setOnClickListener(v -> onLuckBagClick(v));
                                }
                                // 区域
                                region = data.get("region").getAsInt();
                                // The response is reparsed with org.json so that optJSONArray can
                                // be used. It returns null when filter_region is absent or is not
                                // an array, and the loop is skipped in that case.
                                JSONObject jo = null;
                                try {
                                    jo = new JSONObject(data.toString());
                                } catch (JSONException e) {
                                    throw new RuntimeException(e);
                                }

                                JSONArray jsonArray = jo.optJSONArray("filter_region");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Appends to allowedRegions without clearing it first. An
                                        // entry that is not a decimal integer string throws
                                        // NumberFormatException.
                                        allowedRegions.add(Integer.parseInt(jsonArray.optString(i)));
                                    }
                                }

                                // 频道名称
                                String channel = data.get("channel").getAsString();
                                // Channel and token are written into livePreEntity before
                                // joinAgoraChannel runs, so the engine join uses the server's
                                // values. An empty value keeps the one already stored.
                                if (!TextUtils.isEmpty(channel)) {
                                    livePreEntity.setChannel(channel);
                                }
                                // token
                                String token = data.get("token").getAsString();
                                if (!TextUtils.isEmpty(token)) {
                                    livePreEntity.setToken(token);
                                }

                                // 加入声网频道
                                joinAgoraChannel();

                                break;
                            case "1":
                            case "2":
                                agoraEngine.showToast(data.get("msg").getAsString());
                                if (apiClient != null) {
                                    apiClient.setStatusText(data.get("msg").getAsString());
                                }
                                // showViewerCard is called only on API 23 and above.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    showViewerCard();
                                }
                                break;
                            default:
                                // 加入直播间失败
                                agoraEngine.showToast(data.get("msg").getAsString());
                                if (apiClient != null) {
                                    apiClient.setStatusText(data.get("msg").getAsString());
                                }
                                leaveChannel();

                                break;
                        }
                    }
                });
    }

    @SuppressLint("NewApi")
    private void initViews(View view) {
        lianMaiStatusView = view.findViewById(R.id.lianmai_status_text);
        remoteQualityText = view.findViewById(R.id.remote_quality_text);
        tvNickname = view.findViewById(R.id.nickname_text);
        routingText = view.findViewById(R.id.local_route_text);
        remoteQualityTextSecondary = view.findViewById(R.id.remote_quality_text_2);
        tvTimeLeft = view.findViewById(R.id.time_left_text);
        routingTextSecondary = view.findViewById(R.id.local_route_text_2);
        localAudioStateText = view.findViewById(R.id.local_audio_state_text);
        netStateText = view.findViewById(R.id.net_state_text);
        closeButton = view.findViewById(R.id.close_button);

        closeButton.setOnClickListener(view1 -> closeDialog(view1));
        // The observer is bound to this fragment's lifecycle, so quality checks are delivered only
        // while it is active.
        LiveEventBusHelper.observeTyped(Integer.class, "agora_check_quality", this, new AgoraQualityObserver(this));

    }


    private void onQueueItemClick(View view) {
        fetchHostInfo(0);
    }

    private void setVoiceChanger(int code) {
        agoraEngine.setVoiceChangerPreset(code);
        // Preset 0 shows the original-voice icon; every other preset shows the alternate icon.
        if (code == 0) {
            ivChangeVoice.setImageResource(R.drawable.yuanchuyangshi);
        } else {
            ivChangeVoice.setImageResource(R.drawable.yinyueyangshi);
        }
    }


    private void openChatPage(View view) {

        Intent intent = new Intent();
        intent.setClass(activity, LiveChatActivity.class);
        intent.putExtra("content", pendingText);
        // Request code 1 identifies this result; pendingText is sent so that the chat page opens
        // with the draft.
        startActivityForResult(intent, 1);
    }

    private void dismissGiftDialog(View view) {
        confirmDialog.dismiss();

    }

    private void showFanLevel(LiveMsgEntity item, TextView fansText) {
        if (item == null || fansText == null) {
            return;
        }
        // The fan level badge is shown only to the host, only for a positive level, and never for
        // identifier 3.
        if (isHost && item.getUserInfo() != null && item.getUserInfo().getFanLevel() > 0 && item.getIdentifier() != 3) {
            fansText.setVisibility(View.VISIBLE);
            fansText.setText(item.getUserInfo().getFanLevel() + "");

        }
    }

    /**
     * 重置计时并取消Timer
     */
    private void cancelTimers() {
        // Resets the call timer count along with the timers. A cancelled java.util.Timer cannot
        // schedule new tasks, so each one must be recreated before reuse.
        elapsedSeconds = 0;
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (balanceTimer != null) {
            balanceTimer.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    private void updateStarInfo(LiveMsgEntity item) {

        // Identifier 2 shows the lming indicator, and identifier 3 replaces the name with a fixed
        // label.
        if (item.getIdentifier() == 2) {
            lming.setVisibility(View.VISIBLE);
        } else {
            lming.setVisibility(View.GONE);
        }
        tvStarName.setText(item.getName());
        if (item.getIdentifier() == 3) {
            tvStarName.setText("巡查");
        }
        starLayout.setVisibility(View.VISIBLE);
        // The level image is shown only when a non-empty URL exists; otherwise the view is hidden.
        if (item.getUserInfo() != null && !TextUtils.isEmpty(item.getUserInfo().getLvImageUrl())) {
            ivGradeStar.setVisibility(View.VISIBLE);
            ((RequestBuilder) Glide.with(getContext()).load(item.getUserInfo().getLvImageUrl()).d()).into(ivGradeStar);
        } else {
            ivGradeStar.setVisibility(View.GONE);
        }

    }

    private void showSwitchIdentityError() {
        // Retry passes the callback's role back to ensureAudioRole.
        DialogUtils.showCancelableDialog(activity, false, "", "切换身份失败，请重试", "重试", role -> ensureAudioRole(role));
    }

    private void closeDialog(View view) {
        if (!activity.isFinishing()) {
            qualityDialog.dismiss();
        }
    }

    private void showMagicVoiceDialog(View view) {

        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog is created and given its listener only once, then reused on later calls.
        if (magicVoiceDialog == null) {
            magicVoiceDialog = LiveMagicVoieDialog.newInstance();
            magicVoiceDialog.setOnItemSelectedListener(pos -> setVoiceChanger(pos));
        }
        if (activity != null && !activity.isFinishing() && getChildFragmentManager() != null)
            magicVoiceDialog.show(getChildFragmentManager());


    }

    private void onGiveTimeClick(View view) {
        if (anchorInfo2 == null || anchorInfo == null) {
            return;
        }
        tvTipGiveTime.setVisibility(View.GONE);
        // Chat type 1 requests host info with 0 and every other type with 1. Both anchor records
        // are required, otherwise nothing happens.
        if (anchorInfo.getChatType() == 1) {
            fetchHostInfo(0);
        } else {
            fetchHostInfo(1);
        }
    }

    private void toggleBackground(TextView tv, View v) {
        // Each call switches between the two drawable pairs. backgroundOn records which pair is
        // currently shown.
        backgroundOn = !backgroundOn;
        if (backgroundOn) {
            actionView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.noagent_button_nor));
            tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.yuansunoneagent_nor));

        } else {
            actionView.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.agent_button_nor));
            tv.setBackground(ContextCompat.getDrawable(activity, R.drawable.yuansuagent_nor));
        }
    }

}
