/*
 * Collects the thirty-eight views of one chat layout into a single holder: a toolbar row, an input
 * row with send and emoji controls, several panels, two lists, a call timer and a row of five
 * action texts. A caller builds it once from views it has already found, then reads the final
 * fields to fill or toggle each part. getRoot returns the outer ConstraintLayout. The class keeps
 * no state beyond these references and runs no logic, so every behaviour of the screen lives in
 * whoever holds the binding.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.evlarix.Interlocution.utils.emoji.EmoticonPickerView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding, so code written against that interface only sees getRoot; the typed
 * child fields are reachable only through this concrete class.
 */
public final class ChatBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Button sendButton;

    @NonNull
    public final RelativeLayout toolbarLayout;

    @NonNull
    public final ImageView backIcon;

    @NonNull
    public final ImageView moreIcon;

    @NonNull
    public final TextView titleText;

    /**
     * CircleImageView is an ImageView subclass from the de.hdodenhof library that draws its image
     * clipped to a circle; it is stored here like any other child.
     */
    @NonNull
    public final CircleImageView avatarImage;

    @NonNull
    public final EditText messageInput;

    @NonNull
    public final ImageView emojiIcon;

    /**
     * EmoticonPickerView comes from the app's own emoji package; holding it here does not open,
     * close or populate it.
     */
    @NonNull
    public final EmoticonPickerView emojiPicker;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView attachIcon;

    @NonNull
    public final ConstraintLayout attachPanel;

    @NonNull
    public final TextView firstPanelText;

    @NonNull
    public final ImageView firstPanelIcon;

    @NonNull
    public final TextView secondPanelText;

    @NonNull
    public final ImageView secondPanelIcon;

    @NonNull
    public final TextView thirdPanelText;

    @NonNull
    public final ConstraintLayout recordPanel;

    @NonNull
    public final ImageView recordIcon;

    @NonNull
    public final TextView recordText;

    @NonNull
    public final ImageView cancelIcon;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Neither list gets an adapter or layout manager from this class, so the caller must set both
     * before any item appears.
     */
    @NonNull
    public final RecyclerView messageList;

    @NonNull
    public final ConstraintLayout replyPanel;

    @NonNull
    public final ConstraintLayout quotePanel;

    /**
     * A second, independent RecyclerView; it shares nothing with messageList, and each needs its
     * own adapter.
     */
    @NonNull
    public final RecyclerView suggestionList;

    @NonNull
    public final ConstraintLayout voicePanel;

    @NonNull
    public final ConstraintLayout callPanel;

    /**
     * A Chronometer counts only after start() and measures from its base time; storing it here
     * neither starts nor resets it.
     */
    @NonNull
    public final Chronometer callTimer;

    @NonNull
    public final TextView callStatusText;

    @NonNull
    public final LinearLayout bottomBar;

    @NonNull
    public final TextView firstActionText;

    @NonNull
    public final TextView secondActionText;

    @NonNull
    public final TextView thirdActionText;

    @NonNull
    public final TextView fourthActionText;

    @NonNull
    public final TextView fifthActionText;

    /**
     * Typed as plain View, so only View methods such as setVisibility are available without a
     * cast.
     */
    @NonNull
    public final View divider;

    /**
     * Thirty-eight positional arguments, seven of them ConstraintLayout, twelve TextView and eight
     * ImageView, so a mix-up between same-typed slots compiles silently; keep the argument order
     * in step with the field list when adding or removing a view.
     */
    public ChatBinding(@NonNull ConstraintLayout rootLayout, @NonNull Button sendButton, @NonNull RelativeLayout toolbarLayout, @NonNull ImageView backIcon, @NonNull ImageView moreIcon, @NonNull TextView titleText, @NonNull CircleImageView avatarImage, @NonNull EditText messageInput, @NonNull ImageView emojiIcon, @NonNull EmoticonPickerView emojiPicker, @NonNull TextView nameText, @NonNull ImageView attachIcon, @NonNull ConstraintLayout attachPanel, @NonNull TextView firstPanelText, @NonNull ImageView firstPanelIcon, @NonNull TextView secondPanelText, @NonNull ImageView secondPanelIcon, @NonNull TextView thirdPanelText, @NonNull ConstraintLayout recordPanel, @NonNull ImageView recordIcon, @NonNull TextView recordText, @NonNull ImageView cancelIcon, @NonNull FrameLayout contentFrame, @NonNull RecyclerView messageList, @NonNull ConstraintLayout replyPanel, @NonNull ConstraintLayout quotePanel, @NonNull RecyclerView suggestionList, @NonNull ConstraintLayout voicePanel, @NonNull ConstraintLayout callPanel, @NonNull Chronometer callTimer, @NonNull TextView callStatusText, @NonNull LinearLayout bottomBar, @NonNull TextView firstActionText, @NonNull TextView secondActionText, @NonNull TextView thirdActionText, @NonNull TextView fourthActionText, @NonNull TextView fifthActionText, @NonNull View divider) {
        this.rootLayout = rootLayout;
        this.sendButton = sendButton;
        this.toolbarLayout = toolbarLayout;
        this.backIcon = backIcon;
        this.moreIcon = moreIcon;
        this.titleText = titleText;
        this.avatarImage = avatarImage;
        this.messageInput = messageInput;
        this.emojiIcon = emojiIcon;
        this.emojiPicker = emojiPicker;
        this.nameText = nameText;
        this.attachIcon = attachIcon;
        this.attachPanel = attachPanel;
        this.firstPanelText = firstPanelText;
        this.firstPanelIcon = firstPanelIcon;
        this.secondPanelText = secondPanelText;
        this.secondPanelIcon = secondPanelIcon;
        this.thirdPanelText = thirdPanelText;
        this.recordPanel = recordPanel;
        this.recordIcon = recordIcon;
        this.recordText = recordText;
        this.cancelIcon = cancelIcon;
        this.contentFrame = contentFrame;
        this.messageList = messageList;
        this.replyPanel = replyPanel;
        this.quotePanel = quotePanel;
        this.suggestionList = suggestionList;
        this.voicePanel = voicePanel;
        this.callPanel = callPanel;
        this.callTimer = callTimer;
        this.callStatusText = callStatusText;
        this.bottomBar = bottomBar;
        this.firstActionText = firstActionText;
        this.secondActionText = secondActionText;
        this.thirdActionText = thirdActionText;
        this.fourthActionText = fourthActionText;
        this.fifthActionText = fifthActionText;
        this.divider = divider;
    }

    /**
     * Returns the first constructor argument, so the root is fixed for the life of the binding.
     */
    @Override
    @NonNull
    public final View getRoot() {
        return rootLayout;
    }

}
