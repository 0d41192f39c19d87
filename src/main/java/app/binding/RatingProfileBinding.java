/*
 * Holds the views of a profile layout with rating bars: a circular avatar, a cover image, a
 * button, a comment input, a list and three text fields. The constructor stores each view and
 * getRoot returns the RelativeLayout root. No rating, text or list content is set here; the caller
 * fills every field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.willy.ratingbar.ScaleRatingBar;

import de.hdodenhof.circleimageview.CircleImageView;

public final class RatingProfileBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final CircleImageView avatarImage;

    @NonNull
    public final Button followButton;

    @NonNull
    public final EditText commentInput;

    /**
     * The RecyclerView needs an adapter and layout manager from the caller before items appear.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ImageView coverImage;

    /**
     * ScaleRatingBar comes from the com.willy.ratingbar library; there are three of them, and
     * their ratings are neither read nor set by this class.
     */
    @NonNull
    public final ScaleRatingBar firstRatingBar;

    @NonNull
    public final ScaleRatingBar secondRatingBar;

    @NonNull
    public final ScaleRatingBar thirdRatingBar;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView countText;

    /**
     * Three ScaleRatingBar and three TextView slots each share a type, so swapping arguments
     * compiles yet binds the wrong bar or label; pass them in declared order.
     */
    public RatingProfileBinding(@NonNull RelativeLayout rootLayout, @NonNull CircleImageView avatarImage, @NonNull Button followButton, @NonNull EditText commentInput, @NonNull RecyclerView recyclerView, @NonNull ImageView coverImage, @NonNull ScaleRatingBar firstRatingBar, @NonNull ScaleRatingBar secondRatingBar, @NonNull ScaleRatingBar thirdRatingBar, @NonNull TextView nameText, @NonNull TextView scoreText, @NonNull TextView countText) {
        this.rootLayout = rootLayout;
        this.avatarImage = avatarImage;
        this.followButton = followButton;
        this.commentInput = commentInput;
        this.recyclerView = recyclerView;
        this.coverImage = coverImage;
        this.firstRatingBar = firstRatingBar;
        this.secondRatingBar = secondRatingBar;
        this.thirdRatingBar = thirdRatingBar;
        this.nameText = nameText;
        this.scoreText = scoreText;
        this.countText = countText;
    }

    @Override
    @NonNull
    public final View getRoot() {
        // Returns the RelativeLayout passed first.
        return rootLayout;
    }

}
