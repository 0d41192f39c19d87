// Stand-in for AppsFlyer's internal AFa1ySDK (present only in af-android-sdk 6.10.3; the served
// 6.13.0 lacks it): analytics; the configuration hook does nothing here.
package com.appsflyer.internal;

public final class AFa1ySDK {
    public static void f(AFa1ySDK sdk, boolean changed) { }
}
