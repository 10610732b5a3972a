package com.evlalor.photocollagemaker.instant.editor.image.effect;

import android.graphics.Bitmap;

/**
 * Receives the bitmap an effect produced, on the main thread.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
