/*
 * Thread factory in which the kind picks the creator: 0 uses t_2.d, which names the thread
 * TalkResponseSingleThread, and any other kind delegates to network f_2.d.
 */
package com.netease.nimlib.biz.c.j;

import java.util.concurrent.ThreadFactory;

public final class w_2 implements ThreadFactory
{
    public final int a;

    public w_2(int kind) {
        this.a = kind;
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        switch (this.a) {
            case 0:
                return t_2.d(runnable);
            default:
                return com.netease.nimlib.network.f_2.d(runnable);
        }
    }
}
