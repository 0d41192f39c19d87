package com.evlarix.Interlocution.utils;

import android.app.Activity;
import android.content.Intent;

import com.evlarix.Interlocution.entity.ShareContent;

/**
 * Shares a link: the system's share sheet with the content's title, subtitle and URL. The share
 * channels the callers name (WeChat friends, moments, ...) are all offered by that sheet.
 */
public class ShareHelper {
    private ShareListener listener;

    /** Shows the share sheet titled dialogTitle for the content. */
    public void showShareDialog(Activity activity, String dialogTitle, ShareContent content, int[] channels, int[] extras, ShareListener listener) {
        this.listener = listener;
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        String text = content.getSubtitle() == null || content.getSubtitle().isEmpty() ? content.getUrl() : content.getSubtitle() + " " + content.getUrl();
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, dialogTitle));
    }

    /** Results of share screens started for a result; the sheet above starts none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface ShareListener {
        void onShared(int channel);
    }
}
