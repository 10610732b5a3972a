package com.evlalor.photocollagemaker.instant.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** Shadow of a special-shape piece, drawn as a blurred copy of the outline's mask. */
public class BlurShape extends PathShape {

    private int viewWidth;
    private int viewHeight;
    private float strokeWidth;

    public BlurShape(Context context) {
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    /** The outline filled on a view-sized bitmap, grown by spread pixels (and the stroke width). */
    public Bitmap createShadowBitmap(int spread) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, viewWidth), Math.max(1, viewHeight), Bitmap.Config.ARGB_8888);
        if (path != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth + spread);
            new Canvas(bitmap).drawPath(path, paint);
        }
        return bitmap;
    }
}
