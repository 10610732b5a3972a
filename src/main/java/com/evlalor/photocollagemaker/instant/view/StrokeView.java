/*
 * Draws a rectangular outline 3 dp thick just inside the view's bounds, in the colour given to
 * setColor. The paint starts at colour 0, and onDraw draws nothing while the colour is exactly 0.
 */
package com.evlalor.photocollagemaker.instant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A frame drawn around a row of the frame panel (banjia_item) in the item's colour; colour 0 draws none.
 */
public class StrokeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StrokeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the int value 0 means no frame. A nearly transparent colour with other bits set
        // still draws.
        if (paint.getColor() != 0) {
            // The rectangle is inset by half the stroke so that the stroke, centred on the edge,
            // is not clipped. At density 2 the stroke is 6 px and the inset is 3.
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, paint);
        }
    }
}
