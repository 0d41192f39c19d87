// Stand-in for Geetest OneLogin (com.geetest.android:onelogin, not served on Maven Central): sign-in;
// status bar text styles.
package com.geetest.onelogin.config;

public enum UserInterfaceStyle { UNSPECIFIED, LIGHT, DARK }
