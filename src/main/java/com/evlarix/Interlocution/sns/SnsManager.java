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
}
