/*
 * Strokes the brush path with a paint whose shader repeats a FileBrushItem's icon in both
 * directions, scaled to an iconSize square. The icon bitmap must be available when the constructor
 * runs, and draw recomputes the stroke width from the canvas width on every call.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ShaderBrush extends Brush
{
    private Paint paint;

    public ShaderBrush(BrushItem source)
    {
        super(source);

        FileBrushItem item = (FileBrushItem)source;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20f);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);

        BitmapShader shader = new BitmapShader(
                Bitmap.createScaledBitmap(item.getIconBitmap(), item.getIconSize(), item.getIconSize(), false),
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        paint.setShader(shader);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // For example, a 1000-pixel-wide canvas at ratio 0.08 gives an 80-pixel stroke.
        paint.setStrokeWidth(Math.round((float) canvas.getWidth() * sizeRatio));
        canvas.drawPath(path, paint);
    }

    @Override
    public Brush transform(float scale, float offsetX, float offsetY)
    {
        // Returns this same brush, so the scale and offsets have no effect on it.
        return this;
    }

}
