/*
 * Plain view that draws one filled circle at the center of its canvas; setSize changes the radius
 * and triggers a redraw.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;

public class CircleView extends View {



    public CircleView(Context context) {
        super(context);
    }

    /** Constructor that is called when inflating a view from XML. */
    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Perform inflation from XML and apply a class-specific base style from a
     * theme attribute.
     */
    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint is created lazily on the first draw, white with alpha 200 of 255, and kept for
        // later draws.
        if (this.paint == null) {
            this.paint = new Paint();
            this.paint.setColor(Color.WHITE);
            this.paint.setAlpha(200);
        }
        // The center comes from the canvas size while the radius is independent of it, so a radius
        // over half the view size is cut at the edges.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                this.radius, this.paint);
    }

    public void setSize(float radius) {
        this.radius = radius;
        // invalidate schedules onDraw, which then uses the new radius.
        invalidate();
    }

    private Paint paint;
    /**
     * Default radius is five of the application's base units until setSize replaces it.
     */
    private float radius = BeseApplication.baseUnit * 5.0F;
}
