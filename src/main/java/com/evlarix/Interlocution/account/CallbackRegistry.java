package com.evlarix.Interlocution.account;

/** The signed-in user through a callback, as manager.CallbackRegistry gives it. */
public class CallbackRegistry extends com.evlarix.Interlocution.manager.CallbackRegistry {

    private static final CallbackRegistry INSTANCE = new CallbackRegistry();

    public static CallbackRegistry getInstance() {
        return INSTANCE;
    }

    public void loadUser(CardDrawCallback callback) {
        register(callback);
    }
}
