package com.evlarix.Interlocution.login;

import com.evlarix.Interlocution.api.AccountResult;

/**
 * How OneKeyLoginHelper reports the end of a one-key login: the account on success, or a cancel.
 * Both do nothing unless overridden.
 */
public interface LoginCallback {
    default void onLoginSuccess(AccountResult userInfo) {
    }

    default void onLoginCancel() {
    }
}
