/*
 * Turns two-finger touch events into per-event rotation steps in degrees. While at least two
 * pointers are down, the first event calls onRotateBegin and records the angle, and each later one
 * stores the change in delta and calls onRotate. A pointer lift, up, cancel or fewer than two
 * pointers ends an active rotation with onRotateEnd.
 */
package com.evlalor.photocollagemaker.instant.listener;

import android.content.Context;
import android.view.MotionEvent;

/** Two-finger rotation detector reporting the angle change (degrees) since the last event. */
public class RotateDetector {

    private final RotateDetectorListener listener;
    private float lastAngle;
    private float delta;
    private boolean active;

    public RotateDetector(Context context, RotateDetectorListener listener) {
        this.listener = listener;
    }

    private static float angle(MotionEvent e) {
        // Angle of the line from pointer 0 to pointer 1, in degrees between -180 and 180; only the
        // first two pointers count.
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (event.getPointerCount() < 2 || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (active) {
                active = false;
                listener.onRotateEnd(this);
            }
            return false;
        }
        float current = angle(event);
        if (!active) {
            // If onRotateBegin returns false, active stays false and the next two-finger event
            // asks again.
            active = listener.onRotateBegin(this);
            lastAngle = current;
            return active;
        }
        // Old minus new: a previous angle of 30 and a current angle of 40 give a delta of -10.
        delta = lastAngle - current;
        lastAngle = current;
        return listener.onRotate(this);
    }

    public float getRotationDegreesDelta() {
        return delta;
    }

    public abstract static class RotateDetectorListener {
        public boolean onRotateBegin(RotateDetector detector) {
            return true;
        }

        public boolean onRotate(RotateDetector detector) {
            return false;
        }

        public void onRotateEnd(RotateDetector detector) {
        }
    }
}
