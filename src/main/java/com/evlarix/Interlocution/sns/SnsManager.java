package com.evlarix.Interlocution.sns;

import android.app.Activity;

import com.evlarix.Interlocution.sns.callback.FollowResult;
import com.evlarix.Interlocution.sns.callback.ResultListener;
import com.evlarix.Interlocution.sns.callback.WeiboResult;

/** A social network's client: the user authorizes the app, then the app's official account can be followed. */
public interface SnsManager {
    void authorize(Activity activity, ResultListener<FollowResult> listener);

    /** Follows the app's official account; needs an earlier authorization. */
    void follow(ResultListener<WeiboResult> listener) throws SnsException;

    /** Whether the user has authorized the app on the network (the web pages' account binding). */
    default boolean isAuthorized() {
        return false;
    }

    /** The authorization's token and the user's id on the network, null before authorization. */
    default String getAccessToken() {
        return null;
    }

    default String getUid() {
        return null;
    }

    /** The network's sign-in screen answers through the calling screen's onActivityResult. */
    default void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
