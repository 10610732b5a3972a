/*
 * Turns touch events into the frame-to-frame shift of the average pointer position and reports it
 * to a MoveGestureListener. A DOWN stores a copy of the event, and the first MOVE asks onMoveStart
 * whether to begin. Only after that are later MOVEs handed to onMove, with the delta measured from
 * the stored event. UP or CANCEL calls onMoveEnd and resets. Listeners read the delta through
 * getDeltaX and getDeltaY while inside onMove.
 */
package com.evlalor.photocollagemaker.instant.collage.view;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Detector of move gestures
 * 
 */
public class MoveGestureDetector extends BaseTouchGestureDetector {
	private PointF currentCenter;
	private PointF previousCenter;
	private PointF delta;
	private MoveGestureListener listener;

	public MoveGestureDetector(Context context, MoveGestureListener listener) {
		super(context);
		new PointF();
		delta = new PointF();
		this.listener = listener;
	}
	/**
	 * Averages all pointer coordinates, e.g. pointers at (100,200) and (300,400) give (200,300).
	 */
	private PointF computeCenter(MotionEvent pointers) {
		float x = 0;
		float y = 0;
		int n = pointers.getPointerCount();
		for (int i = 0; i < n; i++) {
			x += pointers.getX(i);
			y += pointers.getY(i);
		}
		return new PointF(x / n, y / n);
	}
	@Override
	protected void onMoveEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			listener.onMoveEnd(this);
			resetEvents();
			break;
		case MotionEvent.ACTION_MOVE:
			updateDelta(event);

			// The stored event is replaced only when onMove returns true, so after a false return
			// the next delta is still measured from the same earlier event and accumulates the
			// movement.
			if (listener.onMove(this)) {
				prevEvent.recycle();
				prevEvent = MotionEvent.obtain(event);
			}
			break;
		}
	}
	@Override
	protected void onDownEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			resetEvents();
			prevEvent = MotionEvent.obtain(event);
			// prevEvent is a copy of this same event here, so the delta starts at zero.
			updateDelta(event);
			break;

		case MotionEvent.ACTION_MOVE:
			inProgress = listener.onMoveStart(this);
			break;
		}
	}

	public float getDeltaX() {
		return delta.x;
	}

	public float getDeltaY() {
		return delta.y;
	}

	protected void updateDelta(MotionEvent event) {
		MotionEvent previous = prevEvent;
		previousCenter = computeCenter(previous);
		currentCenter = computeCenter(event);
		// Adding or lifting a finger makes the average jump, so a change in pointer count reports
		// a zero delta instead of that jump.
		Integer pointersAmountChanged = previous.getPointerCount() != event.getPointerCount() ? 1 : null;

		float dx = (pointersAmountChanged != null) ? 0f : currentCenter.x - previousCenter.x;
		float dy = (pointersAmountChanged != null) ? 0f : currentCenter.y - previousCenter.y;
		delta.x = dx;
		delta.y = dy;
	}

	public static interface MoveGestureListener {
		boolean onMove(MoveGestureDetector detector);

		boolean onMoveStart(MoveGestureDetector detector);

		void onMoveEnd(MoveGestureDetector detector);
	}

	public static abstract class MoveGestureAdapter implements MoveGestureListener {

		@Override
		public boolean onMoveStart(MoveGestureDetector detector) {
			return true;
		}

		@Override
		public void onMoveEnd(MoveGestureDetector detector) {
			// Do nothing, overridden implementation may be used
		}
	}
}
