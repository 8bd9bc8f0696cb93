/*
 * Passes a touch event's action and pointer coordinates straight through from the wrapped
 * MotionEvent, unchanged.
 */
package com.garrario.mobileviewer;

import android.view.MotionEvent;

/**
 * Reads a touch event's action and pointer positions for View_ChannelTouchListener.
 */
public class WrapMotionEvent {
	protected MotionEvent event;

	protected WrapMotionEvent(MotionEvent event) {
		this.event = event;
	}

	public static WrapMotionEvent wrap(MotionEvent event) {
		return new WrapMotionEvent(event);
	}

	public int getAction() {
		return event.getAction();
	}

	public float getX() {
		return event.getX();
	}

	public float getY() {
		return event.getY();
	}

	/**
	 * Takes a pointer index, not a pointer id, as MotionEvent's indexed getX does.
	 */
	public float getX(int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public float getY(int pointerIndex) {
		return event.getY(pointerIndex);
	}
}
