/*
 * Solid-colour background whose preview bitmaps are drawn on each call instead of decoded: a 10 by
 * 10 icon and a 20 by 20 image, both filled with color.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class ColorBgItem extends BgItem {
    /**
     * Stays 0 until setColor runs, and a fill with 0 is fully transparent.
     */
    protected int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        return bitmap;
    }

}
