package com.evlalor.photocollagemaker.instant.common.resource;

import android.graphics.Bitmap;

/**
 * Receives an icon that is made asynchronously (StickerInfo.getAsyncIconBitmap).
 */
public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
