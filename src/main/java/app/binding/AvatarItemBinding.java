/*
 * Groups the eight views of one item layout so callers reach each child through a final field
 * instead of repeated lookups. The constructor receives views that were already found and stores
 * each unchanged, and getRoot hands back the outer LinearLayout as the view to attach. Nothing
 * here inflates, styles or changes a view.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public final class AvatarItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final CircleImageView avatarImage;

    @NonNull
    public final ImageView firstIcon;

    @NonNull
    public final ImageView secondIcon;

    @NonNull
    public final LinearLayout firstContainer;

    @NonNull
    public final LinearLayout secondContainer;

    @NonNull
    public final LinearLayout thirdContainer;

    @NonNull
    public final TextView titleText;

    /**
     * Arguments bind by position, and three LinearLayout and two ImageView slots share a type, so
     * swapping two of them still compiles but wires the wrong child.
     */
    public AvatarItemBinding(@NonNull LinearLayout rootLayout, @NonNull CircleImageView avatarImage, @NonNull ImageView firstIcon, @NonNull ImageView secondIcon, @NonNull LinearLayout firstContainer, @NonNull LinearLayout secondContainer, @NonNull LinearLayout thirdContainer, @NonNull TextView titleText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.firstIcon = firstIcon;
        this.secondIcon = secondIcon;
        this.firstContainer = firstContainer;
        this.secondContainer = secondContainer;
        this.thirdContainer = thirdContainer;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
