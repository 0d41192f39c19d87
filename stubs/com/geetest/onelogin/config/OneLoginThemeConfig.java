// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in;
// the auth page look; no page is shown here, so the builder only accepts the settings.
package com.geetest.onelogin.config;

public class OneLoginThemeConfig {
    public static class Builder {
        public Builder setDialogTheme(boolean dialog, int width, int height, int offsetY, int offsetX, boolean bottom, boolean corners) { return this; }
        public Builder setStatusBar(int color, UserInterfaceStyle style, boolean light) { return this; }
        public Builder setAuthBGImgPath(String path) { return this; }
        public Builder setAuthNavLayout(int color, int height, boolean hidden, boolean transparent) { return this; }
        public Builder setAuthNavTextView(String text, int color, int size, boolean hidden, String webTitle, int webColor, int webSize) { return this; }
        public Builder setAuthNavReturnImgView(String path, int width, int height, boolean hidden, int offsetX) { return this; }
        public Builder setLogoImgView(String path, int width, int height, boolean hidden, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setNumberView(int color, int size, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setSwitchView(String text, int color, int size, boolean hidden, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setLogBtnLayout(String path, int width, int height, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setLogBtnLayout(String path, String uncheckedPath, int width, int height, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setLogBtnTextView(String text, int color, int size) { return this; }
        public Builder setLogBtnLoadingView(String path, int width, int height, int offsetRightX) { return this; }
        public Builder setSloganView(int color, int size, int offsetY, int offsetBottomY, int offsetX) { return this; }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height) { return this; }
        public Builder setPrivacyCheckBox(String unchecked, String checked, boolean isChecked, int width, int height, int offsetY, int offsetX) { return this; }
        public Builder setPrivacyLayout(int width, int offsetY, int offsetBottomY, int offsetX, boolean center) { return this; }
        public Builder setPrivacyClauseView(int baseColor, int clauseColor, int size) { return this; }
        public Builder setPrivacyTextView(String first, String second, String third, String end) { return this; }

        public OneLoginThemeConfig build() { return new OneLoginThemeConfig(); }
    }
}
