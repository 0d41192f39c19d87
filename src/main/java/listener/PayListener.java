package listener;

import contract.IView;

/** What the price-list presenter (DiamondPresenter) calls back on the recharge screen. */
public interface PayListener extends IView {
    void onPayLoadingEnd();

    void dismissLoadingIfAlive();

    void showErrorMessage(String message);
}
