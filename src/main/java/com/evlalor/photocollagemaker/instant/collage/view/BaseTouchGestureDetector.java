/*
 * Routes each touch event to one of two subclass hooks, depending on whether a gesture has
 * started, and holds the copied events a subclass keeps between calls. resetEvents recycles those
 * copies and clears inProgress, so routing returns to onDownEvent.
 */
package com.evlalor.photocollagemaker.instant.collage.view;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for touch gesture detectors
 * 
 */
public abstract class BaseTouchGestureDetector {

	protected Context context;
	/**
	 * Subclasses set this; while it is true, events go to onMoveEvent instead of onDownEvent.
	 */
	protected boolean inProgress;
	protected MotionEvent prevEvent;
	protected MotionEvent startEvent;

	public BaseTouchGestureDetector(Context context) {
		this.context = context;
	}

	public boolean onTouch(MotionEvent event) {
		if (inProgress) {
			onMoveEvent(event);
		} else {
			onDownEvent(event);
		}
		return true;
	}

	protected abstract void onMoveEvent(MotionEvent event);

	protected abstract void onDownEvent(MotionEvent event);

	protected void resetEvents() {
		if (prevEvent != null) {
			prevEvent.recycle();
			prevEvent = null;
		}

		if (startEvent != null) {
			startEvent.recycle();
			startEvent = null;
		}

		inProgress = false;
	}
}
