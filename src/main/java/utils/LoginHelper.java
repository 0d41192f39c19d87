package utils;

import android.app.Activity;

import com.evlarix.Interlocution.api.AccountResult;
import com.evlarix.Interlocution.api.LoginResp;
import com.evlarix.Interlocution.utils.LoginManager;

/** Takes a code or third-party login answer into the app the way LoginManager.login does. */
public class LoginHelper {

    public interface LoginCallback {
        void onSuccess();

        void onCancel();
    }

    /** Saves the account and profile of the answer, then reports success. */
    public static void handleLoginResult(Activity activity, LoginResp resp, final LoginCallback callback) {
        AccountResult result = new AccountResult();
        result.setAccountInfo(resp.getAccountInfo());
        result.setPerson(resp.getBirth());
        result.setRegistered(resp.is_register());
        LoginManager.login(activity, result, new LoginManager.LoginCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }
}
