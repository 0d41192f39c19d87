package databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of fragment_preview_forum (fragment.MyPreviewItemFragment): the page and its error
 * text. The load listener names that text by its roles: retryView (a tap loads again) and
 * previewContent (shown when the picture fails).
 */
public final class FragmentPreviewForumBinding implements ViewBinding {
    @NonNull public final RelativeLayout rootView;
    @NonNull public final TextView tvErrorBg;
    @NonNull public final TextView retryView;
    @NonNull public final TextView previewContent;

    public FragmentPreviewForumBinding(@NonNull RelativeLayout rootView, @NonNull TextView tvErrorBg) {
        this.rootView = rootView;
        this.tvErrorBg = tvErrorBg;
        this.retryView = tvErrorBg;
        this.previewContent = tvErrorBg;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
