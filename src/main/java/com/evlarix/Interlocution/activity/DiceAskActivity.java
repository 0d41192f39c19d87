/*
 * Collects a question in an EditText that opens with the keyboard showing, and returns it to the
 * caller as the activity result. onCreate binds the layout, fills the field from the "content"
 * extra and reads "postStyle". A postStyle of 1 swaps the play layout for the ask layout, whose
 * icon runs askOrRefuse. Back and askOrRefuse both leave through finishWithResult, which hides the
 * keyboard and returns postStyle, a doPlay flag and the trimmed text with RESULT_OK.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;
import com.evlarix.Interlocution.utils.AppUtils;

import app.binding.DiceAskBinding;

public class DiceAskActivity extends BaseActivity {
    /**
     * Same value as the default that getIntExtra uses for postStyle below.
     */
    public static final int DEFAULT_STYLE = 0;
    /**
     * A value of 1 shows the ask layout and hides the play layout; any other value keeps the play
     * layout. The value is sent back unchanged in the result.
     */
    public int postStyle;
    public DiceAskBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_dice_ask, null, false);
        // Look up the required child views; a missing one is reported by its resource name
        int missingId = R.id.askLayout;
        RelativeLayout askLayout = (RelativeLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
        if (askLayout != null) {
            missingId = R.id.bg;
            View bg = androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
            if (bg != null) {
                missingId = R.id.editLayout;
                if (androidx.viewbinding.ViewBindings.findChildViewById(root, missingId) != null) {
                    missingId = R.id.et_content;
                    EditText etContent = (EditText) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
                    if (etContent != null) {
                        missingId = R.id.iv_ask;
                        ImageView askIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
                        if (askIcon != null) {
                            missingId = R.id.iv_pencil;
                            if (androidx.viewbinding.ViewBindings.findChildViewById(root, missingId) != null) {
                                missingId = R.id.iv_play;
                                ImageView playIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
                                if (playIcon != null) {
                                    missingId = R.id.playLayout;
                                    LinearLayout playLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(root, missingId);
                                    if (playLayout != null) {
                                        LinearLayout rootLayout = (LinearLayout) root;
                                        this.binding = new DiceAskBinding(rootLayout, askLayout, bg, etContent, askIcon, playIcon, playLayout);
                                        setContentView(rootLayout);
                                        this.binding.etContent.setFocusable(true);
                                        this.binding.etContent.setFocusableInTouchMode(true);
                                        this.binding.etContent.requestFocus();
                                        // Keeps the keyboard up whenever the window gains focus.
                                        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                        this.postStyle = getIntent().getIntExtra("postStyle", 0);
                                        String content = getIntent().getStringExtra("content");
                                        // The text is set before the TextWatcher is added, so the
                                        // watcher never sees it; the play icon's alpha for this
                                        // first text is therefore set by hand just below.
                                        this.binding.etContent.setText(content);
                                        AppUtils.toggleSoftInput(this.binding.etContent, true);
                                        // Fewer than 5 characters, spaces counted, dims the play
                                        // icon to half opacity: "abc" gives 0.5 and "hello" gives
                                        // 1.0. A null or empty extra counts as short.
                                        if (TextUtils.isEmpty(content) || content.length() < 5) {
                                            this.binding.playIcon.setAlpha(0.5f);
                                        } else {
                                            this.binding.playIcon.setAlpha(1.0f);
                                        }
                                        this.binding.etContent.addTextChangedListener(new AskTextWatcher(this, 0));
                                        this.binding.bg.setOnClickListener(new ActivityClickDispatcher(this, 2));
                                        this.binding.playLayout.setOnClickListener(new ActivityClickListener(this, 2));
                                        if (this.postStyle == 1) {
                                            this.binding.playLayout.setVisibility(View.GONE);
                                            this.binding.askLayout.setVisibility(View.VISIBLE);
                                            this.binding.askIcon.setOnClickListener(v -> askOrRefuse());
                                        }
                                        if (AppUtils.isTraditionalChinese()) {
                                            this.binding.playIcon.setImageResource(R.drawable.btn_dice_play_tri);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * doResult becomes the doPlay extra; the caller gets RESULT_OK whichever value is passed.
     */
    public final void finishWithResult(boolean doResult) {
        AppUtils.toggleSoftInput(this.binding.etContent, false);
        Intent intent = new Intent();
        intent.putExtra("postStyle", this.postStyle);
        intent.putExtra("doPlay", doResult);
        // The text is returned trimmed, so "  hi there " comes back as "hi there".
        intent.putExtra("content", this.binding.etContent.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // After each resume, waits 400 ms and then attaches a DiceAskLayoutListener to the
        // window's decor view.
        new Handler().postDelayed(() -> getWindow().getDecorView().addOnLayoutChangeListener(new DiceAskLayoutListener(this)), 400);
    }

    @Override
    public final boolean handleBackPressed() {
        // Back leaves with doPlay false, but the typed text and postStyle are still returned with
        // RESULT_OK.
        finishWithResult(false);
        return true;
    }

    /** A question under 5 characters (spaces counted) is refused; otherwise the throw goes ahead. */
    public final void askOrRefuse() {
        if (this.binding.etContent.getText().toString().length() < 5) {
            showMessage("提问不得少于5个字");
            return;
        }
        finishWithResult(true);
    }
}
