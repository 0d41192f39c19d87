/*
 * Wraps a MotionEvent behind single-pointer accessors. create tries the PointerEventWrapper
 * subclass first and falls back to this base class when that class fails verification.
 */
package com.evlarix.Interlocution.view;

import android.view.MotionEvent;

import com.evlarix.Interlocution.utils.PointerEventWrapper;

public class MotionEventCompat {
    protected MotionEvent event;

    protected MotionEventCompat(MotionEvent event){
        this.event = event;

    }

    /**
     * Only pointer index 0 passes, so getXAt and getYAt give the first pointer's coordinates, and
     * any higher index throws.
     */
    private void checkPointerIndex(int pointerIndex) {
        if (pointerIndex > 0)
            throw new IllegalArgumentException("Invalid pointer index for Donut/Cupcake");
    }

    public static MotionEventCompat create(MotionEvent event){
        MotionEventCompat compatEvent;
        try {
            compatEvent = new PointerEventWrapper(event);
        } catch (VerifyError e){
            compatEvent = new MotionEventCompat(event);
        }
        return compatEvent;
    }

    public int getAction() {
        return event.getAction();
    }

    public float getX() {
        return event.getX();
    }

    public float getXAt(int pointerIndex) {
        this.checkPointerIndex(pointerIndex);
        return getX();
    }

    public float getY() {
        return event.getY();
    }

    public float getYAt(int pointerIndex) {
        this.checkPointerIndex(pointerIndex);
        return getY();
    }

}
