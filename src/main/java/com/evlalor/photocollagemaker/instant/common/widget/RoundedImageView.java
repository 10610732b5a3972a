/*
 * Draws the image through AppCompatImageView, first clipping the canvas to a rounded rectangle
 * when fillet is on, then stroking a border over the result when showBorder is on. The corner
 * radius is worked out from the view's current size on every draw, so it follows layout changes.
 */
package com.evlalor.photocollagemaker.instant.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image with optionally rounded corners (fillet) and an optional border around it.
 */
public class RoundedImageView extends AppCompatImageView {
    private boolean fillet;
    private boolean showBorder;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setFilletState(boolean fillet) {
        this.fillet = fillet;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /**
     * Colour and width changes show at the next redraw, since these two setters do not invalidate.
     */
    public void setBorderColor(int color) {
        borderPaint.setColor(color);
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        // Example: a 400 by 240 view gives radius 240 / 8 = 30; with fillet off the radius is 0,
        // so the border is square.
        float radius = fillet ? Math.min(getWidth(), getHeight()) / 8f : 0;
        if (fillet) {
            clip.reset();
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clip);
        }
        super.onDraw(canvas);
        if (showBorder) {
            // The stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // the whole border inside the view; the rounded clip, if any, still applies to it.
            float half = borderPaint.getStrokeWidth() / 2;
            bounds.inset(half, half);
            canvas.drawRoundRect(bounds, radius, radius, borderPaint);
        }
    }
}
