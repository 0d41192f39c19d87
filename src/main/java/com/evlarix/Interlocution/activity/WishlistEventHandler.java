/*
 * Listener that logs an add-to-wishlist event to both AppsFlyer and Firebase Analytics for any
 * event, ignoring the map's contents.
 */
package com.evlarix.Interlocution.activity;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import events.EventListener;

public final class WishlistEventHandler implements EventListener {
    public final MyApplication application;

    public WishlistEventHandler(MyApplication myApplication) {
        this.application = myApplication;
    }

    @Override // events.EventListener
    public final void onEvent(Map map) {
        MyApplication instance = MyApplication.instance;
        MyApplication myApplication = this.application;
        // The two services get different names for the same action, "af_add_to_wishlist" and
        // "add_to_wishlist", and no parameters.
        AppsFlyerLib.getInstance().logEvent(myApplication, "af_add_to_wishlist", null);
        FirebaseAnalytics.getInstance(myApplication).logEvent("add_to_wishlist", null);
    }
}
