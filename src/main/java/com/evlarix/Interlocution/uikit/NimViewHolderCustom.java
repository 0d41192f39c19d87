/*
 * Binds one kind of custom chat message to a single card layout and picks what to show from the
 * attachment's type. The types are a profile card fetched over HTTP by uid, a sized image, a link
 * notice with tappable option rows, a chat invite with a live countdown, or plain text.
 * bindContentView reads the attachment and stores type, uri and the remaining seconds in fields
 * that onItemClick and the Handler read later. It then calls one show* method, which makes one
 * content group visible and hides the rest, and fills that group. The adapter reuses this holder
 * for other messages, so each bind cancels any pending countdown tick, and the card request drops
 * responses that arrive after the holder has been rebound. The root's size and background come
 * from setupRoot, setWH or setupImage, depending on the mode.
 */
package com.evlarix.Interlocution.uikit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.api.bean.CustomImageInfo;
import com.evlarix.Interlocution.uikit.entity.CustomTextInfo;
import com.netease.nim.uikit.api.bean.CustomUserInfo;
import com.netease.nim.uikit.business.session.activity.WatchMessagePictureActivity;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.evlarix.Interlocution.uikit.attachment.HrefAttachment;
import com.evlarix.Interlocution.uikit.attachment.MyCustomAttachment;
import com.netease.nim.uikit.common.http.NimHttpClient;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.api.ApiCallback;
import com.evlarix.Interlocution.api.ApiResponse;
import com.evlarix.Interlocution.api.ApiClient;
import com.evlarix.Interlocution.net.ApiException;
import com.evlarix.Interlocution.utils.NotificationText.TextFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义cardView
 */
public class NimViewHolderCustom extends MsgViewHolderBase {

    private TextView mTvSubTitle;
    private TextView mTvService;

    /**
     * Container and host for the chat-invite layout, which bindContentView inflates again on each
     * "chat" bind.
     */
    private Group group_chat_content;
    private RelativeLayout chatLayout;


    private ConstraintLayout mRoot;
    private ImageView mIv_avatar;
    private TextView mTv_name;
    private TextView mTv_des;
    private View mView;
    private TextView mTv_card;
    private ImageView mIv_progress;
    private TextView mTv_loading;
    private ImageView mIv_failed;
    private TextView mTv_load_failed;
    private Group mGroup_loading;
    private Group mGroup_loadfailed;
    private Group mGroup_card_content;
    private ImageView mIv_image;
    private TextView tvContent;

    private TextView mTvTitle;
    private Group mGroup_text_link_content;
    private LinearLayout mOptionLayout;


    /**
     * True only after showLoadSuccess and false after showProgress or showLoadFailed; setupRoot
     * reads it to choose the 260x110 dp card size instead of the 180x60 dp status size, so it must
     * be set before setupRoot runs.
     */
    private boolean isloadStatus = false;
    /**
     * 消息类型
     */

    private String type;
    /**
     * 用户Uid
     */
    private int uid;
    /**
     * 跳转uri
     */
    private String uri;


