/*
 * Routes each touch to a scale detector and then a gesture detector. Pinches zoom through
 * applyScale, one-finger drags pan through moveTo, and a confirmed single tap calls the listener.
 * Zooming and panning go through DisplayType, which clamps the zoom and keeps the bitmap covering
 * the view.
 */
package com.evlalor.photocollagemaker.instant.collage.touch;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** A {@link DisplayType} the user drags, pinches and taps. */
public class TouchImageView extends DisplayType {

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private GestureController.SingleTapListener singleTapListener;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector reports the later scroll and tap of a gesture only if the down
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onSingleTapConfirmed fires only once the tap can no longer become a double tap.
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolls during a pinch are dropped so that panning doesn't fight the zoom.
                if (e2.getPointerCount() > 1 || scaleDetector.isInProgress()) {
                    return false;
                }
                // The distance is the previous position minus the current one, so it is negated to
                // move the image with the finger.
                moveTo(-distanceX, -distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                applyScale(getScale() * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setSingleTapListener(GestureController.SingleTapListener listener) {
        this.singleTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector runs first so that isInProgress is current when the scroll callback
        // checks it.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
