/*
 * Takes text input and returns it as the activity result, with the field prefilled from the
 * "content" extra and the keyboard reopened on each resume. Back and a tap on the bg view both
 * leave through finishWithResult with isSend false. finishWithResult hides the keyboard and
 * returns the trimmed text and the isSend flag with RESULT_OK.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

import app.lifecycle.callbacks.ColorCompat;
import app.binding.EditInputBinding;
import androidx.viewbinding.ViewBindings;

public class LiveChatActivity extends BaseActivity {
    /**
     * Starting text read from the intent. Later edits are read from the input field, not from this
     * field.
     */
    public String content;
    public EditInputBinding binding;
    /** The views of the ButterKnife layout (LiveChatActivity_ViewBinding); this screen binds through {@link #binding}. */
    View bg;
    TextView tvSend;
    EditText etInput;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_live_chat, null, false);
        // Look up the required child views; a missing one is reported by its resource name
        int missingId = R.id.bg;
        View divider = ViewBindings.findChildViewById(root, missingId);
        if (divider != null) {
            missingId = R.id.et_input;
            EditText inputField = (EditText) ViewBindings.findChildViewById(root, missingId);
            if (inputField != null) {
                missingId = R.id.tv_send;
                TextView sendText = (TextView) ViewBindings.findChildViewById(root, missingId);
                if (sendText != null) {
                    LinearLayout rootLayout = (LinearLayout) root;
                    this.binding = new EditInputBinding(rootLayout, divider, inputField, sendText);
                    setContentView(rootLayout);
                    this.content = getIntent().getStringExtra("content");
                    Window window = getWindow();
                    // The status bar color only applies with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set
                    // and FLAG_TRANSLUCENT_STATUS cleared.
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ColorCompat.getColor(this, R.color.transparent));
                    // A null or empty extra leaves the field blank. The text is set before the
                    // TextWatcher is attached, so the watcher does not fire for it.
                    if (!TextUtils.isEmpty(this.content)) {
                        this.binding.inputField.setText(this.content);
                    }
                    this.binding.inputField.addTextChangedListener(new ContentTextWatcher(this, 0));
                    this.binding.sendText.setOnClickListener(new ActivityClickListener(this, 5));
                    // A tap on the bg view, bound here as divider, closes without sending but
                    // still returns the typed text.
                    this.binding.divider.setOnClickListener(v -> finishWithResult(false));
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * send becomes the isSend extra; the caller gets RESULT_OK either way.
     */
    public final void finishWithResult(boolean send) {
        AppUtils.toggleSoftInput(this.binding.inputField, false);
        Intent intent = new Intent();
        // The text is returned trimmed, so "  hi  " comes back as "hi".
        intent.putExtra("content", this.binding.inputField.getText().toString().trim());
        intent.putExtra("isSend", send);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs 400 ms after every resume, and the navigation bar is hidden again on each resume.
        // The keyboard that finishWithResult hides is opened on the input field.
        new Handler().postDelayed(() -> AppUtils.toggleSoftInput(this.binding.inputField, true), 400);
        AppUtils.hideNavigationBar(this);
    }

    @Override
    public final boolean handleBackPressed() {
        // Back returns the typed text with isSend false instead of discarding it.
        finishWithResult(false);
        return true;
    }
}
