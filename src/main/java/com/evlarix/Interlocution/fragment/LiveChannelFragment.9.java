package com.evlarix.Interlocution.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonObject;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.adapter.LiveViewerAdapter;
import com.evlarix.Interlocution.api.LiveBackgroundHolder;
import com.evlarix.Interlocution.api.LiveUserResp;
import com.evlarix.Interlocution.entity.FollowRequestBody;
import com.evlarix.Interlocution.entity.LiveMsgEntity;
import com.evlarix.Interlocution.entity.LiveOutBody;
import com.evlarix.Interlocution.entity.LivePreEntity;
import com.evlarix.Interlocution.entity.LiveViewerEntity;
import com.evlarix.Interlocution.entity.UnconnectedBody2;
import com.evlarix.Interlocution.mvp.liveGift.bean.LiveGiftBean;
import com.evlarix.Interlocution.mvp.liveGift.presenter.LiveController;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.net.BaseObserver;
import com.evlarix.Interlocution.net.ServiceCreator;
import com.evlarix.Interlocution.utils.AppPrefs;
import com.evlarix.Interlocution.utils.DialogUtils;
import com.evlarix.Interlocution.utils.LiveEventBusHelper;
import com.evlarix.Interlocution.utils.call.CallManager;
import com.evlarix.Interlocution.utils.imageselect.PictureHelper;
import com.evlarix.Interlocution.utils.lianmai.LianMaiController;

import de.hdodenhof.circleimageview.CircleImageView;

import e.b.a.a.b.b_2;
import e.b.a.h.a;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

public class LiveChannelFragment extends BaseFragment {

	private LiveController giftPanel;
	private LivePreEntity livePreEntity;
	private String pageTag = "livepage";

	private int msgIdentifier = 0;// 1表示主播，0普通用户
	private String channelId;
	private int onLineCount;
	// 动画是否正在执行,默认false
	private boolean isEntering;
	private int currentUid;
	private Timer timer;
	private boolean flagW = false;
	private LianMaiController agoraEngine;
	private int elapsedSeconds;
	private boolean isConnected;
	private ArrayList<Integer> uidList = new ArrayList<>();
	private Activity activity = null;
	private LiveBackgroundHolder userInfo;
	private String pendingText;
	private Dialog followDialog;
	private boolean isHost;
	private Dialog mDialog;
	private Dialog mDialog2;
	private Button btn_lianmai;
	private ImageView btnClose2;
	private int region = 2;
	private boolean followClicked;

	private TextView txtFavorite2;
	private CircleImageView userImage;

	private TextView menuTopText;
	private TextView menuBottomText;
	private Dialog actionMenuDialog;
	private ImageView ivMicStatus;

	private TextView txtTip;
	private Button btnFollow;

	private LiveViewerAdapter viewerAdapter;
	private ArrayList<LiveViewerEntity> viewers = new ArrayList<>();
	private LinkedList<LiveMsgEntity> messages = new LinkedList<>();

	LiveUserResp anchorInfo;
	LiveUserResp anchorInfo2;
	@BindView(R.id.tv_follow)
	TextView tvFollow;
	@BindView(R.id.iv_bag)
	ImageView ivBag;
	@BindView(R.id.rl_follow_root)
	RelativeLayout rlFollowRoot;
	@BindView(R.id.tv_followed)
	TextView tvFollowed;

	public void setHostActivity(Activity activity) {
		this.activity = activity;
	}

	public void setMicOn(boolean micOn) {
		this.isConnected = micOn;
	}

	public void setUserInfo(LiveBackgroundHolder userInfo) {
		this.userInfo = userInfo;
	}

	public void showImageSourceDialog(boolean f) {
		DialogUtils.showItemsDialog(activity, "",
				new String[] { "从相册选择", "拍照" }, index -> onLayoutMode(index), dialog -> exitRoom(dialog));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_live, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		ButterKnife.bind(this, view);

		registerGiftReceiver();
		subscribeLiveGift();
	}

	private void subscribeLiveGift() {
		LiveEventBusHelper.observe(LiveMsgEntity.class, "live_gift", this,
				new LiveChannelMessageHandler(this));
	}

