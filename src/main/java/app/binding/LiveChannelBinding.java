package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.evlarix.Interlocution.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;

/**
 * The live channel page (fragment_live_channel): the chat and viewer lists, the room buttons, the
 * link-mic and waiting panels and the entry, welcome and star bars. Each included bar is a nested
 * binding looked up inside its own container, so ids repeated in two bars stay apart.
 */
public final class LiveChannelBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final View anchorView;

    @NonNull
    public final AudioPanelBinding audioPanel;

    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView btnLianmai;

    @NonNull
    public final View callIndicator;

    @NonNull
    public final View chatTipLayout;

    @NonNull
    public final ImageView closeButton;

    @NonNull
    public final TextView connectButton;

    @NonNull
    public final TextView countText;

    @NonNull
    public final TextView countdownView;

    @NonNull
    public final EnterBarBinding enterBar;

    @NonNull
    public final View firstChargeView;

    @NonNull
    public final View followEntry;

    @NonNull
    public final View followView;

    @NonNull
    public final TextView freeTimeTip;

    @NonNull
    public final ImageView giftButton;

    @NonNull
    public final HeaderLayoutBinding headerLayout;

    @NonNull
    public final TCHeartLayout heartLayout;

    @NonNull
    public final IncludeWelcomeBinding includeWelcome;

    @NonNull
    public final ImageView ivAvatar;

    @NonNull
    public final ImageView ivTipAvatar;

    @NonNull
    public final ImageView ivWaitingAvatar;

    @NonNull
    public final View layoutApplyMic;

    @NonNull
    public final LayoutEnterBinding layoutEnter;

    @NonNull
    public final View layoutFreeVoice;

    @NonNull
    public final View layoutLianmaiDesc;

    @NonNull
    public final View layoutLianmaiEntry;

    @NonNull
    public final View layoutLianmaiWaiting;

    @NonNull
    public final LayoutLinkMicBinding layoutLinkMic;

    @NonNull
    public final View layoutMicPrice;

    @NonNull
    public final LayoutQueueBinding layoutQueue;

    @NonNull
    public final LayoutBottomToolsBinding layoutBottomTools;

    @NonNull
    public final View layoutTip;

    @NonNull
    public final View layoutWaiting;

    @NonNull
    public final View lianmaiHint;

    @NonNull
    public final LianmaiLayoutBinding lianmaiLayout;

    @NonNull
    public final LianmaiPanelBinding lianmaiPanel;

    @NonNull
    public final RecyclerView listChannel;

    @NonNull
    public final RecyclerView listViewer;

    @NonNull
    public final LinearLayout llGift;

    @NonNull
    public final ImageView lockButton;

    @NonNull
    public final ImageView micButton;

    @NonNull
    public final MicPanelBinding micPanel;

    @NonNull
    public final ModeLayoutBinding modeLayout;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final TextView noticeView;

    @NonNull
    public final TextView sendButton;

    @NonNull
    public final ImageView settingButton;

    @NonNull
    public final StarPanelBinding starPanel;

    @NonNull
    public final SVGAImageView svgaGift;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView tvFollow;

    @NonNull
    public final TextView tvFollowed;

    @NonNull
    public final TextView tvFreeVoice;

    @NonNull
    public final TextView tvFreeVoiceTime;

    @NonNull
    public final TextView tvGiveTimeTip;

    @NonNull
    public final TextView tvGrabMic;

    @NonNull
    public final TextView tvHeat;

    @NonNull
    public final TextView tvLianmaiPrice;

    @NonNull
    public final TextView tvLianmaiStatus;

    @NonNull
    public final TextView tvLianmaiTime;

    @NonNull
    public final TextView tvNewMessageTip;

    @NonNull
    public final TextView tvNickname;

    @NonNull
    public final TextView tvTipNickname;

    @NonNull
    public final VideoPanelBinding videoPanel;

    @NonNull
    public final View viewLianmaiState;

    @NonNull
    public final ImageView voiceButton;

    @NonNull
    public final WelcomeBarBinding welcomeBar;

    @NonNull
    public final View welfareView;

    private LiveChannelBinding(@NonNull View root) {
        rootLayout = (RelativeLayout) root;
        anchorView = root.findViewById(R.id.anchorView);
        audioPanel = new AudioPanelBinding(root.findViewById(R.id.audioPanel));
        backButton = root.findViewById(R.id.backButton);
        btnLianmai = root.findViewById(R.id.btnLianmai);
        callIndicator = root.findViewById(R.id.callIndicator);
        chatTipLayout = root.findViewById(R.id.chatTipLayout);
        closeButton = root.findViewById(R.id.closeButton);
        connectButton = root.findViewById(R.id.connectButton);
        countText = root.findViewById(R.id.countText);
        countdownView = root.findViewById(R.id.countdownView);
        enterBar = new EnterBarBinding(root.findViewById(R.id.enterBar));
        firstChargeView = root.findViewById(R.id.firstChargeView);
        followEntry = root.findViewById(R.id.followEntry);
        followView = root.findViewById(R.id.followView);
        freeTimeTip = root.findViewById(R.id.freeTimeTip);
        giftButton = root.findViewById(R.id.giftButton);
        headerLayout = new HeaderLayoutBinding(root.findViewById(R.id.headerLayout));
        heartLayout = root.findViewById(R.id.heartLayout);
        includeWelcome = new IncludeWelcomeBinding(root.findViewById(R.id.includeWelcome));
        ivAvatar = root.findViewById(R.id.ivAvatar);
        ivTipAvatar = root.findViewById(R.id.ivTipAvatar);
        ivWaitingAvatar = root.findViewById(R.id.ivWaitingAvatar);
        layoutApplyMic = root.findViewById(R.id.layoutApplyMic);
        layoutEnter = new LayoutEnterBinding(root.findViewById(R.id.layoutEnter));
        layoutFreeVoice = root.findViewById(R.id.layoutFreeVoice);
        layoutLianmaiDesc = root.findViewById(R.id.layoutLianmaiDesc);
        layoutLianmaiEntry = root.findViewById(R.id.layoutLianmaiEntry);
        layoutLianmaiWaiting = root.findViewById(R.id.layoutLianmaiWaiting);
        layoutLinkMic = new LayoutLinkMicBinding(root.findViewById(R.id.layoutLinkMic));
        layoutMicPrice = root.findViewById(R.id.layoutMicPrice);
        layoutQueue = new LayoutQueueBinding(root.findViewById(R.id.layoutQueue));
        layoutBottomTools = new LayoutBottomToolsBinding(root.findViewById(R.id.layoutBottomTools));
        layoutTip = root.findViewById(R.id.layoutTip);
        layoutWaiting = root.findViewById(R.id.layoutWaiting);
        lianmaiHint = root.findViewById(R.id.lianmaiHint);
        lianmaiLayout = new LianmaiLayoutBinding(root.findViewById(R.id.lianmaiLayout));
        lianmaiPanel = new LianmaiPanelBinding(root.findViewById(R.id.lianmaiPanel));
        listChannel = root.findViewById(R.id.listChannel);
        listViewer = root.findViewById(R.id.listViewer);
        llGift = root.findViewById(R.id.llGift);
        lockButton = root.findViewById(R.id.lockButton);
        micButton = root.findViewById(R.id.micButton);
        micPanel = new MicPanelBinding(root.findViewById(R.id.micPanel));
        modeLayout = new ModeLayoutBinding(root.findViewById(R.id.modeLayout));
        moreButton = root.findViewById(R.id.moreButton);
        noticeView = root.findViewById(R.id.noticeView);
        sendButton = root.findViewById(R.id.sendButton);
        settingButton = root.findViewById(R.id.settingButton);
        starPanel = new StarPanelBinding(root.findViewById(R.id.starPanel));
        svgaGift = root.findViewById(R.id.svgaGift);
        timeText = root.findViewById(R.id.timeText);
        tvFollow = root.findViewById(R.id.tvFollow);
        tvFollowed = root.findViewById(R.id.tvFollowed);
        tvFreeVoice = root.findViewById(R.id.tvFreeVoice);
        tvFreeVoiceTime = root.findViewById(R.id.tvFreeVoiceTime);
        tvGiveTimeTip = root.findViewById(R.id.tvGiveTimeTip);
        tvGrabMic = root.findViewById(R.id.tvGrabMic);
        tvHeat = root.findViewById(R.id.tvHeat);
        tvLianmaiPrice = root.findViewById(R.id.tvLianmaiPrice);
        tvLianmaiStatus = root.findViewById(R.id.tvLianmaiStatus);
        tvLianmaiTime = root.findViewById(R.id.tvLianmaiTime);
        tvNewMessageTip = root.findViewById(R.id.tvNewMessageTip);
        tvNickname = root.findViewById(R.id.tvNickname);
        tvTipNickname = root.findViewById(R.id.tvTipNickname);
        videoPanel = new VideoPanelBinding(root.findViewById(R.id.videoPanel));
        viewLianmaiState = root.findViewById(R.id.viewLianmaiState);
        voiceButton = root.findViewById(R.id.voiceButton);
        welcomeBar = new WelcomeBarBinding(root.findViewById(R.id.welcomeBar));
        welfareView = root.findViewById(R.id.welfareView);
    }

    @NonNull
    public static LiveChannelBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_live_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new LiveChannelBinding(root);
    }

    @NonNull
    public static LiveChannelBinding bind(@NonNull View root) {
        return new LiveChannelBinding(root);
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootLayout;
    }

    public static final class AudioPanelBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View audioCallState;

        AudioPanelBinding(@NonNull View root) {
            this.root = root;
            audioCallState = root.findViewById(R.id.audioCallState);
        }
    }

    public static final class EnterBarBinding {
        @NonNull
        public final View root;

        @NonNull
        public final LinearLayout enterLayout;

        @NonNull
        public final ImageView ivEnterLevel;

        @NonNull
        public final TextView tvEnterName;

        @NonNull
        public final TextView tvEnterPolice;

        EnterBarBinding(@NonNull View root) {
            this.root = root;
            enterLayout = root.findViewById(R.id.enterLayout);
            ivEnterLevel = root.findViewById(R.id.ivEnterLevel);
            tvEnterName = root.findViewById(R.id.tvEnterName);
            tvEnterPolice = root.findViewById(R.id.tvEnterPolice);
        }
    }

    public static final class HeaderLayoutBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View headerView;

        HeaderLayoutBinding(@NonNull View root) {
            this.root = root;
            headerView = root.findViewById(R.id.headerView);
        }
    }

    public static final class IncludeWelcomeBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View welcomeContainer;

        IncludeWelcomeBinding(@NonNull View root) {
            this.root = root;
            welcomeContainer = root.findViewById(R.id.welcomeContainer);
        }
    }

    public static final class LayoutEnterBinding {
        @NonNull
        public final View root;

        @NonNull
        public final TextView tvFanLevel;

        LayoutEnterBinding(@NonNull View root) {
            this.root = root;
            tvFanLevel = root.findViewById(R.id.tvFanLevel);
        }
    }

    public static final class LayoutLinkMicBinding {
        @NonNull
        public final View root;

        @NonNull
        public final ImageView btnClose;

        @NonNull
        public final ImageView btnHangUp;

        @NonNull
        public final ImageView btnMic;

        @NonNull
        public final ImageView btnMinimize;

        @NonNull
        public final ImageView btnSpeaker;

        @NonNull
        public final ImageView ivAvatar;

        @NonNull
        public final ImageView ivLevel;

        @NonNull
        public final View layoutApplyTip;

        @NonNull
        public final View layoutMicUser;

        @NonNull
        public final TextView tvFanLevel;

        @NonNull
        public final TextView tvName;

        LayoutLinkMicBinding(@NonNull View root) {
            this.root = root;
            btnClose = root.findViewById(R.id.btnClose);
            btnHangUp = root.findViewById(R.id.btnHangUp);
            btnMic = root.findViewById(R.id.btnMic);
            btnMinimize = root.findViewById(R.id.btnMinimize);
            btnSpeaker = root.findViewById(R.id.btnSpeaker);
            ivAvatar = root.findViewById(R.id.ivAvatar);
            ivLevel = root.findViewById(R.id.ivLevel);
            layoutApplyTip = root.findViewById(R.id.layoutApplyTip);
            layoutMicUser = root.findViewById(R.id.layoutMicUser);
            tvFanLevel = root.findViewById(R.id.tvFanLevel);
            tvName = root.findViewById(R.id.tvName);
        }
    }

    /** The bottom tools: the magic-voice icon (off or on as the chosen voice). */
    public static final class LayoutBottomToolsBinding {
        @NonNull
        public final View root;

        @NonNull
        public final ImageView ivMagicVoice;

        LayoutBottomToolsBinding(@NonNull View root) {
            this.root = root;
            ivMagicVoice = root.findViewById(R.id.ivMagicVoice);
        }
    }

    public static final class LayoutQueueBinding {
        @NonNull
        public final View root;

        @NonNull
        public final LinearLayout queueAvatars;

        @NonNull
        public final View queuePanel;

        LayoutQueueBinding(@NonNull View root) {
            this.root = root;
            queueAvatars = root.findViewById(R.id.queueAvatars);
            queuePanel = root.findViewById(R.id.queuePanel);
        }
    }

    public static final class LianmaiLayoutBinding {
        @NonNull
        public final View root;

        @NonNull
        public final ImageView ivAnchorAvatar;

        @NonNull
        public final ImageView ivLianmaiClose;

        @NonNull
        public final ImageView ivVoiceAnim;

        @NonNull
        public final View lianmaiContainer;

        @NonNull
        public final TextView tvLianmaiTime;

        LianmaiLayoutBinding(@NonNull View root) {
            this.root = root;
            ivAnchorAvatar = root.findViewById(R.id.ivAnchorAvatar);
            ivLianmaiClose = root.findViewById(R.id.ivLianmaiClose);
            ivVoiceAnim = root.findViewById(R.id.ivVoiceAnim);
            lianmaiContainer = root.findViewById(R.id.lianmaiContainer);
            tvLianmaiTime = root.findViewById(R.id.tvLianmaiTime);
        }
    }

    public static final class LianmaiPanelBinding {
        @NonNull
        public final View root;

        @NonNull
        public final ImageView ivMic;

        @NonNull
        public final ImageView ivPeerAvatar;

        @NonNull
        public final ImageView ivSpeaker;

        @NonNull
        public final ImageView ivUserAvatar;

        @NonNull
        public final View layoutLianmaiAction;

        @NonNull
        public final TextView tvConnectStatus;

        LianmaiPanelBinding(@NonNull View root) {
            this.root = root;
            ivMic = root.findViewById(R.id.ivMic);
            ivPeerAvatar = root.findViewById(R.id.ivPeerAvatar);
            ivSpeaker = root.findViewById(R.id.ivSpeaker);
            ivUserAvatar = root.findViewById(R.id.ivUserAvatar);
            layoutLianmaiAction = root.findViewById(R.id.layoutLianmaiAction);
            tvConnectStatus = root.findViewById(R.id.tvConnectStatus);
        }
    }

    public static final class MicPanelBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View grabMicView;

        MicPanelBinding(@NonNull View root) {
            this.root = root;
            grabMicView = root.findViewById(R.id.grabMicView);
        }
    }

    public static final class ModeLayoutBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View callModeView;

        @NonNull
        public final View modeContainer;

        @NonNull
        public final View normalModeView;

        ModeLayoutBinding(@NonNull View root) {
            this.root = root;
            callModeView = root.findViewById(R.id.callModeView);
            modeContainer = root.findViewById(R.id.modeContainer);
            normalModeView = root.findViewById(R.id.normalModeView);
        }
    }

    public static final class StarPanelBinding {
        @NonNull
        public final View root;

        @NonNull
        public final TextView identifierTag;

        @NonNull
        public final ImageView levelImage;

        @NonNull
        public final TextView nameText;

        @NonNull
        public final LinearLayout starLayout;

        StarPanelBinding(@NonNull View root) {
            this.root = root;
            identifierTag = root.findViewById(R.id.identifierTag);
            levelImage = root.findViewById(R.id.levelImage);
            nameText = root.findViewById(R.id.nameText);
            starLayout = root.findViewById(R.id.starLayout);
        }
    }

    public static final class VideoPanelBinding {
        @NonNull
        public final View root;

        @NonNull
        public final View videoCallState;

        VideoPanelBinding(@NonNull View root) {
            this.root = root;
            videoCallState = root.findViewById(R.id.videoCallState);
        }
    }

    public static final class WelcomeBarBinding {
        @NonNull
        public final View root;

        @NonNull
        public final TextView tvWelcome;

        @NonNull
        public final LinearLayout welcomeContainer;

        WelcomeBarBinding(@NonNull View root) {
            this.root = root;
            tvWelcome = root.findViewById(R.id.tvWelcome);
            welcomeContainer = root.findViewById(R.id.welcomeContainer);
        }
    }

}
