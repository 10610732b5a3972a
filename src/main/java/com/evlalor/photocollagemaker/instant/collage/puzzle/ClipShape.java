package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.Canvas;

/** Draws a collage piece through its shape, on screen and into the exported collage. */
public interface ClipShape {

    /** Draws the piece into an output canvas of outWidth x outHeight for a view of viewWidth x viewHeight. */
    void drawInRect(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight);

    /** Draws the piece on its own view's canvas. */
    void draw(Canvas canvas);
}
