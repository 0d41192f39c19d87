/*
 * Casts owner, target and extra to types chosen by action, so whoever creates it must pass
 * matching objects or onClick throws ClassCastException. The three-argument constructor always
 * builds action 2; the four-argument one takes any action.
 */
package com.evlarix.Interlocution.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.Interlocution.utils.AppUtils;
import com.evlarix.Interlocution.utils.RechargeDialogHelper;
import com.evlarix.Interlocution.view.ColoredRatingBar;

import kotlin.text.StringsKt;

import text.TextConverter;

public final class MultiActionClickListener implements View.OnClickListener {
    // 0: describe a tarot card, 1: close the input dialog, 2: fill in text, other: submit a rating
    public final int action;
    /**
     * TarotRevealListener for action 0, Activity for 1, EditText for 2, ColoredRatingBar for any
     * other.
     */
    public final Object owner;
    /**
     * ImageView with an Integer tag for action 0, EditText for 1, TextView counter for 2,
     * IndexedDialogCallback for any other.
     */
    public final Object target;
    /**
     * Card label string for action 0, Dialog for 1, text to insert for 2, Dialog for any other.
     */
    public final Object extra;

    public MultiActionClickListener(EditText editText, String extra, TextView textView) {
        this.action = 2;
        this.owner = editText;
        this.extra = extra;
        this.target = textView;
    }

    public final void onClick(View view) {
        Object obj = this.extra;
        switch (this.action) {
            case 0:
                TarotRevealListener tarotRevealListener = (TarotRevealListener) this.owner;
                int intValue = ((Integer) ((ImageView) this.target).getTag()).intValue();
                StringBuilder sb = new StringBuilder();
                sb.append(TextConverter.convert((String) obj + ",代表了你"));
                // The tag must be a non-null Integer. Tag 0 adds past, 1 present and 2 future, and
                // any other tag adds no time word. For example, tag 1 builds label + ',代表了你' +
                // '现在' + '的状态', each piece passed through TextConverter.
                if (intValue != 0) {
                    if (intValue == 1) {
                        sb.append(TextConverter.convert("现在"));
                    } else if (intValue == 2) {
                        sb.append(TextConverter.convert("未来"));
                    }
                } else {
                    sb.append(TextConverter.convert("过去"));
                }
                sb.append(TextConverter.convert("的状态"));
                tarotRevealListener.activity.showToast(sb.toString());
                return;
            case 1:
                EditText editText = (EditText) this.target;
                Activity activity = (Activity) this.owner;
                AppUtils.hideKeyboardIfActive(activity, editText);
                LiveRoomActivity.cacheLimit.onKeyboardHidden(activity);
                ((Dialog) obj).dismiss();
                return;
            case 2:
                EditText editText2 = (EditText) this.owner;
                String str = (String) obj;
                // Either view may be null, but str must be non-null whenever a view is present,
                // because its length is read.
                if (editText2 != null) {
                    editText2.setText(str);
                }
                if (editText2 != null) {
                    // Puts the cursor at the end of the inserted text.
                    editText2.setSelection(str.length());
                }
                TextView textView = (TextView) this.target;
                if (textView != null) {
                    // The counter shows the length over a fixed 300, e.g. a 12-character text
                    // shows 12/300.
                    textView.setText(StringsKt.trim((CharSequence) String.valueOf(str.length())).toString() + "/300");
                    return;
                }
                return;
            default:
                ColoredRatingBar coloredRatingBar = (ColoredRatingBar) this.owner;
                // A zero rating sends nothing; a rating such as 3.5 is truncated to 3 and passed
                // with an empty string and the dialog.
                if (coloredRatingBar.getRating() > 0.0f) {
                    int i = (int) coloredRatingBar.getRating();
                    ((RechargeDialogHelper.IndexedDialogCallback) this.target).onIndexedConfirm(i, "", (Dialog) obj);
                }
                return;
        }
    }

    public MultiActionClickListener(Object owner, int action, Object target, Object extra) {
        this.action = action;
        this.owner = owner;
        this.target = target;
        this.extra = extra;
    }
}
