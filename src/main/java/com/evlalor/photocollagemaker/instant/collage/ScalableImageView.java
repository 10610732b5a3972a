/*
 * Every touch goes to a ScaleGestureDetector, and the accumulated factor becomes the view's own
 * scaleX and scaleY. The whole view therefore grows about its pivot; the image matrix is left as
 * it is.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image that the user zooms with two fingers, between its fitted size and four times that.
 */
public class ScalableImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is multiplied into the running scale and clamped to 1..4; at 3.5, a
                // pinch factor of 1.5 gives 5.25, which is held at 4.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true keeps later events of the gesture coming to this view even when no scale
        // is in progress.
        return true;
    }
}
