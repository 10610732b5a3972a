/*
 * Base for piece shadows. setBounds stores the piece rectangle and gives two paints shadow layers
 * taken from a ShadowLayer. draw then paints the subclass's shape twice, ambient then key.
 * setBounds has to come first, or the bounds are empty and no shadow is set.
 */
package com.evlalor.photocollagemaker.instant.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/** Draws the shadow of one collage piece's outline under the piece. */
public abstract class ShapeRenderer {

    protected final RectF bounds = new RectF();
    protected final Paint topPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint bottomPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShapeRenderer() {
        // Opaque white fill; what shows around the piece is the shadow each paint casts.
        topPaint.setColor(0xFFFFFFFF);
        bottomPaint.setColor(0xFFFFFFFF);
    }

    public void setBounds(ShadowLayer shadow, int left, int top, int right, int bottom) {
        bounds.set(left, top, right, bottom);
        // The blur is kept at 0.1 or more because a zero radius removes the shadow layer; alphas
        // 0x3D and 0x1F give about 24% and 12% black.
        topPaint.setShadowLayer(Math.max(0.1f, shadow.topBlur), 0, shadow.topOffset, 0x3D000000);
        bottomPaint.setShadowLayer(Math.max(0.1f, shadow.bottomBlur), 0, shadow.bottomOffset, 0x1F000000);
    }

    public void draw(Canvas canvas) {
        // The ambient shadow goes first so that the key shadow is drawn over it.
        drawShape(canvas, bottomPaint);
        drawShape(canvas, topPaint);
    }

    protected abstract void drawShape(Canvas canvas, Paint paint);
}
