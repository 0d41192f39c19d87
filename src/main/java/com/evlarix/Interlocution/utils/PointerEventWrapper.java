/*
 * Adapts a MotionEvent to BaseMotionEvent by reading each pointer's X and Y from the wrapped event
 * by pointer index.
 */
package com.evlarix.Interlocution.utils;

import android.view.MotionEvent;

import com.evlarix.Interlocution.view.BaseMotionEvent;

public class PointerEventWrapper extends BaseMotionEvent {

	public PointerEventWrapper(MotionEvent event) {
		// explicit call super constructor
		super(event);
	}

	@Override
	public float getXAt(int index) {
		// The argument is a pointer index (0 to getPointerCount()-1), not a pointer ID.
		return event.getX(index);
	}

	@Override
	public float getYAt(int index) {
		return event.getY(index);
	}

}
