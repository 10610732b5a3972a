/*
 * Wraps Android's ScaleGestureDetector so that listeners receive this wrapper and read each pinch
 * step through getScaleFactor. The inner listener copies the platform factor before each onScale
 * call and resets it to 1 when a gesture begins. As a result, a read before the first step of a
 * gesture gives 1.
 */
package com.evlalor.photocollagemaker.instant.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/** Two-finger pinch detector reporting the scale factor since the last event. */
public class ScaleDetector {

    private final ScaleGestureDetector detector;
    private float scaleFactor = 1f;

    public ScaleDetector(Context context, final ScaleDetectorListener listener) {
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // The platform factor is relative to the previous scale event: a span going from
                // 200 to 220 gives 1.1, so callers multiply the steps together.
                scaleFactor = d.getScaleFactor();
                return listener.onScale(ScaleDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                scaleFactor = 1f;
                return listener.onScaleBegin(ScaleDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                listener.onScaleEnd(ScaleDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        // The full event stream, down and up included, has to pass through here for the platform
        // detector to track a gesture.
        return detector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * By default a gesture is accepted at its start and its steps are not consumed.
     */
    public abstract static class ScaleDetectorListener {
        public boolean onScaleBegin(ScaleDetector detector) {
            return true;
        }

        public boolean onScale(ScaleDetector detector) {
            return false;
        }

        public void onScaleEnd(ScaleDetector detector) {
        }
    }
}
