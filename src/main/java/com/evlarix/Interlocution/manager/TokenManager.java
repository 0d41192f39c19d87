package com.evlarix.Interlocution.manager;

import com.evlarix.Interlocution.entity.TokenEntity;
import com.evlarix.Interlocution.net.ApiException;

/**
 * The profile-store token under the listener names the older screens use: the token comes from
 * utils.TokenManager (the stored one while valid, else a new one from the server).
 */
public class TokenManager {
    private static final TokenManager INSTANCE = new TokenManager();

    public interface TokenListener {
        void onPreExecute();

        void onSuccess(TokenEntity tokenEntity);

        void onException(ApiException e);
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void requestToken(TokenListener listener) {
        com.evlarix.Interlocution.utils.TokenManager.getInstance().requestToken(new com.evlarix.Interlocution.utils.TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                listener.onPreExecute();
            }

            @Override
            public void onTokenReady(TokenEntity tokenEntity) {
                listener.onSuccess(tokenEntity);
            }

            @Override
            public void onError(ApiException e) {
                listener.onException(e);
            }
        }, true);
    }
}
