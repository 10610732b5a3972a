/*
 * Holds a blurred background image for reuse. cacheBlurredBitmap saves a scaled copy under a fresh
 * key in TempBitmapStorage, and getBitmap later reloads it from that key and applies the current
 * blur strength. cacheBlurredBitmap must run before getBitmap, because the key is set only there.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapScaler;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.puzzle.filter.blur.BitmapBlur;

public class BlurBackgroundItem extends StickerInfo {
    private String cacheKey;
    private float blurRadius;
    private Bitmap bitmap;
    private int position;

    private ColorBackground colorItem;

    public Bitmap getBitmap() {
        // reload the cached source bitmap if it was released
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = TempBitmapStorage.loadTempBitmap(cacheKey);
        }
        Bitmap blurBitmap = null;
        if (blurRadius != 0) {
            // blurRadius is multiplied by 25 and truncated, so 0.4 gives a radius of 10 and 0.03
            // gives 0.
            blurBitmap = BitmapBlur.blur(bitmap, (int) (blurRadius * 25), false);
        }
        if (blurBitmap == null) {
            // A zero radius or a null blur result falls back to a mutable ARGB_8888 copy, so the
            // caller gets a new bitmap rather than the held one.
            blurBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        return blurBitmap;
    }

    public ColorBackground getColorItem() {
        return colorItem;
    }

    public int getPosition() {
        return position;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setColorItem(ColorBackground colorItem) {
        this.colorItem = colorItem;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void cacheBlurredBitmap(Bitmap blurredBitmap) {
        Bitmap bmp = BitmapScaler.scaleBitmap(blurredBitmap, 300, 300);
        cacheKey = "RsWBBlurRes_" + System.currentTimeMillis();
        TempBitmapStorage.saveJpeg(cacheKey, bmp);
        if (bitmap != null) {
            // Recycling and clearing the in-memory bitmap makes the next getBitmap reload it from
            // the new key.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
