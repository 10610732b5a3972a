/*
 * Strokes the brush path with round caps in the single color of a BrushColorItem, with a width
 * that follows the canvas width.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SolidStrokeBrush extends Brush
{

    private Paint paint;

    public SolidStrokeBrush(BrushItem source)
    {
        super(source);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Any item type other than BrushColorItem throws ClassCastException here.
        paint.setColor(((BrushColorItem)source).getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(18f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Replaces the initial 18-pixel width on every draw; for example, a 500-pixel canvas at
        // ratio 0.1 gives 50.
        paint.setStrokeWidth((float) canvas.getWidth() * sizeRatio);
        canvas.drawPath(path, paint);
    }

    @Override
    public Brush transform(float scale, float offsetX, float offsetY)
    {
        return this;
    }

}
