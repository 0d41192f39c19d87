package com.evlarix.Interlocution.view;

/**
 * Declares no methods, so it serves only as a type.
 */
public interface WheelChangedListener {
}
