// Stand-in for the OPPO game-centre SDK (com.nearme.game.sdk, not served on Maven Central): pay and sign-in;
// the user-info query.
package com.nearme.game.sdk.common.model.biz;

public class ReqUserInfoParam {
    private final String token;
    private final String ssoid;

    public ReqUserInfoParam(String token, String ssoid) {
        this.token = token;
        this.ssoid = ssoid;
    }
}
