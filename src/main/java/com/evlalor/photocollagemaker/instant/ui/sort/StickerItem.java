/*
 * Holds one sortable sticker entry: its position index, a drawable resource id and a lazily
 * decoded, cached preview bitmap.
 */
package com.evlalor.photocollagemaker.instant.ui.sort;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.brushsticker.StickerPack;

public class StickerItem {
    private int resId;
    private int index;
    private Bitmap bitmap;
    private Bitmap[] bitmaps;

    public StickerItem() {
    }

    public void recycle() {
        // Dropping the reference makes the next loadBitmap decode the resource again.
        this.bitmap = null;
        Bitmap[] bitmaps = this.bitmaps;
        if (bitmaps != null) {
            for (Bitmap b : bitmaps) {
            }
        }

    }

    public Bitmap loadBitmap(Context ctx) {
        if (this.bitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            opt.inSampleSize = 2;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            // Bounds-only mode is switched off again before decoding, so a full bitmap is
            // produced; a sample size of 2 keeps every second pixel in each direction, a quarter
            // of the pixel count.
            opt.inJustDecodeBounds = false;
            this.bitmap = BitmapFactory.decodeResource(ctx.getResources(), this.resId, opt);
        }

        return this.bitmap;
    }

    public Bitmap getBitmapAt(int index) {
        // Returns null when no part bitmaps are set; otherwise index must lie inside the array.
        return this.bitmaps == null ? null : this.bitmaps[index];
    }

    public int getIndex() {
        return this.index;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void bindTarget(StickerPack data, Context ctx) {
    }
}
