package y4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.view.InputMessageCodeView;

/** View binding of layout/activity_set_password.xml: the back button, the step title and the code entry of the app password. */
public final class ActivitySetPasswordBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView back;

    @NonNull
    public final TextView title;

    @NonNull
    public final InputMessageCodeView codeView;

    public ActivitySetPasswordBinding(@NonNull LinearLayout rootLayout, @NonNull TextView back, @NonNull TextView title, @NonNull InputMessageCodeView codeView) {
        this.rootLayout = rootLayout;
        this.back = back;
        this.title = title;
        this.codeView = codeView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySetPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_set_password, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivitySetPasswordBinding bind(@NonNull View root) {
        return new ActivitySetPasswordBinding((LinearLayout) root, root.findViewById(R.id.back), root.findViewById(R.id.title), root.findViewById(R.id.code_view));
    }
}
