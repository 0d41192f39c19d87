package com.evlarix.Interlocution.activity;

import f.c0.c.l;

import java.util.List;

public final class FeedbackListCallback implements l {
    public final FeedbackActivity activity;

    public FeedbackListCallback(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    /**
     * Gallery result path. The argument must be a List. Always returns null.
     */
    @Override
    public final Object invoke(Object o) {
        this.activity.onGalleryResult((List) o);
        return null;
    }
}
