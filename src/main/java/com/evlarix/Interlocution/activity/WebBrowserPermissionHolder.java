/*
 * Holds a reference to the web browser screen as a CallbackHolder.Callback and declares no methods
 * of its own.
 */
package com.evlarix.Interlocution.activity;

import facebook.CallbackHolder;

public final class WebBrowserPermissionHolder implements CallbackHolder.Callback {
    public final WebBrowserActivity activity;

    public WebBrowserPermissionHolder(WebBrowserActivity webBrowserActivity) {
        this.activity = webBrowserActivity;
    }
}
