// Stand-in for the OPPO game-centre SDK (com.nearme.game.sdk, not served on Maven Central): pay and sign-in;
// the order of a pay.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private String order;
    private String attach;
    private int amount;
    private String productName;
    private boolean useCachedChannel;
    private String callbackUrl;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setAmount(int amount) { this.amount = amount; }

    public void setOrder(String order) { this.order = order; }

    public void setProductName(String productName) { this.productName = productName; }

    public void setUseCachedChannel(boolean use) { this.useCachedChannel = use; }

    public void setCallbackUrl(String url) { this.callbackUrl = url; }
}
