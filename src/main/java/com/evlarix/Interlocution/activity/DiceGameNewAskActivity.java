/*
 * Edits a text passed in the "content" extra and hands it back as the activity result. onCreate
 * binds the layout and prefills the EditText. Back leaves through finishWithResult, which returns
 * the trimmed text with RESULT_OK, so the caller gets the text even when the user only backs out.
 */
package com.evlarix.Interlocution.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evlarix.Interlocution.R;

import app.binding.DiceGameNewAskBinding;

import androidx.viewbinding.ViewBindings;

public class DiceGameNewAskActivity extends BaseActivity {
    public DiceGameNewAskBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_dice_new_ask, null, false);
        // Look up the required child views; a missing one is reported by its resource name
        int missingId = R.id.edit_content;
        EditText editContent = (EditText) ViewBindings.findChildViewById(root, missingId);
        if (editContent != null) {
            missingId = R.id.ll_edit;
            if (ViewBindings.findChildViewById(root, missingId) != null) {
                missingId = R.id.view_bg;
                View viewBg = ViewBindings.findChildViewById(root, missingId);
                if (viewBg != null) {
                    RelativeLayout rootLayout = (RelativeLayout) root;
                    this.binding = new DiceGameNewAskBinding(rootLayout, editContent, viewBg);
                    setContentView(rootLayout);
                    this.binding.viewBg.setOnClickListener(new ActivityClickDispatcher(this, 3));
                    Intent intent = getIntent();
                    // The intent and the extra may both be absent; in that case the field starts
                    // empty.
                    if (intent != null) {
                        String content = intent.getStringExtra("content");
                        if (content != null) {
                            this.binding.editContent.setText(content);
                        }
                    }
                    return;
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void finishWithResult() {
        Intent intent = new Intent();
        // The text is returned trimmed, so "  note " comes back as "note", and an empty field
        // returns an empty string.
        intent.putExtra("content", this.binding.editContent.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs a TarotUiRunnable 400 ms after each resume.
        new Handler().postDelayed(new TarotUiRunnable(this, 2), 400);
    }

    @Override
    public final boolean handleBackPressed() {
        finishWithResult();
        return true;
    }
}
