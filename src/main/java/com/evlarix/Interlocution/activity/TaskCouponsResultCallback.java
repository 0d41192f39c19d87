package com.evlarix.Interlocution.activity;

import f.c0.c.q;

public final class TaskCouponsResultCallback implements q {
    public final TaskCouponsActivity activity;

    public TaskCouponsResultCallback(TaskCouponsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object c(Object first, Object second, Object third) {
        activity.updateSignState((Integer) first, (String) second, (Integer) third);
        return null;
    }
}
