package y4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.R;

/** View binding of layout/activity_init_web_view.xml: the in-app web page: back, title, load progress and the page. */
public final class ActivityInitWebViewBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    public ActivityInitWebViewBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull ProgressBar progressBar, @NonNull WebView webView) {
        this.rootLayout = rootLayout;
        this.ivBack = ivBack;
        this.tvTitle = tvTitle;
        this.progressBar = progressBar;
        this.webView = webView;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityInitWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInitWebViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_init_web_view, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ActivityInitWebViewBinding bind(@NonNull View root) {
        return new ActivityInitWebViewBinding((LinearLayout) root, root.findViewById(R.id.ivBack), root.findViewById(R.id.tvTitle), root.findViewById(R.id.progressBar), root.findViewById(R.id.webView));
    }
}
