/*
 * Clips the image to a circle while circle is set. onDraw rebuilds a circular path centred in the
 * view with a radius of half the shorter side, clips the canvas to it, and only then lets the
 * ImageView draw.
 */
package com.evlalor.photocollagemaker.instant.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that can clip its picture to a circle.
 */
public class RoundableImageView extends AppCompatImageView {
    /**
     * This is false by default, so the view draws like a plain ImageView until setCircle(true) is
     * called.
     */
    private boolean circle;
    private final Path clip = new Path();

    public RoundableImageView(Context context) {
        super(context);
    }

    public RoundableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCircle(boolean circle) {
        this.circle = circle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circle) {
            // The path is reset on each draw so that circles from earlier sizes do not pile up.
            // For a 120×80 view the circle is centred at (60, 40) with radius 40.
            clip.reset();
            clip.addCircle(getWidth() / 2.0f, getHeight() / 2.0f, Math.min(getWidth(), getHeight()) / 2.0f, Path.Direction.CW);
            // The clip must be set before super.onDraw, because only drawing done after clipPath
            // is clipped.
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
    }
}
