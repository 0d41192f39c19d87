package com.evlarix.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evlarix.core.session.SessionInfo;

/** Entry of the app's core module: hands out the session info of this installation. */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static SessionInfo getSessionInfo(Context context) {
        String versionName = "";
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) versionName = name;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return new SessionInfo(versionName);
    }
}
