package com.evlarix.Interlocution.view;

import android.view.MotionEvent;

/**
 * Base of the multi-pointer event view: a MotionEventCompat whose subclass reads each pointer
 * index of the wrapped event.
 */
public abstract class BaseMotionEvent extends MotionEventCompat {
    protected BaseMotionEvent(MotionEvent event) {
        super(event);
    }
}
