package com.evlalor.photocollagemaker.instant.listener;

import android.graphics.Canvas;

/** What a sticker surface draws under its layers, and the view and output sizes it renders at. */
public interface CanvasBackground {
    void draw(Canvas canvas);

    int getViewWidth();

    int getViewHeight();

    int getOutputWidth();

    int getOutputHeight();
}
