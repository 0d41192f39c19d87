/*
 * Adapts a one-argument Kotlin function to the feedback screen: invoke casts its argument to a
 * List, hands it to onGalleryResult and returns null.
 */
package com.evlarix.Interlocution.activity;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class FeedbackListCallback implements Function1 {
    public final FeedbackActivity activity;

    public FeedbackListCallback(FeedbackActivity feedbackActivity) {
        this.activity = feedbackActivity;
    }

    @Override
    public final Object invoke(Object o) {
        this.activity.onGalleryResult((List) o);
        return null;
    }
}
