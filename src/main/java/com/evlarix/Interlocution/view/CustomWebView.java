package com.evlarix.Interlocution.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's WebView. On Android 5.0 and 5.1 the system WebView fails to inflate with an activity
 * context that carries an app-level configuration, so there it is built on a configuration
 * context of its own; the screens set up the settings themselves.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(fixedContext(context));
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(fixedContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(fixedContext(context), attrs, defStyleAttr);
    }

    private static Context fixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
