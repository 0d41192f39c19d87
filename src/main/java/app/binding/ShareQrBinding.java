package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Views of the share-with-QR page: the close row and the four share targets inside a
 * LinearLayout root.
 */
public final class ShareQrBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final LinearLayout closeLayout;

    @NonNull
    public final TextView shareToFriend;

    @NonNull
    public final TextView shareToFriends;

    @NonNull
    public final TextView shareToQQ;

    @NonNull
    public final TextView shareToWeibo;

    public ShareQrBinding(@NonNull LinearLayout rootLayout, @NonNull LinearLayout closeLayout, @NonNull TextView shareToFriend,
                          @NonNull TextView shareToFriends, @NonNull TextView shareToQQ, @NonNull TextView shareToWeibo) {
        this.rootLayout = rootLayout;
        this.closeLayout = closeLayout;
        this.shareToFriend = shareToFriend;
        this.shareToFriends = shareToFriends;
        this.shareToQQ = shareToQQ;
        this.shareToWeibo = shareToWeibo;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
