package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;

/**
 * View binding of activity_tarot_game (activity.TarotGameActivity). Its listeners name the button
 * and the card animation by their roles (buttonLayout, buttonIcon, buttonAnimation, cardsAnimation):
 * those are the same views as actionLayout, ivAction, animAction and animCard.
 */
public final class TarotGameBinding implements ViewBinding {
    @NonNull public final RelativeLayout rootView;
    @NonNull public final RelativeLayout actionLayout;
    @NonNull public final LottieAnimationView animAction;
    @NonNull public final LottieAnimationView animCard;
    @NonNull public final RelativeLayout cardLayout;
    @NonNull public final LinearLayout explainLayout;
    @NonNull public final ImageView ivAction;
    @NonNull public final ImageView ivTarot;
    @NonNull public final TextView tvExplain;
    @NonNull public final TextView tvTitle;
    @NonNull public final RelativeLayout buttonLayout;
    @NonNull public final ImageView buttonIcon;
    @NonNull public final LottieAnimationView buttonAnimation;
    @NonNull public final LottieAnimationView cardsAnimation;

    public TarotGameBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout actionLayout,
            @NonNull LottieAnimationView animAction, @NonNull LottieAnimationView animCard,
            @NonNull RelativeLayout cardLayout, @NonNull LinearLayout explainLayout, @NonNull ImageView ivAction,
            @NonNull ImageView ivTarot, @NonNull TextView tvExplain, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.actionLayout = actionLayout;
        this.animAction = animAction;
        this.animCard = animCard;
        this.cardLayout = cardLayout;
        this.explainLayout = explainLayout;
        this.ivAction = ivAction;
        this.ivTarot = ivTarot;
        this.tvExplain = tvExplain;
        this.tvTitle = tvTitle;
        this.buttonLayout = actionLayout;
        this.buttonIcon = ivAction;
        this.buttonAnimation = animAction;
        this.cardsAnimation = animCard;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
