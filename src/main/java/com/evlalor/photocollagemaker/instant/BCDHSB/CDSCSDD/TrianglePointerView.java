/*
 * Draws a filled anti-aliased triangle centred horizontally in the view, meant to mark the
 * selected item of a gallery. Callers size it with resize, pick its placement with
 * setPointToBottom and tint it with setTriangleColor, and each setter invalidates so the next
 * onDraw uses the new state.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/** A small triangle that points at the selected item of a gallery, from above or from below. */
public class TrianglePointerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointToBottom;
    private int itemWidth, itemHeight;

    public TrianglePointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    /**
     * Width and height are later multiplied by the screen density in onDraw, so they are expected
     * in dp.
     */
    public void resize(int w, int h) {
        itemWidth = w;
        itemHeight = h;
        invalidate();
    }

    public void setPointToBottom(boolean pointToBottom) {
        this.pointToBottom = pointToBottom;
        invalidate();
    }

    public void setTriangleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Side length in pixels: at least 6 dp, or a fifth of the item width in dp; e.g. density 2
        // and itemWidth 40 give 2 × max(6, 8) = 16 px.
        float size = getResources().getDisplayMetrics().density * Math.max(6, itemWidth / 5f);
        float cx = getWidth() / 2f;
        // When pointing to the bottom the tip sits one item height (in dp) above the bottom edge;
        // e.g. height 100 px, itemHeight 20, density 2 gives y = 60.
        float y = pointToBottom ? getHeight() - getResources().getDisplayMetrics().density * itemHeight : 0;
        Path p = new Path();
        // In both branches the base is the top side and the apex lies size/2 below it; only the
        // vertical anchor y differs.
        if (pointToBottom) {
            p.moveTo(cx - size / 2, y - size / 2);
            p.lineTo(cx + size / 2, y - size / 2);
            p.lineTo(cx, y);
        } else {
            p.moveTo(cx - size / 2, y);
            p.lineTo(cx + size / 2, y);
            p.lineTo(cx, y + size / 2);
        }
        p.close();
        canvas.drawPath(p, paint);
    }
}
