/*
 * Shows a push message as a dialog-styled screen: onCreate reads a serialized DialogInfo from the
 * "dialogInfo" extra, bindDialogInfo copies its title, HTML content and button labels into fields,
 * and populateViews builds the title, the content and zero, one or two buttons from those fields.
 * Both button listeners run the matching action from the DialogInfo, if one is set, and then close
 * the screen. The fields must be filled before populateViews runs, so the order of steps in
 * onCreate matters. If reading the extra fails, the screen closes before any view is filled. Pause
 * and resume are reported to two statistics helpers.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlarix.Interlocution.R;
import com.umeng.analytics.MobclickAgent;

import stats.PushStatsHelper;

import com.evlarix.Interlocution.push.DialogInfo;

import com.evlarix.Interlocution.utils.ThemeHelper;

public class PushDialogActivity extends Activity {

    /**
     * Set in onCreate before any button exists, so the click listeners can read it without
     * checking the object itself for null.
     */
    private DialogInfo dialogInfo;

    // 对话框内容
    private String title = null;

    private View contentView;

    private String confirmText = null;

    private String cancelText = null;

    /**
     * Runs the positive action with this activity as its context, then closes the dialog whether
     * or not an action was set.
     */
    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogInfo.getPositiveAction() != null)
                dialogInfo.getPositiveAction().execute(PushDialogActivity.this);

            finish();
        }
    };

    /**
     * Works like the confirm listener but for the negative action; the back key bypasses it and
     * closes without running that action.
     */
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (dialogInfo.getNegativeAction() != null)
                dialogInfo.getNegativeAction().execute(PushDialogActivity.this);

            finish();
        }
    };

    /**
     * Only a non-empty negative name enables the cancel button, while the positive name is copied
     * even when null, and a null confirmText means no confirm button. Example: positive "OK" with
     * negative "" leaves cancelText null, so populateViews shows one centred confirm button.
     */
    private void bindDialogInfo(DialogInfo info) {
        title = info.getTitle();

        this.setContentText(info.getContent());

        confirmText = info.getPositiveName();

        if (!TextUtils.isEmpty(info.getNegativeName()))
            cancelText = info.getNegativeName();
    }

    @SuppressWarnings("deprecation")
    public Button createButton(String text, int id, int colorResId, boolean isConfirm) {
        Button button = new Button(this);

        button.setText(text);
        button.setTag(id);
        button.setTextColor(getResources().getColor(colorResId));
        // The dimension is already in pixels, so the unit is PX to avoid scaling it a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
        button.setGravity(Gravity.CENTER);

        if (isConfirm) {
            button.setOnClickListener(confirmListener);

            button.setBackgroundDrawable(ThemeHelper.getButtonBackground(this));    //获取动态资源背景
        } else {
            button.setOnClickListener(cancelListener);

            button.setBackgroundResource(R.drawable.btn_grey_selector);
        }

        return button;
    }

    public Button createCancelButton() {
        return createButton(cancelText, DialogInterface.BUTTON_NEGATIVE, R.color.dark, false);
    }

    public Button createConfirmButton() {
        return createButton(confirmText, DialogInterface.BUTTON_POSITIVE, R.color.white, true);
    }

    /**
     * Only builds the view and stores it; populateViews attaches it to the layout later.
     */
    public void setContentText(String contentText) {
        TextView text = new TextView(this);

        // The content is parsed as HTML, so markup in the message is rendered rather than shown as
        // literal tags.
        text.setText(Html.fromHtml(contentText));
        text.setTextColor(getResources().getColor(R.color.dark));
        text.setLineSpacing(1, 1.2f);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        this.contentView = text;
    }

    /**
     * Needs push_dialog_layout to be set as the content first, since it looks up title, content
     * and button_area in it.
     */
    public void populateViews() {
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(title);

        LinearLayout content = (LinearLayout) findViewById(R.id.content);
        if (contentView != null)
            content.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        RelativeLayout buttonArea = (RelativeLayout) findViewById(R.id.button_area);

        int buttonHeight = getResources().getDimensionPixelSize(R.dimen.btn_medium_height);
        int buttonWidth = getResources().getDimensionPixelSize(R.dimen.btn_medium_width);

        // With two labels, cancel is pinned left and confirm is pinned right, and both are forced
        // to the medium button size.
        if (confirmText != null && cancelText != null) {
            Button button = createCancelButton();

            button.setHeight(buttonHeight);
            button.setWidth(buttonWidth);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);

            buttonArea.addView(button, params);
            button = createConfirmButton();

            button.setHeight(buttonHeight);
            button.setWidth(buttonWidth);
            button.setLineSpacing(1, 1);

            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

            buttonArea.addView(button, params);
        } else {
            Button button;

            if (confirmText != null) {
                button = new Button(this);
                button.setText(confirmText);
                button.setTag(DialogInterface.BUTTON_POSITIVE);
                button.setTextColor(getResources().getColor(R.color.dark));
                button.setBackgroundDrawable(ThemeHelper.getButtonBackground(getApplicationContext()));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
                button.setOnClickListener(confirmListener);
                button.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

                buttonArea.addView(button, params);
            } else if (cancelText != null) {
                button = new Button(this);
                button.setText(cancelText);
                button.setTag(DialogInterface.BUTTON_NEGATIVE);
                button.setTextColor(getResources().getColor(R.color.dark));
                button.setBackgroundResource(R.drawable.btn_grey_selector);
                button.setOnClickListener(cancelListener);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
                button.setGravity(Gravity.CENTER);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);

                buttonArea.addView(button, params);
            } else {
                buttonArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window is created with it.
        setTheme(ThemeHelper.getThemeId(getApplicationContext()));

        super.onCreate(savedInstanceState);

        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.push_dialog_layout);

        // A missing extras bundle, a missing key or a wrong type all throw here, and the screen
        // closes before populateViews could use a null dialogInfo.
        try {
            this.dialogInfo = (DialogInfo) getIntent().getExtras().getSerializable("dialogInfo");

            this.bindDialogInfo(this.dialogInfo);
        } catch (Exception e) {

            finish();

            return;
        }

        populateViews();
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back closes the screen without running the negative action.
            case KeyEvent.KEYCODE_BACK:
                finish();

                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause is paired with the resume calls in onResume for both statistics helpers.
        PushStatsHelper.onPause(this.getApplicationContext());
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        PushStatsHelper.onResume(this.getApplicationContext());
        MobclickAgent.onResume(this);
    }
}
