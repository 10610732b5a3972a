/*
 * Runs one crop through the CropManager singleton, resetting its executor in init, and destroys
 * the singleton before forwarding the bitmap; listener must not be null.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class QuickBitmapCrop {

    public static void crop(final Context context, Uri uri, int size, final BitmapCropListener listener) {
        CropManager.init(context);
        CropManager instance = CropManager.getInstance();
        instance.setSource(context, uri, size);
        instance.setOnBitmapCropListener(new BitmapCropListener() {
            @Override
            public void onBitmapCropped(Bitmap bitmap) {
                CropManager.destroyInstance();
                listener.onBitmapCropped(bitmap);
            }
        });
        instance.cropAsync();
    }
}
