package com.evlarix.Interlocution.data;

import com.evlarix.Interlocution.manager.EventBus;
import com.evlarix.Interlocution.entity.Account;

/** The signed-in account as last read from the stored login; reset or refreshed after a login. */
public class DataCache {

    private static final DataCache INSTANCE = new DataCache();

    private Account account;

    public static DataCache getInstance() {
        return INSTANCE;
    }

    /** Forgets the account read before. */
    public synchronized void reset() {
        account = null;
    }

    /** Reads the account again from the stored login. */
    public void refresh() {
        EventBus.getInstance().getAccount(new EventBus.EventListener() {
            @Override
            public void onSuccess(Account a) {
                synchronized (DataCache.this) {
                    account = a;
                }
            }
        });
    }
}
