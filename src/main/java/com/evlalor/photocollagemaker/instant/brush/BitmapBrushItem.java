/*
 * Holds a bitmap that stays null until loadBitmap fills it from getLocalImageBitmap.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Bitmap;

public class BitmapBrushItem extends BrushItem
{


    private Bitmap bitmap;

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    public void loadBitmap()
    {
        bitmap = getLocalImageBitmap();
    }
}
