/*
 * Forwards touch events to a MotionListener only when more than 16 ms have passed since the last
 * delivered event. Events in between are dropped, not queued.
 */
package com.evlalor.photocollagemaker.instant.checker;

import android.view.MotionEvent;

class ThrottledMotionListener {
    private int interval = 16;
    private MotionListener listener;
    private long lastEvent = 0;

    void dispatch(MotionEvent event) {
        if (listener != null) {
            long now = System.currentTimeMillis();
            // The comparison is strict: with lastEvent at 1000, an event at 1016 is dropped and
            // one at 1017 is delivered. lastEvent starts at 0, which lets the first event through.
            if (now - lastEvent > interval) {
                lastEvent = now;
                listener.onMotion(event);
            }
        }
    }

    ThrottledMotionListener(MotionListener listener) {
        this(16, listener);
    }

    private ThrottledMotionListener(int intervalInMillis, MotionListener listener) {
        this.interval = intervalInMillis;
        this.listener = listener;
    }

}