	public void showActionMenu() {
		if (actionMenuDialog == null) {
			actionMenuDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams layoutParams = actionMenuDialog.getWindow().getAttributes();
			// -1 is MATCH_PARENT, so the dim covers the whole window.
			layoutParams.width = -1;
			layoutParams.height = -1;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.7f;
			actionMenuDialog.getWindow().setAttributes(layoutParams);
			actionMenuDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			actionMenuDialog.setContentView(R.layout.live_actionsheet);
			actionMenuDialog.setCanceledOnTouchOutside(false);
			actionMenuDialog.setOnDismissListener(dialog -> onDialogDismiss3(dialog));
			menuTopText = (TextView) actionMenuDialog.findViewById(R.id.tv_top);
			ivMicStatus = (ImageView) actionMenuDialog.findViewById(R.id.tv_center);
			menuBottomText = (TextView) actionMenuDialog.findViewById(R.id.tv_bottom);
		}
		// The views are created only with the first dialog. The listeners are rebound on every
		// call.
		menuTopText.setOnClickListener(view -> onFollowClick(view));
		menuBottomText.setOnClickListener(view -> onNoFollow(view));
		ivMicStatus.setOnClickListener(view -> onInviteAccepted(view));
		// This avoids showing twice or showing on a finishing activity.
		if (activity != null && !activity.isFinishing() && !actionMenuDialog.isShowing()) {
			actionMenuDialog.show();
		}
	}

	public void onExitRequested() {
		// A null anchorInfo2 counts as not followed.
		boolean f = anchorInfo2 != null ? anchorInfo2.getFollow() : false;
		// A viewer who never connected and does not follow is shown the tip instead of the close
		// confirmation.
		if (!isHost && elapsedSeconds <= 0 && !f) {
			ensureTipShown();
		} else {
			showCloseConfirm();
		}
	}

	public interface UserCallback {
		void onResult(LiveUserResp user);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. A sent text is filtered and sent unless flagW is set. An
		// unsent text is kept as pendingText.
		if (requestCode == 1 && resultCode == -1) {
			if (data != null) {
				boolean isSend = data.getBooleanExtra("isSend", false);
				String content = data.getStringExtra("content");
				if (isSend) {
					if (flagW)
						return;
					filterAndSendText(content);
				} else {
					pendingText = content;
				}
			}
		} else if (requestCode == 2 && resultCode == -1) {
			// A regular user asks to join the mic. Any other identifier requests connected time.
			if (msgIdentifier == 0) {
				requestJoinLianMai();
			} else {
				requestConnectedTime();
			}
			if (this.activity != null && !this.activity.isFinishing() && mDialog2 != null
					&& mDialog2.isShowing()) {
				mDialog2.dismiss();
			}
		} else if (requestCode == 3 && resultCode == -1) {
			requestConnectedTime();
			if (this.activity != null && !this.activity.isFinishing() && mDialog2 != null
					&& mDialog2.isShowing()) {
				mDialog2.dismiss();
			}
		} else if (requestCode == 5) {
			if (resultCode == -1 && data != null) {
				sendGiftMessage((LiveGiftBean) data.getSerializableExtra("liveGiftBean"));
			}
		} else if (requestCode == 6) {
			// The follow status is reloaded whatever the result code.
			loadFollowStatus();
		}
	}

	/**
	 * switchChannel always runs on the main thread. The Unit result is always null.
	 */
	private Unit postSeatAction(Integer seatAction) {
		runOnMainThread(() -> switchChannel(seatAction));
		return null;
	}

	public void requestStoragePermission2() {
		PictureHelper.Companion
				.getLazyInstance()
				.takePhoto(activity, new LiveChannelListHandler(this));
	}

	public void requestCameraPermission2() {
		PictureHelper.Companion
				.getLazyInstance()
				.pickImage(
						activity, new CameraPickCallback(this));
	}

