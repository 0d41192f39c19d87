// Stand-in for the OPPO game-centre SDK (com.nearme.game.sdk, not served on Maven Central): pay and sign-in;
// the result callback.
package com.nearme.game.sdk.callback;

public interface ApiCallback {
    void onSuccess(String resultMsg);

    void onFailure(String resultMsg, int resultCode);
}
