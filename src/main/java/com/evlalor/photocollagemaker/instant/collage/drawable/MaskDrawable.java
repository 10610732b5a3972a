package com.evlalor.photocollagemaker.instant.collage.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/** The drawable a collage piece shows: its photo bitmap. */
public class MaskDrawable extends BitmapDrawable {

    public MaskDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public Bitmap getSourceBitmap() {
        return getBitmap();
    }
}
