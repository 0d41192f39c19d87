package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** View binding of activity_adolescent_mode: the title bar with its back button, and the set-password button. */
public final class AdolescentModeBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final View titleBar;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final TextView btnSetPassword;

    private AdolescentModeBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
        this.titleBar = rootView.findViewById(R.id.title_bar);
        this.ivBack = rootView.findViewById(R.id.iv_back);
        this.btnSetPassword = rootView.findViewById(R.id.btn_set_password);
    }

    @NonNull
    public static AdolescentModeBinding inflate(@NonNull LayoutInflater inflater) {
        return new AdolescentModeBinding((ConstraintLayout) inflater.inflate(R.layout.activity_adolescent_mode, null, false));
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }
}