	public void followUser(String uid, int type) {
		// livePreEntity must already be set from the fragment arguments.
		FollowRequestBody body = new FollowRequestBody(pageTag, livePreEntity.getChannel(), type);
		new ServiceCreator()
				.getService().follow(uid, body)
				.q(a.b()).j(b_2.b())
				.c(new BaseObserver<JsonObject>() {
					@Override
					public void onApiError(ApiException apiException) {
						if (activity != null && !activity.isFinishing()) {
							agoraEngine.showToast(apiException.getMessage());
							// When the follow came from the leave flow, the room is left even if
							// the follow failed.
							if (followClicked) {
								leaveRoom("followFinish");
							}
						}
					}

					@Override
					public void onSuccess(JsonObject jsonObject) {
						if (activity != null && !activity.isFinishing() && jsonObject != null) {
							if (type == 0) {
								// A type 0 response must carry "status". A non-zero status must
								// also carry "message".
								String resultStatus = jsonObject.get("status").getAsString();
								if ("0".equals(resultStatus)) {
									// The success toast is suppressed when the room is about to be
									// left.
									if (!followClicked) {
										agoraEngine.showToast("关注成功");
									}
									Intent intent = new Intent("com.evlarix.updateaccompany");
									// uid must be a numeric string, or parsing throws.
									intent.putExtra("uid", Integer.parseInt(uid));
									activity.sendBroadcast(intent);
									// txtTip and btnFollow exist only once the follow dialog has
									// been built.
									if (followDialog != null) {
										txtTip.setVisibility(View.GONE);
										btnFollow.setText("已关注");
										btnFollow.setBackgroundResource(R.drawable.shape_green_bg);
										btnFollow.setTextColor(ContextCompat.getColor(activity, R.color.maincolor));
									}
									rlFollowRoot.setVisibility(View.GONE);
								} else {
									String resultMessage = jsonObject.get("message").getAsString();
									agoraEngine.showToast(resultMessage);
								}
								if (followClicked) {
									leaveRoom("followFinish");
								}
							} else {
								ivBag.setVisibility(View.GONE);
								tvFollowed.setVisibility(View.VISIBLE);
								tvFollow.setVisibility(View.GONE);
								LiveMsgEntity msgEntity = new LiveMsgEntity();
								msgEntity.setType(0);
								msgEntity.setText("主播你好，我关注了你");
								if (anchorInfo != null) {
									msgEntity.setUid(anchorInfo.getUid());
									msgEntity.setName(anchorInfo.getNickname());
								}
								msgEntity.setIdentifier(msgIdentifier);
								msgEntity.setRegion(region);
								fillUserInfo(msgEntity);
								agoraEngine.sendMessage(msgEntity);
								handleChat(msgEntity);
								if (anchorInfo != null && anchorInfo.getChatType() == 0) {
									loadChannelInfo(false);
								}
								agoraEngine.showToast("成功参与畅聊室福袋，已发放免费时长");
							}
						}
					}

					@Override
					public void showLoading() {
					}
				});
	}

	public void showInviteDialog(int type, String text) {
		if (mDialog2 == null) {
			mDialog2 = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams layoutParams = mDialog2.getWindow().getAttributes();
			layoutParams.width = -1;
			layoutParams.height = -1;
			layoutParams.x = 0;
			layoutParams.y = 0;
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.dimAmount = 0.7f;
			mDialog2.getWindow().setAttributes(layoutParams);
			mDialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog2.setContentView(R.layout.dialog_layout2);
			mDialog2.setCanceledOnTouchOutside(false);
			mDialog2.setOnDismissListener(dialog -> onDialogDismiss2(dialog));

			btn_lianmai = (Button) mDialog2.findViewById(R.id.btn_lianmai);
			btnClose2 = (ImageView) mDialog2.findViewById(R.id.img_close);
			txtFavorite2 = (TextView) mDialog2.findViewById(R.id.tv_favorite);
		}
		txtFavorite2.setText(text);
		// The dialog is reused, so the listener is rebound on each call to pick up the current
		// type.
		btn_lianmai.setOnClickListener(view -> onClickNoMoney(type, view));
		btnClose2.setOnClickListener(view -> dismissLoadingDialog(view));
		// swallow the back key while the dialog is shown
		mDialog2.setOnKeyListener((dialog, keyCode, event) -> keyCode == 4);
		if (!mDialog2.isShowing()) {
			mDialog2.show();
		}
	}

