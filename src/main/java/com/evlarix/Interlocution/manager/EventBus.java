package com.evlarix.Interlocution.manager;

import android.content.Context;
import android.text.TextUtils;

import com.evlarix.Interlocution.activity.MyApplication;
import com.evlarix.Interlocution.api.EventMessage;
import com.evlarix.Interlocution.entity.Account;
import com.evlarix.Interlocution.utils.AppPrefs;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners for the EventMessages posted on the app's bus (greenrobot's default), told on the main
 * thread; and the signed-in account for the screens that ask for it.
 */
public class EventBus {

    public interface EventListener {
        default void onEvent(EventMessage event) {
        }

        default void onSuccess(Account account) {
        }

        /** Nothing to tell (the older tabs' listeners). */
        default void onEmpty() {
        }

        default void onError(com.evlarix.Interlocution.net.ApiException e) {
        }
    }

    private static final EventBus INSTANCE = new EventBus();

    private final List<EventListener> listeners = new ArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventListener listener) {
        if (listeners.isEmpty()) org.greenrobot.eventbus.EventBus.getDefault().register(this);
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void unregister(EventListener listener) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        List<EventListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (EventListener l : copy) l.onEvent(event);
    }

    /** The stored login as an Account (null when nobody is signed in), handed to the listener. */
    public void getAccount(EventListener listener) {
        Context context = MyApplication.getInstance().getApplicationContext();
        String uid = AppPrefs.getUserUid(context);
        Account account = null;
        if (!TextUtils.isEmpty(uid)) {
            account = new Account();
            account.setUid(uid);
            account.setToken(AppPrefs.getUserAccountInfo(context).getToken());
            account.setPhone(AppPrefs.getUserAccountInfo(context).getPhone());
        }
        listener.onSuccess(account);
    }
}
