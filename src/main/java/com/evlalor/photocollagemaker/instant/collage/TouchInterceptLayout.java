/*
 * Wraps a LinearLayout with an optional gate that can swallow a gesture before any child sees it.
 * When a gate is set and it returns true on ACTION_DOWN, dispatch reports the event as handled and
 * stops there. Otherwise events go through normal dispatch.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class TouchInterceptLayout extends LinearLayout {
    private TouchGate touchGate;

    public interface TouchGate {
        boolean allowsTouch();
    }

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        final int action = event.getAction();
        // The gate is asked only on the first pointer's down event; later events of the gesture go
        // to normal dispatch.
        if (action == MotionEvent.ACTION_DOWN && touchGate != null && touchGate.allowsTouch()) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Passing null removes the gate, so all touches reach the children again.
     */
    public void setTouchable(TouchGate touchGate) {
        this.touchGate = touchGate;
    }
}
