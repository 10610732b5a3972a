/*
 * Draws a stroke by stamping a bitmap repeatedly along the brush path, turning each stamp 40
 * degrees further than the last. The constructor copies the bitmap reference from a
 * BitmapBrushItem once, so loadBitmap must have run first. transform replays the recorded points,
 * scaled and shifted, into a new PathBrush.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.PointF;

public class PathBrush extends Brush
{
    private Paint paint;
    private Bitmap bitmap;
    private float sizeRatio = 0.15f;
    private PathMeasure pathMeasure;
    private float[] position = new float[2];
    private float[] tangent = new float[2];
    private BitmapBrushItem bitmapItem;

    public PathBrush(BrushItem source)
    {
        super(source);

        // A source that is not a BitmapBrushItem throws ClassCastException here.
        bitmapItem = (BitmapBrushItem)source;
        bitmap = bitmapItem.getBitmap();
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    public Brush transform(float scale, float offsetX, float offsetY)
    {
        PathBrush newBrush = new PathBrush(item);

        boolean isFirstPoint = true;

        for (PointF p : this.getPoints())
        {
            // Each point is scaled and then shifted. For example, (10, 20) with scale 2 and offset
            // (5, 5) becomes (25, 45).
            float x = p.x * scale + offsetX;
            float y = p.y * scale + offsetY;

            if (isFirstPoint)
            {
                isFirstPoint = false;
                newBrush.moveTo(x, y);
            }
            else
            {
                newBrush.quadTo(x, y);
            }
        }

        return newBrush;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (bitmap == null || bitmap.isRecycled())
        {
            return;
        }

        // Stamp size follows canvas width. For example, a 1000-pixel canvas at ratio 0.15 gives
        // 150-pixel stamps, so a 300-pixel-wide bitmap is scaled by 0.5.
        int imageSize = Math.round(((float) canvas.getWidth()) * sizeRatio);
        int bitmapWidth = bitmap.getWidth();
        pathMeasure = new PathMeasure(path, false);
        float scale = (float)imageSize / (float)bitmapWidth;

        // Stamps are placed a fifth of the stamp size apart along the path: 30 pixels in that
        // example.
        int step = imageSize / 5;
        int spacing = 0;
        int angle = 0;

        while (spacing < pathMeasure.getLength())
        {
            pathMeasure.getPosTan(spacing, position, tangent);

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // Shifting by half the stamp size centers it on the path point, and the rotation then
            // turns it around that same point.
            float centerFix = (float)imageSize / 2.0f;
            matrix.postTranslate(position[0] - centerFix, position[1] - centerFix);
            matrix.postRotate(angle, position[0], position[1]);
            canvas.drawBitmap(bitmap, matrix, paint);

            angle += 40;
            spacing += step;
        }
    }
}
