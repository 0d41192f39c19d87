package com.evlarix.Interlocution.view;

/**
 * Told by a WheelView each time its current item changes.
 */
public interface WheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
