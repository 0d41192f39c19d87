package com.evlarix.Interlocution.manager;

/** The app's running state that screens compare on return: set by whoever changes it (0 until then). */
public final class AppSession {
    private static final AppSession INSTANCE = new AppSession();
    private int state;

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
