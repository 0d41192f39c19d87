/*
 * Click listener for two screens, where the four Object slots mean different things per mode. Mode
 * 0, created by TarotCardAnimListener, opens PreviewItemDivineActivity for a revealed tarot card,
 * passing its uploaded image URL, the index label text and the card's layout width and height. Any
 * other mode reads an EditText. If the text is non-empty, it is handed with a dialog to a
 * RechargeDialogHelper.StringDialogCallback; if empty, a toast says the report text cannot be
 * empty.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarix.Interlocution.api.QiniuUploadResp;
import com.evlarix.Interlocution.utils.RechargeDialogHelper;

public final class ClickActionListener implements View.OnClickListener {
    public final int mode;

    public final Object primary;

    public final Object secondary;

    public final Object tertiary;

    public final Object quaternary;

    /**
     * Mode 0 expects (TarotCardAnimListener, QiniuUploadResp, TextView,
     * RelativeLayout.LayoutParams); other modes expect (EditText, Activity, StringDialogCallback,
     * Dialog).
     */
    public ClickActionListener(Object primary, Object secondary, Object tertiary, Object quaternary, int mode) {
        this.mode = mode;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                TarotCardAnimListener animListener = (TarotCardAnimListener)this.primary;
                String path = ((QiniuUploadResp)this.secondary).getUrl();
                String index = ((TextView)this.tertiary).getText().toString();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)this.quaternary;
                // Width and height are read from the stored layout params object at click time, so
                // changes made to that object after construction are seen.
                int width = layoutParams.width;
                int height = layoutParams.height;

                // The intent is built and started from the game activity held by the animation
                // listener, not from the clicked view's context.
                Intent intent = new Intent(animListener.activity, PreviewItemDivineActivity.class);
                intent.putExtra("args_item", path);
                intent.putExtra("index", index);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                animListener.activity.startActivity(intent);
                break;
            default:
                EditText etName = (EditText)this.primary;
                // TextUtils.isEmpty tests only for null or zero length, so whitespace-only text
                // passes the check and reaches the callback.
                if (TextUtils.isEmpty(etName.getText().toString())) {
                    Toast.makeText((Activity)this.secondary, "举报内容不可为空", Toast.LENGTH_SHORT).show();
                } else {
                    String name = etName.getText().toString();
                    RechargeDialogHelper.StringDialogCallback callback = (RechargeDialogHelper.StringDialogCallback)this.tertiary;
                    Dialog dialog = (Dialog)this.quaternary;
                    callback.onStringConfirm(name, dialog);
                }
        }
    }
}
