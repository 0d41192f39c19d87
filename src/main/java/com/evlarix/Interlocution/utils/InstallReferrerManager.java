/*
 * Holds a shared instance slot and an InstallReferrerClient field; the shown code never assigns
 * either.
 */
package com.evlarix.Interlocution.utils;

import com.android.installreferrer.api.InstallReferrerClient;

public final class InstallReferrerManager {
    public static InstallReferrerManager instance = null;
    public InstallReferrerClient referrerClient;
}
