// Stand-in for the UnionPay payment plug-in (com.unionpay, not served on Maven Central): pay;
// the pay screen is opened for result (request code 10) and answers "cancel", so no order is paid.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int REQUEST_CODE = 10;

    public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider, String orderInfo, String mode) {
        activity.startActivityForResult(new Intent(activity, payActivity).putExtra("tn", orderInfo).putExtra("mode", mode), REQUEST_CODE);
        return PLUGIN_VALID;
    }
}
