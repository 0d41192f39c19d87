package com.evlarix.Interlocution.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;

/** What is installed on the device. */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The package names of the installed apps. */
    public static ArrayList<String> getInstalledPackages(Context context) {
        ArrayList<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
