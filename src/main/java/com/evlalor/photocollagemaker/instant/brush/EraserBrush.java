/*
 * A stroke that clears pixels instead of painting: the inherited path is drawn with the CLEAR
 * transfer mode and a round cap, making the target transparent along the path.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class EraserBrush extends Brush{
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserBrush() {
        super(null);
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18);
        paint.setAntiAlias(true);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public Brush transform(float scale, float dx, float dy) {
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The width is recomputed from the target's width at every draw, so the 18 set in the
        // constructor is always replaced: sizeRatio 0.028 on a 1080 wide bitmap gives about 30 px.
        paint.setStrokeWidth(canvas.getWidth() * sizeRatio);
        canvas.drawPath(path, paint);
    }
}
