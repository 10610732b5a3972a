/*
 * Entry points for drawing on a canvas and for press and drag touches at x, y.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.graphics.Canvas;

public class CropTool
{
    public void draw(Canvas canvas)
    {
        throw null;
    }

    public void onPress(float x, float y)
    {
        throw null;
    }

    public void onDrag(float x, float y)
    {
        throw null;
    }


}
