package com.evlalor.photocollagemaker.instant.BCDHSB;

import android.graphics.Bitmap;

/**
 * Hands the finished image from an editor to the share screen.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
}