	public void showCloseConfirm() {
		StringBuilder sb = new StringBuilder();
		String content = "退出";
		// The message starts with a warning only when connected time is running. For example, a
		// host with elapsedSeconds 30 sees "还有用户在连麦，确定要关闭直播吗" with the button "确认关闭".
		if (elapsedSeconds > 0) {
			if (isHost) {
				sb.append("还有用户在连麦，");
				content = "确认关闭";
			} else if (anchorInfo.getChatType() != 0 && currentUid != anchorInfo.getUid()) {
				content = "退出";
			} else {
				sb.append("您在语音，");
				content = "退出并结束语音";
			}
		}
		sb.append("确定要");
		if (isHost) {
			sb.append("关闭");
		} else {
			sb.append("退出");
		}
		sb.append("直播吗");
		Context context = activity != null ? activity : getContext();
		// With no context the dialog cannot be shown, so the room is left at once.
		if (context == null) {
			leaveRoom("doClose_context_is_null");
			return;
		}
		DialogUtils.showConfirmDialog(
				activity, "提示", sb.toString(), content,
				index -> onDialogClose(index), "取消", index -> closeRoomQuiet(index));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Arguments and views are only read while the fragment is attached.
		if (!isAdded()) {
			return;
		}
		Bundle args = getArguments();
		if (args != null) {
			// pageTag is replaced by the "r" argument, which may be null.
			pageTag = args.getString("r");
			livePreEntity = (LivePreEntity)
					args.getSerializable("liveEntity");
		}
		// Without a channel, the controller, receiver, views and user info are never set up.
		if (livePreEntity != null && livePreEntity.getChannel() != null) {
			isHost = livePreEntity.getRole() == 1;
			// The gift panel must exist before setHost is called on it.
			ensureGiftPanel();
			if (isHost) {
				msgIdentifier = 1;
				giftPanel.setHost(true);
			} else {
				msgIdentifier = 0;
			}
			agoraEngine = new LianMaiController();
			registerLiveReceiver();
			setupLiveViews();
			loadLiveUserInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != 2) {
			if (requestCode == 4) {
				// An empty result means the request was interrupted. 0 is PERMISSION_GRANTED.
				if (grantResults.length <= 0 || grantResults[0] != 0) {
					agoraEngine.showToast("没有音频权限");
				} else {
					onGrabMic();
				}
				// The mic dialog is dismissed whether or not the permission was granted.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
			}
			return;
		}
		if (grantResults.length > 0 && grantResults[0] == 0) {
			// "vibrator" is the system vibrator service. It vibrates for one second and cancels
			// once that second has passed.
			Vibrator vibrator = (Vibrator) activity.getSystemService("vibrator");
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(1000);
				new Handler().postDelayed(() -> cancelVibrateOnUi(vibrator), 1000);
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// All cleanup shares one try block. An exception in any step is discarded and skips
			// every step after it.
			if (liveReceiver != null && activity != null) {
				activity.unregisterReceiver(liveReceiver);
			}
			if (agoraEngine != null) {
				agoraEngine.release();
				if (isHost) {
					agoraEngine.updateSeat(false, null, 0);
				}
			}
			cancelTimers();
			if (giftPanel != null) {
				giftPanel.destroy();
				giftPanel = null;
			}
			LiveEventBusHelper.post("live_gift_close_live", "live_gift_close_live");
			CallManager.getInstance().stop();
			CallManager.getInstance().release();
			// The saved channel and cover are cleared only when the live was minimized, and the
			// close is then broadcast.
			if ("action_live_min".equals(AppPrefs.getLiveAction())) {
				AppPrefs.setLiveAction("");
				AppPrefs.setLiveChannel("");
				AppPrefs.setLiveCover("");
				EventBus.getDefault()
						.post("action_close");
			}
		} catch (Exception e) {
		}
	}

	public Unit postRefreshList() {
		resetInvite();
		return null;
	}

