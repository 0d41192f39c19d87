package com.evlarix.Interlocution.login;

/**
 * The layout of the one-key login page that OneKeyLoginHelper builds: 0 is the bottom sheet, 1 to 3
 * the other layouts. Nothing in the app changes it, so the bottom sheet is used.
 */
public class LoginTypeConfig {
    private static final LoginTypeConfig INSTANCE = new LoginTypeConfig();

    private int loginType;

    public static LoginTypeConfig getInstance() {
        return INSTANCE;
    }

    public int getLoginType() {
        return loginType;
    }
}
