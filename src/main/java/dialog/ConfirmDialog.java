package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evlarix.Interlocution.R;

import java.util.HashMap;

/**
 * A title, a message, a second message line and OK / cancel buttons in the layout given by
 * layoutId. The fields may be set before show(); the views take them when the dialog is created.
 * A colour of -99999999 or a size of -1.0E8 means "keep the layout's".
 */
public class ConfirmDialog extends Dialog {
    public static final int NO_COLOR = -99999999;
    public static final float NO_SIZE = -1.0E8f;

    public String titleText, messageText, subText, okText, cancelText;
    public int titleColor = NO_COLOR, messageColor = NO_COLOR, okColor = NO_COLOR, cancelColor = NO_COLOR;
    public float titleSize = NO_SIZE, messageSize = NO_SIZE, okSize = NO_SIZE, cancelSize = NO_SIZE;
    public boolean titleVisible, messageVisible = true, subTextVisible, okVisible = true, cancelVisible = true;
    public HashMap<Object, Object> extras = new HashMap<>();
    public int layoutId = R.layout.nim_easy_alert_dialog_default_layout;
    public View.OnClickListener okListener, cancelListener;
    public TextView titleView, messageView, subTextView;
    public Button okButton, cancelButton;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setTitleVisible(boolean visible) {
        titleVisible = visible;
        if (titleView != null) titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        titleView = findViewById(R.id.easy_dialog_title_text_view);
        messageView = findViewById(R.id.easy_dialog_message_text_view);
        subTextView = findViewById(R.id.easy_dialog_message_2);
        okButton = findViewById(R.id.easy_dialog_positive_btn);
        cancelButton = findViewById(R.id.easy_dialog_negative_btn);
        apply(titleView, titleText, titleColor, titleSize, titleVisible, null);
        apply(messageView, messageText, messageColor, messageSize, messageVisible, null);
        apply(subTextView, subText, NO_COLOR, NO_SIZE, subTextVisible, null);
        apply(okButton, okText, okColor, okSize, okVisible, okListener);
        apply(cancelButton, cancelText, cancelColor, cancelSize, cancelVisible, cancelListener);
    }

    private static void apply(TextView view, String text, int color, float size, boolean visible,
                              View.OnClickListener listener) {
        if (view == null) return;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(text)) view.setText(text);
        if (color != NO_COLOR) view.setTextColor(color);
        if (size != NO_SIZE) view.setTextSize(size);
        if (listener != null) view.setOnClickListener(listener);
    }
}