    /**
     * These point into the chat view inflated by the latest "chat" bind; the Handler and setWH
     * write to them, so neither may run before that bind has assigned them.
     */
    private TextView tvChatTitle;
    private TextView tvAccept;
    private TextView tvExpired;
    /**
     * The only message code the countdown Handler posts and removes.
     */
    private static final int TIME_WHAT = 1;
    /**
     * Seconds left on a chat invite, counted down by the Handler; onItemClick only follows a chat
     * link while it is above zero.
     */
    private int second = 0;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the holder; each tick updates tvAccept and posts the next tick one second later.
     */
    @SuppressLint({"StringFormatMatches", "HandlerLeak"})
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case TIME_WHAT:
                    //倒计时
                    tvAccept.setText(TextFormatter.format(String.format(context.getResources().getString(R.string.accept), second)));
                    // The current value is shown before the check, so a start of 3 shows 3, 2, 1
                    // and 0 about a second apart, and the card switches to its expired look on the
                    // fourth tick.
                    if (second == 0) {
                        setWH(false);
                        tvExpired.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(tvExpired, View.VISIBLE);
                        tvAccept.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(tvAccept, View.GONE);
                        removeMessages(TIME_WHAT);
                    } else {
                        // Decrementing after display and rescheduling with a 1000 ms delay keeps
                        // one pending tick at a time, because bindContentView removes earlier ones
                        // before it starts a new countdown.
                        second--;
                        mHandler.sendEmptyMessageDelayed(TIME_WHAT, 1000);
                    }
                    break;
            }
        }
    };

    public NimViewHolderCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_card;
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void inflateContentView() {
        // Some ids come from the uikit library's R class and the rest from the app's own R, so
        // both resource sets must define the matching ids in nim_message_item_card.
        mRoot = findViewById(R.id.root);
        mIv_avatar = findViewById(com.netease.nim.uikit.R.id.iv_avatar);
        mTv_name = findViewById(com.netease.nim.uikit.R.id.tv_name);
        mTv_des = findViewById(R.id.tv_des);
        mView = findViewById(R.id.view);
        mTv_card = findViewById(R.id.tv_card);

        mIv_progress = findViewById(R.id.iv_progress);
        mTv_loading = findViewById(R.id.tv_loading);

        mIv_failed = findViewById(R.id.iv_failed);
        mTv_load_failed = findViewById(R.id.tv_load_failed);

        mGroup_loadfailed = findViewById(R.id.group_loadfailed);
        mGroup_loading = findViewById(R.id.group_loading);
        mGroup_card_content = findViewById(R.id.group_card_content);
        mIv_image = findViewById(R.id.iv_image);
        tvContent = findViewById(com.netease.nim.uikit.R.id.tv_content);


        mTvTitle = findViewById(com.netease.nim.uikit.R.id.tvTitle);
        mGroup_text_link_content = findViewById(R.id.group_text_link_content);
        mOptionLayout = findViewById(R.id.optionLayout);

        mTvSubTitle = findViewById(R.id.tvSubTitle);
        mTvService = findViewById(R.id.tvService);

        group_chat_content = findViewById(R.id.group_chat_content);
        chatLayout = findViewById(R.id.chatLayout);
    }

    /**
     * 界面显示状态切换
     */

    private void showProgress() {
        // The flag is cleared before setupRoot so that the loading state gets the smaller 180x60
        // dp frame.
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.VISIBLE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showLoadFailed() {
        // As with loading, the failed state uses the small frame; tapping mTv_load_failed retries
        // the request once onCardLoadFailed has set its listener.
        isloadStatus = false;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.VISIBLE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showLoadSuccess() {
        // Setting the flag first makes setupRoot size the root as a full 260x110 dp profile card.
        isloadStatus = true;
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.VISIBLE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showImage() {
        // The size set by setupRoot here is temporary; setupImage replaces the root width and
        // height right after, using getImgParams.
        setupRoot(false);
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        mIv_image.setVisibility(View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showTxt() {
        // Passing true gives a wrap-content root with the bubble selector background, so the text
        // decides the bubble size.
        setupRoot(true);
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        tvContent.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(tvContent, View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showLinkTxt() {
        // Uses the same wrap-content bubble as plain text; only the text-link group is shown.
        setupRoot(true);
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.VISIBLE);
        group_chat_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.GONE);
    }

    private void showChat() {
        // No setupRoot call here; for chat cards, setWH sets the root's size and background once
        // the remaining time is known.
        mGroup_loading.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loading, View.GONE);
        mGroup_loadfailed.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_loadfailed, View.GONE);
        mGroup_card_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_card_content, View.GONE);
        mIv_image.setVisibility(View.GONE);
        tvContent.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvContent, View.GONE);
        mGroup_text_link_content.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(mGroup_text_link_content, View.GONE);
        group_chat_content.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(group_chat_content, View.VISIBLE);
    }

    /**
     * With link true the root wraps its content; otherwise its fixed size depends on isloadStatus.
     * Backgrounds are only set on API 21 and later, where Context.getDrawable(int) exists; an
     * "image" type always gets a transparent background so the picture shows without a bubble.
     */
    private void setupRoot(boolean link) {
        ViewGroup.LayoutParams rootLayoutParams = mRoot.getLayoutParams();
        if (link) {
            rootLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (isloadStatus) {
                rootLayoutParams.width = ScreenUtil.dip2px(260);
                rootLayoutParams.height = ScreenUtil.dip2px(110);
            } else {
                rootLayoutParams.width = ScreenUtil.dip2px(180);
                rootLayoutParams.height = ScreenUtil.dip2px(60);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if ("image".equals(type)) {
                mRoot.setBackground(context.getDrawable(R.color.transparent));
            } else {
                mRoot.setBackground(link ?
                        context.getDrawable(R.drawable.nim_message_item_left_selector) :
                        context.getDrawable(R.drawable.shape_card_bg));
            }
        }

    }

    @Override
    protected int leftBackground() {
        //使cardView不填充气泡
        return 0;
    }

    @Override
    protected void bindContentView() {
        MyCustomAttachment attachment = null;
        try {
            attachment = (MyCustomAttachment) message.getAttachment();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed cast is caught and leaves attachment null, so a message whose attachment is not
        // a MyCustomAttachment, or one with an empty type, leaves the views exactly as the
        // previous bind left them.
        if (attachment == null || TextUtils.isEmpty(attachment.getType())) {
            return;
        }
        // These fields outlive this call: onItemClick reads type and uri later, and setupRoot
        // reads type to choose the image background.
        type = attachment.getType();
        uri = attachment.getUri();
        // The holder is recycled, so a countdown still running for an earlier chat message would
        // otherwise keep writing into this message's views.
        mHandler.removeMessages(TIME_WHAT);
        // A "card" with uid 0 does not load a profile; it falls through to the final branch and is
        // shown as plain text.
        if ("card".equals(type) && attachment.getUid() != 0) {
            //uid
            uid = attachment.getUid();
            //加载数据
            loadCardData();
        } else if ("image".equals(type)) {//自定义图片消息
            // Width and height pass through unchanged; getImgParams later turns them into a
            // bounded size in dp.
            CustomImageInfo imageInfo = new CustomImageInfo();
            imageInfo.setSrc(attachment.getSrc());
            imageInfo.setWidth(attachment.getWidth());
            imageInfo.setHeight(attachment.getHeight());
            imageInfo.setUri(attachment.getUri());
            setupImage(imageInfo);
        } else if ("href".equals(type)) {
            //链接消息
            if (((HrefAttachment) attachment).getCustomMsg() != null) {
                setupText(((HrefAttachment) attachment).getCustomMsg());
            }
        } else {
            // The chat branch inflates a fresh layout each time and drops the old one first, so
            // tvChatTitle, tvAccept and tvExpired always refer to views that are attached.
            mHandler.removeMessages(TIME_WHAT);
            if ("chat".equals(type)) {
                showChat();
                chatLayout.removeAllViews();
                View view = View.inflate(context, R.layout.nim_message_item_chat, null);
                tvChatTitle = view.findViewById(R.id.tvChatTitle);
                tvAccept = view.findViewById(R.id.tvAccept);
                tvExpired = view.findViewById(R.id.tvExpired);
                chatLayout.addView(view);


                tvChatTitle.setText(TextFormatter.format(attachment.getTitle()));
                // Current epoch time in whole seconds, rounded up. For example, 12,345,600 ms is
                // 12,345.6 s and becomes 12,346, so an expire_time of 12,400 leaves 54 seconds.
                // Dividing by 1000 always has an exact decimal result, so divide() never throws
                // here.
                int currentTime = new BigDecimal(System.currentTimeMillis())
                        .divide(new BigDecimal(1000))
                        .setScale(0, BigDecimal.ROUND_UP)
                        .intValue();
                //过期时间
                second = attachment.getExpire_time() - currentTime;

                // A value of zero or below means the invite has already expired: the card shows
                // the expired label, and no countdown starts.
                if (second <= 0) {
                    setWH(false);
                    tvExpired.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvExpired, View.VISIBLE);
                    tvAccept.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvAccept, View.GONE);
                } else {
                    // An active invite gets the taller 100 dp card and a fixed 87x30 dp accept
                    // button.
                    setWH(true);
                    tvExpired.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(tvExpired, View.GONE);
                    tvAccept.setVisibility(View.VISIBLE);
                    VdsAgent.onSetViewVisibility(tvAccept, View.VISIBLE);
                    tvAccept.getLayoutParams().width = ScreenUtil.dip2px(87);
                    tvAccept.getLayoutParams().height = ScreenUtil.dip2px(30);

                    // The first tick runs at once, so the accept text shows the full remaining
                    // count before any decrement.
                    mHandler.sendEmptyMessage(TIME_WHAT);
                }
            } else {
                // Any other type, including "card" with uid 0, is shown as plain message text.
                setupTxt(attachment.getMsg());
            }

        }
    }

    /**
     * Gives the chat card a width of 235 dp and a height of 100 dp while active (true) or 90 dp
     * once expired (false). On API 21 and later it also switches the title colour and background
     * to the full or faded style. It reads tvChatTitle, so it must only run after a chat bind has
     * inflated that view.
     */
    public void setWH(boolean state) {
        ViewGroup.LayoutParams rootLayoutParams = mRoot.getLayoutParams();
        rootLayoutParams.width = ScreenUtil.dip2px(235);
        if (state) {
            rootLayoutParams.height = ScreenUtil.dip2px(100);
        } else {
            rootLayoutParams.height = ScreenUtil.dip2px(90);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (state) {
                tvChatTitle.setTextColor(context.getResources().getColor(R.color.white));
                mRoot.setBackground(context.getDrawable(R.drawable.shape_523689_bg));
            } else {
                tvChatTitle.setTextColor(context.getResources().getColor(R.color.white_light_50));
                mRoot.setBackground(context.getDrawable(R.drawable.shape_523689_50_bg));
            }
        }
    }

    /**
     * 加载名片数据
     */
    private void loadCardData() {
        //进入加载状态
        showProgress();
        //请求数据
        Map<String, String> header = new HashMap<>();
        // The request parameters go into the header map passed to NimHttpClient: "r" selects the
        // idcard profile and "uid" carries the bound uid as a string.
        header.put("r", "idcard");
        header.put("uid", uid + "");
        // The message bound at request time is captured so the callback can tell, by reference,
        // whether the holder has since been rebound to another message.
        final Object requestMessage = message;
        NimHttpClient.getInstance().init(context).execute("https://api.app.example/forum/profile", header, (data, code, e) -> {
            // A stale response would otherwise overwrite the card of whichever message the
            // recycled holder now shows.
            if (requestMessage != message) {
                return;
            }
            // A transport error shows its message in a toast and then the failed state, which
            // offers a retry.
            if (e != null) {
                Toast toast = Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                //显示加载失败界面
                onCardLoadFailed();
                return;
            }
            if (code == 200) {
                if (data != null) {
                    // doResponse never returns null; an unparseable body or a missing "id" leaves
                    // uid empty, and that is reported as a load failure.
                    CustomUserInfo user = doResponse(data);
                    //uid用户不存在
                    if (TextUtils.isEmpty(user.getUid())) {
                        //显示加载失败界面
                        onCardLoadFailed();
                    } else {
                        //显示加载成功界面，填充用户数据
                        onCardLoadSuccess(user);
                    }
                } else {
                    //显示加载失败界面
                    onCardLoadFailed();
                }
            } else {
                // A non-200 status shows the numeric code in a toast before switching to the
                // failed state.
                Toast toast = Toast.makeText(context, code + "", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                //显示加载失败界面
                onCardLoadFailed();
            }

        });
    }

    /**
     * Copies id, nickname, avatar and signature from a flat JSON object into a CustomUserInfo.
     * optString returns an empty string for missing keys, and a JSONException is printed, after
     * which the object is returned without further setters being called.
     */
    private CustomUserInfo doResponse(String data) {
        CustomUserInfo user = new CustomUserInfo();
        try {
            JSONObject json = new JSONObject(data);
            user.setUid(json.optString("id"));
            user.setName(json.optString("nickname"));
            user.setAvatar(json.optString("avatar"));
            user.setDes(json.optString("signature"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    private void onCardLoadSuccess(CustomUserInfo user) {
        //进入加载成功状态
        showLoadSuccess();
        // The avatar view's context is cast to Activity, and the Glide load is skipped when that
        // activity is finishing or destroyed, because Glide rejects loads for a destroyed
        // activity.
        if (mIv_avatar != null && mIv_avatar.getContext() != null && !isDestroy((Activity) mIv_avatar.getContext())) {
            //头像
            Glide.with(mIv_avatar.getContext()).load(user.getAvatar()).dontAnimate().into(mIv_avatar);
        }
        //昵称
        mTv_name.setText(TextFormatter.format(user.getName()));
        //介绍
        mTv_des.setText(TextFormatter.format(user.getDes()));
        //添加跳转
        if (user.getUri() != null) {
            //点击跳转
            mRoot.setOnClickListener(v -> {
                // A root click listener is only attached when the profile carries a uri; it opens
                // that uri in the "idcard" mode.
                VdsAgent.lambdaOnClick(v);
                NimUIKitImpl.handUri(context, user.getUri(), "idcard");
            });
        }
    }

    @Override
    protected void onItemClick() {
        // The tap action depends on the type stored by the last bind. An image with no uri opens
        // the picture viewer for this message. An image with a uri is routed with an empty mode
        // when the uri contains "voiceaccompany", and with "idcard" otherwise.
        super.onItemClick();
        if ("image".equals(type) && TextUtils.isEmpty(uri)) {
            //图片消息，显示大图
            WatchMessagePictureActivity.start(context, message);
        } else if ("image".equals(type)) {
            //跳转uri
            if (uri.contains("voiceaccompany")) {
                NimUIKitImpl.handUri(context, uri, "");
            } else {
                NimUIKitImpl.handUri(context, uri, "idcard");
            }
        } else if ("card".equals(type)) {
            //跳个人页
            NimUIKitImpl.handUri(context, uri, "idcard");
        } else if ("chat".equals(type)) {
            //跳聊吧
            if (second > 0) {
                // A chat invite only opens while the countdown field is still above zero, so taps
                // on an expired invite do nothing.
                NimUIKitImpl.handUri(context, uri, "");
            }
        }
    }

    private void onCardLoadFailed() {
        //进入加载失败态
        showLoadFailed();
        //重新加载数据
        mTv_load_failed.setOnClickListener(v -> {
            // Retrying calls loadCardData again, which returns to the progress state and captures
            // the current message anew, so repeated taps each start a fresh request.
            VdsAgent.lambdaOnClick(v);
            loadCardData();
        });
    }

    /**
     * 加载图片
     *
     * @param imgInfo 图片信息
     */
    private void setupImage(CustomImageInfo imgInfo) {
        showImage();
        // The attachment's width and height are truncated to int before sizing; a zero on either
        // side gives a 260 dp square.
        int width = (int) imgInfo.getWidth();
        int height = (int) imgInfo.getHeight();
        ViewGroup.LayoutParams rootParams = mRoot.getLayoutParams();
        int[] params = getImgParams(width, height);
        // Root and image get the same size so the transparent image card fits the picture exactly.
        rootParams.width = params[0];
        rootParams.height = params[1];
        ViewGroup.LayoutParams imageParams = mIv_image.getLayoutParams();
        imageParams.width = params[0];
        imageParams.height = params[1];

        //更新图片
        if (mIv_image != null && mIv_image.getContext() != null && !isDestroy((Activity) mIv_image.getContext())) {
            Glide.with(mIv_image.getContext()).load(imgInfo.getSrc()).dontAnimate().into(mIv_image);
        }
        //点击预览
        if (imgInfo.getUri() != null) {
            // The listener is set only for a non-null uri: an empty uri previews the single source
            // image at position 0, and a non-empty one is routed in "idcard" mode.
            mIv_image.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                //跳uri
                if (TextUtils.isEmpty(imgInfo.getUri())) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(imgInfo.getSrc());
                    gotoPreview(0, list);
                } else {
                    NimUIKitImpl.handUri(context, imgInfo.getUri(), "idcard");

                }
            });
        }
    }

    private void setupText(CustomTextInfo customMsg) {
        showLinkTxt();
        mTvTitle.setText(TextFormatter.format(customMsg.getTitle()));

        //客服通知
        CustomTextInfo.SubTitleSkip subTitleSkip = customMsg.getSub_title_skip();
        if (subTitleSkip != null) {
            mTvSubTitle.setText(TextFormatter.format(subTitleSkip.getContent()));
            // Only the first button of the sub-title block is used; its name labels mTvService,
            // and its uri is opened with an empty mode when tapped.
            if (subTitleSkip.getButton() != null && !subTitleSkip.getButton().isEmpty()) {
                //客服通知
                final CustomTextInfo.SubTitleSkip.ButtonBean buttonBean = subTitleSkip.getButton().get(0);
                if (buttonBean != null) {
                    mTvService.setText(TextFormatter.format(buttonBean.getName()));
                    mTvService.setOnClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        NimUIKitImpl.handUri(context, buttonBean.getUri(), "");
                    });
                }
            }
        }


        // Option rows from the previous bind are cleared before this message's rows are inflated,
        // so rows never pile up in a reused holder.
        mOptionLayout.removeAllViews();
        if (customMsg.getOptions() != null) {
            for (CustomTextInfo.Options options : customMsg.getOptions()) {
                View view = View.inflate(context, R.layout.nim_custom_text, null);
                TextView tvOptionTitle = view.findViewById(R.id.tvOptionTitle);
                View mineView = view.findViewById(R.id.view);
                tvOptionTitle.setText(TextFormatter.format(options.getTitle()));
                // An option with id 0 hides its divider view and gets no click listener, so it
                // acts as a plain label; any other id sends that id to the server when tapped.
                if (options.getId() == 0) {
                    mineView.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(mineView, View.GONE);
                }
                mOptionLayout.addView(view);
                if (options.getId() != 0) {
                    tvOptionTitle.setOnClickListener(v -> {
                        VdsAgent.lambdaOnClick(v);
                        sendTextData(options.getId());
                    });
                }
            }
        }
    }

    private void sendTextData(int id) {

        // Sends the chosen option id through ApiClient; nothing happens before the request or on
        // an exception.
        ApiClient.sendOption(id, new ApiCallback<ApiResponse>() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onComplete(int code, ApiResponse response) {
                // A toast appears only when the response's "msg" equals "fail", and it shows that
                // same text.
                if (response.getString("msg").equals("fail")) {
                    Toast toast = Toast.makeText(context, response.getString("msg"), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onException(ApiException exception) {

            }
        });
    }

    private void setupTxt(String msg) {
        showTxt();
        // The text view is made visible first; a null or empty message sets no text.
        if (TextUtils.isEmpty(msg)) return;
        tvContent.setText(msg);
    }

    private void gotoPreview(int position, ArrayList<String> list) {
        Intent intent = new Intent();
        try {
            // The preview activity is looked up by class name at run time; if it cannot be found,
            // the exception is printed and nothing opens.
            intent.setClass(context, Class.forName("com.evlarix.Interlocution.activity.ForumPreviewActivity"));
            intent.putExtra("position", position);
            intent.putStringArrayListExtra("imgs", list);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns {width, height} in pixels for an image whose longest side is capped at 260 dp. When
     * either side is over 260, the longer side becomes 260 and the other is scaled to match. For
     * example, 400x800 gives about 130x260 dp, and 1000x500 gives 260x130 dp. Sizes that already
     * fit are converted as they are.
     */
    public int[] getImgParams(int width, int height) {
        int max = 260;//图片最大边长
        //宽高未知时使用最大边长
        if (width == 0 || height == 0) {
            return new int[]{ScreenUtil.dip2px(max), ScreenUtil.dip2px(max)};
        } else if (width > max || height > max) {
            int outHeight;
            int outWidth;
            // Taller-than-wide images are scaled in float with a 126 dp minimum width, so 200x1000
            // gives 52 dp, which is raised to 126x260 dp.
            if (height > width) {
                float w = Integer.valueOf(width).floatValue() * max / Integer.valueOf(height).floatValue();
                outWidth = ScreenUtil.dip2px(w < 126 ? 126 : w);
                outHeight = ScreenUtil.dip2px(max);
            } else {
                // Wide or square images use integer division with a 105 dp minimum height, so
                // 1000x300 gives 78 dp, which is raised to 260x105 dp.
                int h = max * height / width;
                outHeight = ScreenUtil.dip2px(h < 105 ? 105 : h);
                outWidth = ScreenUtil.dip2px(max);
            }
            return new int[]{outWidth, outHeight};
        } else {
            return new int[]{ScreenUtil.dip2px(width), ScreenUtil.dip2px(height)};
        }

    }

    private boolean isDestroy(Activity mActivity) {
        // A null activity counts as destroyed; isDestroyed is only checked on API 17 and later,
        // where the method exists, and only isFinishing is checked below that.
        return mActivity == null || mActivity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && mActivity.isDestroyed());
    }


}
