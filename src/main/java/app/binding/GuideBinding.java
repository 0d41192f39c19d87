package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.evlarix.Interlocution.R;

/**
 * View binding of guide: the fading pages and the login buttons with the agreement line.
 */
public final class GuideBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View pager;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final View fadeView;
    @NonNull
    public final View buttonLayout;
    @NonNull
    public final TextView tvEnter;
    @NonNull
    public final ImageView ivPhone;
    @NonNull
    public final View googleLoginLayout;
    @NonNull
    public final TextView tvDeviceLogin;
    @NonNull
    public final ImageView ivAgreement;
    @NonNull
    public final TextView tvAgreement;
    @NonNull
    public final TextView tvPrivacyAgreement;

    private GuideBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.pager = rootView.findViewById(R.id.pager);
        this.viewPager = rootView.findViewById(R.id.view_pager);
        this.fadeView = rootView.findViewById(R.id.fade_view);
        this.buttonLayout = rootView.findViewById(R.id.button_layout);
        this.tvEnter = rootView.findViewById(R.id.tv_enter);
        this.ivPhone = rootView.findViewById(R.id.iv_phone);
        this.googleLoginLayout = rootView.findViewById(R.id.google_login_layout);
        this.tvDeviceLogin = rootView.findViewById(R.id.tv_device_login);
        this.ivAgreement = rootView.findViewById(R.id.iv_agreement);
        this.tvAgreement = rootView.findViewById(R.id.tv_agreement);
        this.tvPrivacyAgreement = rootView.findViewById(R.id.tv_privacy_agreement);
    }

    @NonNull
    public static GuideBinding inflate(@NonNull LayoutInflater inflater) {
        return new GuideBinding((FrameLayout) inflater.inflate(R.layout.guide, null, false));
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
