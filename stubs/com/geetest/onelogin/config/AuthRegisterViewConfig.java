// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in;
// an extra view for the auth page.
package com.geetest.onelogin.config;

import android.content.Context;
import android.view.View;

public class AuthRegisterViewConfig {
    public interface CustomInterface { void onClick(Context context); }

    public final View view;
    public final int rootViewId;
    public final CustomInterface customInterface;

    AuthRegisterViewConfig(Builder b) {
        view = b.view;
        rootViewId = b.rootViewId;
        customInterface = b.customInterface;
    }

    public static class Builder {
        private View view;
        private int rootViewId;
        private CustomInterface customInterface;

        public Builder setView(View view) { this.view = view; return this; }

        public Builder setRootViewId(int id) { this.rootViewId = id; return this; }

        public Builder setCustomInterface(CustomInterface ci) { this.customInterface = ci; return this; }

        public AuthRegisterViewConfig build() { return new AuthRegisterViewConfig(this); }
    }
}