	public void leaveRoom(String reason) {
		cancelTimers();
		// In chatType 1 rooms, seat cleanup depends on whether this user is the anchor. In other
		// rooms, a leave notice is sent only if connected time was counted.
		if (anchorInfo != null && anchorInfo.getChatType() == 1) {
			if (isInGiftList(anchorInfo.getUid())) {
				if (currentUid == anchorInfo.getUid()) {
					if (msgIdentifier == 2) {
						sendLeaveNotice();
					} else if (!TextUtils.isEmpty(channelId)) {
						UnconnectedBody2 body = new UnconnectedBody2(1);
						new ServiceCreator()
								.getService().reqUnconnected(channelId, body)
								.q(a.b())
								.j(b_2.b())
								.c(new BaseObserver<JsonObject>() {
									@Override
									public void onApiError(ApiException exception) {

									}

									@Override
									public void showLoading() {

									}

									@Override
									public void onSuccess(JsonObject jsonObject) {
									}
								});
					}
				} else {
					requestUpdateState(2);
				}
			}
		} else if (elapsedSeconds > 0) {
			sendLeaveNotice();
		}
		// With a known channel, the server is told the leave reason first. leaveChannel runs only
		// after that call answers, on success or error, and only while the activity is alive. The
		// in-live flag and saved live info are cleared at once, without waiting.
		if (livePreEntity != null && livePreEntity.getChannel() != null) {
			new ServiceCreator()
					.getService()
					.liveOut(livePreEntity.getChannel(), new LiveOutBody(reason))
					.q(a.b())
					.j(b_2.b()).c(new BaseObserver<JsonObject>() {

						@Override
						public void onApiError(ApiException apiException) {
							agoraEngine.dismissLoading();
							if (activity != null && !activity.isFinishing()) {
								leaveChannel();
							}
						}

						@Override
						public void showLoading() {
							if (activity != null && !activity.isFinishing()) {
								agoraEngine.showLoading("");
							}
						}

						@Override
						public void onSuccess(JsonObject responseResult) {
							agoraEngine.dismissLoading();
							if (activity != null && !activity.isFinishing() && responseResult != null) {
								leaveChannel();
							}
						}
					});
			MyApplication.getInstance();
			MyApplication.isInLive = false;
			AppPrefs.clearLiveInfo();
			return;
		}
		// Without a channel, the room is left directly and the saved live info is kept.
		MyApplication.getInstance();
		MyApplication.isInLive = false;
		leaveChannel();
	}

	public Unit postUpdateText(String message) {
		onRtmError(message);
		return null;
	}

	public Unit postRefresh() {
		scheduleFlush();
		return null;
	}

	public Unit postMicSeat(Integer seat) {
		updateNetworkStat(seat);
		return null;
	}

	public Unit postViewers(List list) {
		onMediaSelected(list);
		return null;
	}

	public Unit postMsgList(List list) {
		onAvatarPicked(list);
		return null;
	}

	public Unit postGiftEntity(LiveMsgEntity msgEntity) {
		prepareEntity(msgEntity);
		return null;
	}

	public Unit postMessage(LiveMsgEntity msgEntity) {
		appendMessage(msgEntity);
		return null;
	}

	public Unit requestSeatAction(Integer seatAction) {
		postSeatAction(seatAction);
		return null;
	}

	// fades the shown message out, then shows the next queued one or hides the view
	private void fadeOutMessage(View view, long duration, LinkedList<LiveMsgEntity> queue) {
		// The listener is added just after start() on the same thread. The end callback still
		// fires because the animation finishes on a later frame.
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[] { 1.0F, 0.0F });
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(duration);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Cleared before the next message starts, so showEnterAnimation sees no animation
				// running.
				isEntering = false;
				if (queue.size() > 0) {
					showEnterAnimation(queue.removeFirst());
				} else {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
	}

	/**
	 * Null or empty text gives "". For example, "abcdef" with maxLength 4 gives "abcd...", so the
	 * result can be maxLength + 3 characters.
	 */
	private String ellipsize(String text, int maxLength) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
	}

	private void onFollowAnchorClick(LiveUserResp user, View view) {
		// The int uid is turned into the numeric string that followUser parses. Type 0 takes the
		// status-checked path.
		followUser(String.valueOf(user.getUid()), 0);
	}

	private void onDialogCloseClick(View view) {
		mDialog.dismiss();
	}

	// slides the message in from the left, then fades it out
	private void slideInMessage(View view, long duration, LinkedList<LiveMsgEntity> queue) {
		// measure(0, 0) measures with an unspecified size, so the width is known before layout.
		// The slide starts one full width to the left, e.g. width 300 animates translationX from
		// -300 to 0.
		view.measure(0, 0);
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX",
				new float[] { -(float) view.getMeasuredWidth(), 0.0F });
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setDuration(duration);
		animator.start();
		// The previous fade leaves alpha at 0. Without this reset the next message would slide in
		// invisible.
		view.setAlpha(1.0F);
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				fadeOutMessage(view, duration, queue);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
	}

	private void checkUserStatus(int type) {
		new ServiceCreator()
				.getService().getUserInfo(String.valueOf(anchorInfo2.getUid()))
				.q(a.b())
				.j(b_2.b())
				.c(new UserStatusObserver(this, type));
	}
}
