// Stand-in for the OPPO game-centre SDK (com.nearme.game.sdk, not served on Maven Central): pay and sign-in;
// the pay callback.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback extends ApiCallback {
    void onCallCarrierPay(PayInfo payInfo, boolean isRetry);
}
