/*
 * Shows a short Android toast with the given message on the context.
 */
package com.evlarix.Interlocution.login;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void showToast(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
