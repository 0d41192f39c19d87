package com.evlarix.Interlocution.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.LiveRoomActivity;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.activity.RechargeActivity;
import com.evlarix.Interlocution.adapter.LiveMsgAdapter;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.ItemListResponse;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.entity.AgoraStatusBean;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.MarkNickName;
import com.evlarix.Interlocution.entity.VoiceConnectedEntity;
import com.evlarix.Interlocution.mvp.liveGift.presenter.LiveController;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DeepLinkUtils;
import com.evlarix.Interlocution.utils.DialogHelper;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.live.LianMaiController;
import com.evlarix.Interlocution.utils.rtm.CallManager;
import com.evlarix.Interlocution.view.SixTextView;

import app.common.log.util.LogUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmChannelListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;
import java.util.Timer;
import org.litepal.LitePal;

/**
 * Drives one live room. It starts the RTC engine, joins the RTM channel, and keeps the viewer
 * list, the entry messages, the heat count and the link-mic controls up to date.
 */
public class LiveChannelFragment extends BaseFragment {
    private LiveBeautyDialog beautyDialog;
    private VoiceConnectedEntity voiceConnectedEntity;
    private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
    private LinkedList<LiveMsgEntity> messages = new LinkedList<>();
    private ArrayList<Integer> uidList = new ArrayList<>();
    private LivePreEntity livePreEntity;
    private LianMaiController agoraEngine;
    private int lianMaiUid = 0;
    private int msgIdentifier = 0;
    private boolean isHost;
    private LiveController giftPanel;
    private LiveBackgroundHolder apiClient;
    private String channelId;
    private String pageTag = "livepage";
    private String pendingText;
    private String statusText;

    public LiveRoomActivity.VolumeListener liveRoomCallback;
    private String logTag;
    private LiveMsgAdapter msgAdapter;
    private LiveViewerAdapter viewerAdapter;

