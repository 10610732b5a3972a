/*
 * Reports how far the average position of the touching pointers moves between move events.
 * onTouchEvent re-bases on every down, pointer-down and pointer-up, so a finger joining or leaving
 * never appears as a jump. On each move it stores the change in delta and calls the listener's
 * onMove, which reads it through getFocusDelta.
 */
package com.evlalor.photocollagemaker.instant.listener;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/** Tracks the movement of the touch focus (the pointers' centre) between events. */
public class MoveDetector {

    private final MoveDetectorListener listener;
    private final PointF focus = new PointF();
    private final PointF delta = new PointF();

    public MoveDetector(Context context, MoveDetectorListener listener) {
        this.listener = listener;
    }

    private static void focusOf(MotionEvent e, PointF out) {
        float x = 0, y = 0;
        // On ACTION_POINTER_UP the lifting pointer is still in the event, so its index is skipped;
        // -1 matches no index.
        int skip = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
        int n = 0;
        for (int i = 0; i < e.getPointerCount(); i++) {
            if (i == skip) continue;
            x += e.getX(i);
            y += e.getY(i);
            n++;
        }
        // Guards against dividing by zero when no pointer is counted, leaving the focus at the
        // origin.
        out.set(n == 0 ? 0 : x / n, n == 0 ? 0 : y / n);
    }

    /** Starts measuring from the current focus. */
    public void resetState(MotionEvent event) {
        focusOf(event, focus);
        delta.set(0, 0);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP) {
            // Re-basing on a pointer change makes the next move's delta relative to the pointers
            // now down.
            resetState(event);
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            PointF now = new PointF();
            focusOf(event, now);
            // Example: focus (100, 50) followed by (104, 47) gives delta (4, -3); the new focus
            // becomes the base for the next move.
            delta.set(now.x - focus.x, now.y - focus.y);
            focus.set(now);
            return listener.onMove(this, event);
        }
        // ACTION_UP is acknowledged without calling the listener; other actions, such as cancel,
        // return false.
        return action == MotionEvent.ACTION_UP;
    }

    public PointF getFocusDelta() {
        return delta;
    }

    public abstract static class MoveDetectorListener {
        public boolean onMove(MoveDetector detector, MotionEvent event) {
            return false;
        }
    }
}
