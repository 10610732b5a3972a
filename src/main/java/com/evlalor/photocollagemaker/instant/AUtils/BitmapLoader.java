/*
 * Decodes in two passes: the first reads only the image's bounds, BitmapUtils turns them into a
 * sample size, and the second decodes pixels at that size. decodeSampled is an alias.
 */
package com.evlalor.photocollagemaker.instant.AUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

/** Decodes a photo file sampled down to about the given size. */
public class BitmapLoader {
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        return decodeBitmap(path, reqWidth, reqHeight);
    }
}
