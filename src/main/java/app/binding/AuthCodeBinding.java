package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.view.CountDownViewForCode;

/**
 * Views of new_authcode_layout, found by NewAuthCodeActivity and passed in the order of the
 * constructor.
 */
public final class AuthCodeBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final CountDownViewForCode countDownView;

    @NonNull
    public final EditText etCode;

    @NonNull
    public final EditText etPhone;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivClear;

    @NonNull
    public final ImageView ivHelp;

    @NonNull
    public final TextView tvAreaCode;

    @NonNull
    public final TextView tvNext;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvVoiceCode;

    public AuthCodeBinding(@NonNull LinearLayout rootLayout, @NonNull CountDownViewForCode countDownView,
            @NonNull EditText etCode, @NonNull EditText etPhone, @NonNull ImageView ivBack,
            @NonNull ImageView ivClear, @NonNull ImageView ivHelp, @NonNull TextView tvAreaCode,
            @NonNull TextView tvNext, @NonNull TextView tvTitle, @NonNull TextView tvVoiceCode) {
        this.rootLayout = rootLayout;
        this.countDownView = countDownView;
        this.etCode = etCode;
        this.etPhone = etPhone;
        this.ivBack = ivBack;
        this.ivClear = ivClear;
        this.ivHelp = ivHelp;
        this.tvAreaCode = tvAreaCode;
        this.tvNext = tvNext;
        this.tvTitle = tvTitle;
        this.tvVoiceCode = tvVoiceCode;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
