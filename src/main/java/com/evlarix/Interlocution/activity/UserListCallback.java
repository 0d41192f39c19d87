/*
 * Adapts a one-argument Kotlin function to a list handler: invoke casts its argument to a List,
 * passes it to handleList and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class UserListCallback implements Function1 {
    public final NewPerfectUserActivity.ListHandler handler;

    public UserListCallback(NewPerfectUserActivity.ListHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object o) {
        this.handler.handleList((List) o);
        return null;
    }
}
