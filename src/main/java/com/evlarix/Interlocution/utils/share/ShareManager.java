package com.evlarix.Interlocution.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

/** Shares a link through Facebook's share dialog; the screen that set the listener hears how it ended. */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private Activity activity;
    private ShareListener listener;

    public interface ShareListener {
        void onSuccess(Sharer.Result result);

        void onCancel();

        void onError(FacebookException error);
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void setShareListener(Activity activity, ShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** The share dialog's answer comes back to the screen's onActivityResult. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /** Opens Facebook's share dialog over the screen that set the listener. */
    public void shareToFacebook(String url, String title, String text) {
        if (activity == null) {
            return;
        }
        ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (listener != null) listener.onSuccess(result);
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                if (listener != null) listener.onError(error);
            }
        });
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(text).build());
    }
}