    private TextView tvNickname;
    @BindView(R.id.ivHangUp)
    ImageView ivHangUp;
    @BindView(R.id.listChannel)
    RecyclerView listChannel;
    @BindView(R.id.llGift)
    LinearLayout llGift;
    @BindView(R.id.llLmTip)
    LinearLayout llLmTip;
    @BindView(R.id.tvEnterPolice)
    TextView tvEnterPolice;
    @BindView(R.id.tvEnterUser)
    TextView tvEnterUser;
    @BindView(R.id.tvLianMai)
    TextView tvLianMai;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvlmStatus)
    TextView tvlmStatus;
    @BindView(R.id.vFansLevelEnter)
    SixTextView vFansLevelEnter;
    private int currentUid,hotValue;
    private int elapsedSeconds;
    private Timer timer;
    private boolean started = false;
    private boolean closed = false;
    private boolean beautyEnabled = false;
    private TextView remoteQualityText;
    final RtmChannelListener rtmListener;

    LiveUserResp anchorInfo;
    private ArrayList<ItemListResponse.Item> giftList=new ArrayList<>();
    private int giftIndex=0;
    private Activity activity=null;
    private AgoraStatusBean agoraStatus=new AgoraStatusBean();
    private AgoraStatusBean guestStatus=new AgoraStatusBean();
    Dialog dialog;

    int price;
    private void sendLeaveNotice() {
        // Without anchorInfo nothing is sent and the link is not ended. Otherwise the type 7
        // notice goes out before endLianMai runs.
        if (anchorInfo == null) {
            return;
        }
        LiveMsgEntity msg = new LiveMsgEntity();
        msg.setType(7);
        msg.setUid(anchorInfo.getUid());
        agoraEngine.sendMessage(msg);
        endLianMai();
    }

    private void openRechargePage(int requestCode, boolean forLmFee) {
        // A country code of "-1" opens no recharge page and shows a restart message instead.
        // payconfig is attached only when voiceConnectedEntity is set.
        if (!AppPrefs.getCountryCode().equals("-1")) {
            Intent intent = new Intent(activity, RechargeActivity.class);
            intent.putExtra("remind", "*通话后免费时长优先扣除");
            intent.putExtra("isDefault", forLmFee);
            intent.putExtra("r", this.pageTag);
            if (voiceConnectedEntity != null) {
                intent.putExtra("payconfig", voiceConnectedEntity);
            }

            // The extra is price divided by 100, so a price of 1990 is sent as 19.9.
            intent.putExtra("value", price / 100.0D);
            this.startActivityForResult(intent, requestCode);
        } else {
            agoraEngine.showMessage("获取信息失败，请重启APP");
        }
    }
    /**
     * 移除观众
     */
    private void removeLiveMsg(LiveMsgEntity msg, View view) {
        if (viewerAdapter != null) {
            viewerAdapter.removeViewer(msg.getLmId(), false);
        }
    }

    private void onCloseClick(View view) {
        onExitRequested();
    }

    private void ensureGiftPanel() {
        // The controller is rebuilt when it, its container, the container's context or its
        // presenter is gone.
        if (giftPanel == null
                || giftPanel.getContainer() == null
                || giftPanel.getContainer().getContext() == null
                || giftPanel.getPresenter() == null) {
            giftPanel = new LiveController(llGift);
            giftPanel.init();
        }
    }

    private void openRoomList() {
        LiveRoomActivity.activityCallback.onRoomExit(activity);
    }
    /**
     * 更新连接状态
     */
    @SuppressLint("StringFormatMatches")
    private void updateLinkMicStatus(int uid, int status) {
        // 自己的状态
        if (uid == anchorInfo.getUid().intValue()) {
            tvLianMai.setEnabled(false);
            llLmTip.setVisibility(View.GONE);
            ivHangUp.setVisibility(status == 0 ? View.GONE : View.VISIBLE);
            tvlmStatus.setVisibility(View.VISIBLE);
            tvLianMai.setBackgroundResource(R.drawable.linkmic_connecting);
            tvlmStatus.setText(status == 0 ? activity.getString(R.string.calling)
                    : activity.getString(R.string.talking));
        } else {
            resetLianMaiButton();
        }
    }

    private void joinAgoraChannel() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The login-failure observer is tied to this fragment's lifecycle and is registered before
        // the engine starts.
        LiveEventBusHelper.observeString("agora_login_fail",LiveChannelFragment.this, new AgoraLoginFailObserver(this));
        agoraEngine.startEngine(activity, livePreEntity.getLiveMode(), buildEncoderConfig(livePreEntity), new IRtcEngineEventHandler() {
            @Override
            public void onAudioRouteChanged(int routing) {
                LogUtils.info(logTag,"onAudioRouteChanged:"+routing);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                guestStatus.setRouting(routing);
                LiveEventBusHelper.postInt("agora_check_quality",6);
            }
            @Override
            public void onClientRoleChanged(int oldRole, int newRole) {
                super.onClientRoleChanged(oldRole, newRole);
                // Agora delivers these callbacks on its own worker thread, so every view or state
                // change here is posted to the main thread. Once the call timer has run
                // (elapsedSeconds above 0), role changes are ignored.
                runOnMainThread(() -> {
                    if (elapsedSeconds > 0) {
                        return;
                    }
                    LogUtils.debug(logTag,"onClientRoleChanged");
                    // Only a msgIdentifier of 2 acts on a role change. Any other change of role
                    // counts as a failed link: chat type 0 shows the mic failure, any other type
                    // shows the connect failure.
                    if (msgIdentifier != 2) {
                        return;
                    }

                    // audience (2) became broadcaster (1)
                    boolean becameBroadcaster = oldRole == 2 && newRole == 1;
                    if (!becameBroadcaster) {
                        if(anchorInfo.getChatType()==0){
                            showMicFailure();
                        }else{
                            showConnectFailure();
                        }
                        return;
                    }

                    // Chat type 1 starts the call timer from 0 and marks this uid as status 1.
                    // Other chat types broadcast a type 6 message that uses the own uid as both
                    // uid and lmId, then apply the same message locally through handleLmUser.
                    if(anchorInfo.getChatType()==1){
                        checkConnectStatus();
                        startCountdown(0);
                        updateCallStatus(currentUid, 1);

                    }else{
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(6);
                        msg.setUid(anchorInfo.getUid());
                        msg.setLmId(anchorInfo.getUid());
                        msg.setName(anchorInfo.getNickname());
                        msg.setLmChannel(channelId);
                        msg.setLmAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        handleLmUser(msg);
                    }


                });
            }

            @Override
            public void onConnectionLost() {
                super.onConnectionLost();
                runOnMainThread(LiveChannelFragment.this::onNetworkError);
            }

            @Override
            public void onConnectionStateChanged(int state, int reason) {
                LogUtils.info(logTag,"onConnectionStateChanged:"+state+"|reason:"+reason);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                guestStatus.setNetState(state);
                guestStatus.setNetReason(reason);
                LiveEventBusHelper.postInt("agora_check_quality",8);
            }

            @Override
            public void onError(int err) {
                super.onError(err);
                runOnMainThread(() -> onAgoraError(err));
            }

            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onJoinChannelSuccess(channel, uid, elapsed);
                runOnMainThread(() -> {
                    // apiClient is told of the join even when anchorInfo is missing. Only a
                    // non-host announces itself, with a type 9 message whose target is the uid the
                    // channel assigned.
                    if (apiClient != null) {
                        apiClient.onUserJoinedChannel(channel, uid);
                    }
                    if (anchorInfo == null) {
                        return;
                    }
                    if (!isHost) {
                        LiveMsgEntity msg = new LiveMsgEntity();
                        msg.setType(9);
                        msg.setName(anchorInfo.getNickname());
                        msg.setUid(anchorInfo.getUid());
                        msg.setTargetUid(uid);
                        msg.setAvatar(anchorInfo.getAvatar());
                        fillUserInfo(msg);
                        agoraEngine.sendMessage(msg);
                        scheduleLm(msg);
                    }
                });
            }
            @Override
            public void onLeaveChannel(RtcStats stats) {
                super.onLeaveChannel(stats);
            }

            @Override
            public void onLocalAudioStateChanged(int state, int error) {
                LogUtils.info(logTag,"onLocalAudioStateChanged:"+state+"|error:"+error);
                if(livePreEntity!=null&&livePreEntity.getRole()==1){
                    guestStatus.setLocalAudioState(state);
                    guestStatus.setLocalAudioError(error);
                    LiveEventBusHelper.postInt("agora_check_quality",7);
                }
                runOnMainThread(() -> {
                    // Toasts appear only for state 3. Any nonzero error in that state leaves the
                    // room, including codes with no toast: error 6 leaves silently.
                    if (state != 3) {
                        return;
                    }
                    switch (error) {
                        case 1:
                        case 4:
                        case 5:
                            showToast("本地音频出错");
                            break;
                        case 2:
                            showToast("请开启语音权限");
                            break;
                        case 3:
                        case 8:
                            showToast("请检查麦克风是否被其他应用占用");
                            break;
                    }
                    if (error != 0) {
                        leaveRoom("onLocalAudioStateChanged_" + error);
                    }
                });
            }

            @SuppressLint("NewApi")
            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                // Quality tracking runs only when the local role is 1. The int posted with
                // "agora_check_quality" names the changed field: 0 mute, 1 and 4 remote audio, 2
                // and 5 network quality, 6 audio route, 7 local audio, 8 connection state.
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                // A uid of 0 reports the local user's own link, which fills guestStatus (event 5).
                // Any other uid fills agoraStatus (event 2).
                if(uid==0){
                    guestStatus.setTxQuality(txQuality);
                    guestStatus.setRxQuality(rxQuality);
                    LiveEventBusHelper.postInt("agora_check_quality",5);
                }else{
                    agoraStatus.setTxQuality(txQuality);
                    agoraStatus.setRxQuality(rxQuality);
                    LiveEventBusHelper.postInt("agora_check_quality",2);
                }

            }

            @Override
            public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                super.onRejoinChannelSuccess(channel, uid, elapsed);
                LogUtils.verbose(logTag,"onRejoinChannelSuccess");
                LiveMsgEntity msg = new LiveMsgEntity();
                msg.setType(17);
                msg.setName(anchorInfo.getNickname());
                msg.setUid(anchorInfo.getUid());
                msg.setTargetUid(uid);
                msg.setAvatar(anchorInfo.getAvatar());
                fillUserInfo(msg);
                agoraEngine.sendMessage(msg);
            }

            @SuppressLint("NewApi")
            @Override
            public void onRemoteAudioStats(RemoteAudioStats stats) {
                LogUtils.info(logTag,"onRemoteAudioStats:"+stats.uid);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                if(Objects.equals(Integer.valueOf(stats.uid),
                        Integer.valueOf(MyApplication.getInstance().getAccountInfo().getUid()))){
                    guestStatus.setRemoteAudioStatus(stats);
                    LiveEventBusHelper.postInt("agora_check_quality",4);
                }else{
                    agoraStatus.setRemoteAudioStatus(stats);
                    LiveEventBusHelper.postInt("agora_check_quality",1);
                }

            }

            @Override
            public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
                // The state filter runs on the SDK thread, so only state 1 is posted. The speaker
                // view is then updated only for the entity's own uid, in mode 1, and only while a
                // current speaker exists.
                if (state != 1) {
                    return;
                }
                runOnMainThread(() -> {
                    if (livePreEntity.getUid() != uid) {
                        return;
                    }
                    if (apiClient == null || agoraEngine.getCurrentSpeaker() == null) {
                        return;
                    }
                    if (livePreEntity.getLiveMode() == 1) {
                        agoraEngine.setCurrentSpeaker(uid);
                        apiClient.updateSpeakerView(agoraEngine.getCurrentSpeaker());
                    }
                });
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                super.onUserJoined(uid, elapsed);
            }
            @SuppressLint("NewApi")
            @Override
            public void onUserMuteAudio(int uid,boolean muted) {
                LogUtils.info(logTag,"onUserMuteAudio:"+uid);
                if(livePreEntity==null||livePreEntity.getRole()!=1){
                    return;
                }
                if(Objects.equals(Integer.valueOf(uid),
                        Integer.valueOf(MyApplication.getInstance().getAccountInfo().getUid()))){
                    guestStatus.setMuted(muted);
                }else{
                    agoraStatus.setMuted(muted);
                }
                LiveEventBusHelper.postInt("agora_check_quality",0);
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                super.onUserOffline(uid, reason);
                // Offline events with reason 2 are dropped before the handler runs.
                if (reason == 2) {
                    return;
                }
                runOnMainThread(() -> handleUserOffline(uid, reason));
            }
        });

        // The volume callback is set before the null check, so it is in place even when no channel
        // is joined.
        liveRoomCallback = LiveChannelFragment.this::setMsgCount;
        if (anchorInfo == null || livePreEntity == null) {
            return;
        }
        // 加入频道
        switch (livePreEntity.getLiveMode()) {
            case 1:
            if (livePreEntity.getChannel() != null) {
                agoraEngine.joinVideoChannel(livePreEntity.getChannel(), livePreEntity.getRole(), livePreEntity.getToken(), anchorInfo.getUid());

            }
            break;
            case 2:
            if (livePreEntity.getChannel() != null) {
                agoraEngine.joinAudioChannel(livePreEntity.getChannel(), livePreEntity.getRole(), livePreEntity.getToken(), anchorInfo.getUid());

            }
            break;
        }

        // The RTM channel is joined only when a channel name exists, using the same name as the
        // media channel.
        if (livePreEntity.getChannel() != null) {
            CallManager.getInstance().join(livePreEntity.getChannel(), rtmListener, new LiveChannelRefreshHandler(LiveChannelFragment.this),new LiveChannelCallback(LiveChannelFragment.this));
        }
    }


    private void onClickMode3(View view) {
        ensureRechargeConfig(3);
    }



    private void showBeautyDialog(View view) {
        // The dialog and its listener are made once. The listener reads the beautyEnabled field,
        // so smooth and light changes always use the current toggle.
        if (beautyDialog == null) {
            beautyDialog = LiveBeautyDialog.newInstance();
            beautyDialog.setListener(new LiveBeautyDialog.BeautyListener() {
                @Override
                public void onBeautyEnabledChanged(boolean enabled) {
                    beautyEnabled = enabled;
                    agoraEngine.setBeautyEnabled(beautyEnabled);
                }

                @Override
                public void onSmoothChanged(int index, int value) {
                    agoraEngine.setBeautySmooth(beautyEnabled, value);
                }

                @Override
                public void onLightChanged(int index, float value) {
                    agoraEngine.setBeautyLight(beautyEnabled, value, index);
                }
            });
        }
        // This guard runs after creation, so the dialog may exist without being shown.
        if (activity == null || activity.isFinishing() || getChildFragmentManager() == null) {
            return;
        }
        beautyDialog.show(getChildFragmentManager());
    }

    private void showEnterMessage(LiveMsgEntity msg) {
        if (msg.getIdentifier() == 3) {
            tvEnterPolice.setVisibility(View.VISIBLE);
            tvEnterUser.setVisibility(View.GONE);
        } else {
            tvEnterPolice.setVisibility(View.GONE);
            tvEnterUser.setVisibility(View.VISIBLE);
            // The name is cut to 8 characters before escaping, so the limit never splits an escape
            // such as &amp;.
            tvEnterUser.setText(Html.fromHtml("<font color='#FFF2A8'>" +
                    escapeText(truncateText(msg.getName(),8)) +
                    "</font> 进入直播间"));
            if(DeepLinkUtils.isConsultPage()&&!isOwnMessage(msg)){
                LitePal.where("useId = ?", "" + msg.getUid())
                        .findAsync(MarkNickName.class)
                        .listen(this::onMarkLoaded);
            }
            showGradeIcon(msg);
        }
    }

    private void showDialogWindow() {
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_end_live, null, false);
        initViews(dialogView);
        dialog = DialogHelper.INSTANCE.createDialog(activity, dialogView);
        // Sizing is skipped when no dialog is created. The 220 by 326 dp size is converted to
        // pixels for this screen.
        if(dialog!=null){
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            layoutParams.width = DeepLinkUtils.dipToPx(activity, 220.0F);
            layoutParams.height = DeepLinkUtils.dipToPx(activity, 326.0F);
            layoutParams.gravity  = Gravity.CENTER;
        }
    }


    private void onEndDialogDismiss(DialogInterface dialogInterface) {
        LiveRoomActivity.activityCallback.onRoomExit(activity);
    }
    private void handleViewerEnter(LiveMsgEntity entity) {
        addViewer(entity);
        // The heat count goes up on every enter message, even for a viewer already in the list,
        // while addViewer adds each viewer only once.
        hotValue++;
        tvNum.setText("热度 "+hotValue);
        LiveMsgEntity copy=new LiveMsgEntity();
        copy.setUserInfo(entity.getUserInfo());
        copy.setIdentifier(entity.getIdentifier());
        String textHtml = "<font color='#FFF2A8'>"+escapeText(entity.getName())+ "</font>&nbsp;&nbsp;进入直播间👏" ;
        copy.setText(textHtml);
        if(entity.getIdentifier()==3){
            String textHtml2 = "<font color='#FF4C4C'>巡查</font>&nbsp;&nbsp;进入直播间👏" ;
            copy.setText(textHtml2);
        }else{
            // On the consult page, a message about someone else is added only after the stored
            // nickname lookup returns, in fillNickname. Otherwise it is added at once, and the
            // scroll position is read before the insert.
            if(DeepLinkUtils.isConsultPage()&&!isOwnMessage(entity)){
                LitePal.where("useId = ?", "" + entity.getUid())
                        .findAsync(MarkNickName.class)
                        .listen((list) -> fillNickname(copy,list));
            }else{
                msgAdapter.addMessage(isListAtBottom(listChannel),copy);
            }
        }
        if (apiClient != null) {
            apiClient.onViewerEntered(entity);
        }
        showFanLevel(entity, vFansLevelEnter);
        showEnterMsg(entity);
    }

    private static String escapeText(CharSequence text) {
        // A null input gives null back rather than an escaped string.
        return text == null ? null : Html.escapeHtml(text);
    }

    private boolean isInGiftList(int type){
        // Linear scan over giftList, which returns false when the list is empty.
        for(int i=0;i<giftList.size();i++){
            if(type==giftList.get(i).getType()){
                return true;
            }
        }

        return false;
    }

    private void onClickLeave(View view) {
        sendLeaveNotice();
    }

    private void onClickEndLive(View view) {
        // Mode 1 ends the live at once and mode 2 asks through a dialog first. Other modes do
        // nothing.
        switch (livePreEntity.getLiveMode()) {
            case 1:
            agoraEngine.endLive();
            break;
            case 2:
            showImageSourceDialog(true);
            break;
        }
    }
    private void addViewer(LiveMsgEntity item) {
        LiveViewerEntity viewerInfo = new LiveViewerEntity();
        viewerInfo.setUid(item.getUid());
        viewerInfo.setAvatar(item.getAvatar());
        viewerInfo.setPolice(item.getIdentifier() == 3);
        // The duplicate check relies on LiveViewerEntity equality. viewers and the adapter grow
        // together, so they stay in step.
        if (!viewers.contains(viewerInfo)) {
            viewers.add(viewerInfo);
            viewerAdapter.addItem(viewerInfo);
        }
    }


    private boolean isTargetedAtMe(LiveMsgEntity message) {
        // Returns false when anchorInfo is null, so the unboxing below never sees a null anchor.
        return anchorInfo != null && message.getTargetUid() == anchorInfo.getUid().intValue();
    }
    private void onClickNoMoney(int removeCaptureMode, View view) {
        // The suffix is appended on every call, so two clicks give "livepage..nomoney..nomoney".
        pageTag += "..nomoney";
        ensureRechargeConfig(removeCaptureMode);
    }
}
