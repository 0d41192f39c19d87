package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The "me" tab (fragment_new_center), built by NewCenterFragment.onCreateView in the argument
 * order below. Fields carry the names their readers use: redDot is the question row's dot (askDot),
 * ticketDot the coupon row's dot (couponDot), ivFirstCharge the first-recharge badge
 * (iv_first_recharge), paypalLimitView the wallet row's welfare label (tvWelfare), bannerContainer
 * the banner row (bannerLayout) and bannerLayout the banner block inside it (layout).
 */
public final class NewCenterBinding implements ViewBinding {

    @NonNull public final NestedScrollView rootView;
    @NonNull public final View redDot;
    @NonNull public final LinearLayout bannerContainer;
    @NonNull public final CircleImageView civHead;
    @NonNull public final View ticketDot;
    @NonNull public final RelativeLayout couponLayout;
    @NonNull public final LinearLayout followLayout;
    @NonNull public final RelativeLayout fortuneLayout;
    @NonNull public final RelativeLayout infoLayout;
    @NonNull public final ImageView ivFirstCharge;
    @NonNull public final ImageView ivNew;
    @NonNull public final BannerBinding bannerLayout;
    @NonNull public final RecyclerView listFollow;
    @NonNull public final RelativeLayout recruitLayout;
    @NonNull public final RelativeLayout serviceLayout;
    @NonNull public final TextView tvConversation;
    @NonNull public final TextView tvHoroscope;
    @NonNull public final TextView tvModify;
    @NonNull public final TextView tvName;
    @NonNull public final TextView tvQuestion;
    @NonNull public final TextView tvSetting;
    @NonNull public final TextView tvShengxiao;
    @NonNull public final TextView tvSolarCalendar;
    @NonNull public final TextView tvUid;
    @NonNull public final TextView paypalLimitView;
    @NonNull public final RelativeLayout updateLayout;
    @NonNull public final View view1;
    @NonNull public final View view2;
    @NonNull public final View viewLeft;
    @NonNull public final RelativeLayout walletLayout;

    public NewCenterBinding(@NonNull NestedScrollView rootView, @NonNull View redDot,
            @NonNull LinearLayout bannerContainer, @NonNull CircleImageView civHead,
            @NonNull View ticketDot, @NonNull RelativeLayout couponLayout,
            @NonNull LinearLayout followLayout, @NonNull RelativeLayout fortuneLayout,
            @NonNull RelativeLayout infoLayout, @NonNull ImageView ivFirstCharge,
            @NonNull ImageView ivNew, @NonNull BannerBinding bannerLayout,
            @NonNull RecyclerView listFollow, @NonNull RelativeLayout recruitLayout,
            @NonNull RelativeLayout serviceLayout, @NonNull TextView tvConversation,
            @NonNull TextView tvHoroscope, @NonNull TextView tvModify, @NonNull TextView tvName,
            @NonNull TextView tvQuestion, @NonNull TextView tvSetting, @NonNull TextView tvShengxiao,
            @NonNull TextView tvSolarCalendar, @NonNull TextView tvUid,
            @NonNull TextView paypalLimitView, @NonNull RelativeLayout updateLayout,
            @NonNull View view1, @NonNull View view2, @NonNull View viewLeft,
            @NonNull RelativeLayout walletLayout) {
        this.rootView = rootView;
        this.redDot = redDot;
        this.bannerContainer = bannerContainer;
        this.civHead = civHead;
        this.ticketDot = ticketDot;
        this.couponLayout = couponLayout;
        this.followLayout = followLayout;
        this.fortuneLayout = fortuneLayout;
        this.infoLayout = infoLayout;
        this.ivFirstCharge = ivFirstCharge;
        this.ivNew = ivNew;
        this.bannerLayout = bannerLayout;
        this.listFollow = listFollow;
        this.recruitLayout = recruitLayout;
        this.serviceLayout = serviceLayout;
        this.tvConversation = tvConversation;
        this.tvHoroscope = tvHoroscope;
        this.tvModify = tvModify;
        this.tvName = tvName;
        this.tvQuestion = tvQuestion;
        this.tvSetting = tvSetting;
        this.tvShengxiao = tvShengxiao;
        this.tvSolarCalendar = tvSolarCalendar;
        this.tvUid = tvUid;
        this.paypalLimitView = paypalLimitView;
        this.updateLayout = updateLayout;
        this.view1 = view1;
        this.view2 = view2;
        this.viewLeft = viewLeft;
        this.walletLayout = walletLayout;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
