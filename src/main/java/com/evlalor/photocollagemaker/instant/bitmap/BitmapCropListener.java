package com.evlalor.photocollagemaker.instant.bitmap;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that a cropper loaded and fitted to its size (null when loading failed).
 */
public interface BitmapCropListener {
    void onBitmapCropped(Bitmap bitmap);
}
