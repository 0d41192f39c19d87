package com.evlarix.Interlocution.sns;

import android.app.Activity;

import com.evlarix.Interlocution.sns.callback.FollowResult;
import com.evlarix.Interlocution.sns.callback.ResultListener;
import com.evlarix.Interlocution.sns.callback.WeiboResult;

/**
 * Makes the client of a social network (type 0: Weibo). The client calls no SDK:
 * authorization is never granted and reports that sign-in is not
 * available, and following without authorization fails.
 */
public class SnsFactory {
    public static SnsManager create(Activity activity, int type) {
        return new SnsManager() {
            @Override
            public void authorize(Activity activity, ResultListener<FollowResult> listener) {
                listener.onStart();
                listener.onError(new SnsException("Sign-in is not available"));
            }

            @Override
            public void follow(ResultListener<WeiboResult> listener) throws SnsException {
                throw new SnsException("Not authorized");
            }
        };
    }
}
