/*
 * Loads a bitmap from a Uri, rotates it by the angle found in its EXIF orientation, and scales it
 * so its longer side is at most a given size. loadBitmap first works out the rotation, then
 * decodes a subsampled bitmap using two passes over the Uri's stream, and finally passes it to
 * rotateAndScale. rotateAndScale may replace the bitmap it receives and recycle it. Any Exception
 * along the way yields null.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

import java.io.InputStream;

public class UriBitmapLoader {
    public static Bitmap loadBitmap(Context activity, Uri uri, int size) {
        String path = uri.getScheme();
        // -1 marks an unknown orientation, and rotateAndScale skips rotation for it just as it
        // does for 0.
        int orientation = -1;
        // Schemes other than file and content keep -1. Every EXIF failure is swallowed, so the
        // bitmap still loads, just unrotated.
        if (path != null) {
            if (path.equalsIgnoreCase("file")) {
                try {
                    orientation = (int) BitmapUtils.exifToDegrees(new ExifInterface(uri.getPath()).getAttributeInt("Orientation", 1));
                } catch (Exception e) {
                }
            } else if (path.equalsIgnoreCase("content")) {
                try {
                    orientation = BitmapUtils.getExifOrientation(activity, uri);
                } catch (Exception e2) {
                    // fall back to reading the EXIF data from the resolved file path
                    try {
                        orientation = (int) BitmapUtils.exifToDegrees(new ExifInterface(BitmapUtils.getRealPathFromUri(activity, uri)).getAttributeInt("Orientation", 1));
                    } catch (Exception e3) {
                    }
                }
            }
        }
        Bitmap result = null;
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // Reading the bounds consumes the first stream, so the Uri is opened again for the
            // real decode, which is sized from those bounds.
            BitmapFactory.Options o = BitmapUtils.decodeBounds(in);
            in.close();
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapUtils.decodeSampledStream(in, o, size, size);
            in.close();
            result = rotateAndScale(bitmap, orientation, size);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

    /**
     * Rotates b when orientation is neither -1 nor 0, and recycles b if a new bitmap was created,
     * so callers must not use b afterwards.
     */
    protected static Bitmap rotateAndScale(Bitmap b, int orientation, int bitmapSize) throws Exception {
        Bitmap rotated = b;
        if (!(orientation == -1 || orientation == 0)) {
            Matrix m = new Matrix();
            m.setRotate((float) orientation, (float) b.getWidth(), (float) b.getHeight());
            rotated = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            if (!(rotated == b || b.isRecycled())) {
                b.recycle();
            }
        }
        int width = rotated.getWidth();
        int height = rotated.getHeight();
        // fit the longer side into bitmapSize, keeping the aspect ratio
        if (rotated != null && Math.max(rotated.getWidth(), rotated.getHeight()) >= bitmapSize) {
            float ratio = ((float) rotated.getWidth()) / ((float) rotated.getHeight());
            // Example with bitmapSize 1000: 4000x3000 has ratio 1.33 and becomes 1000x750, while
            // 3000x4000 takes the else branch with ratio 0.75 and becomes 750x1000. A square
            // counts as portrait. A bitmap with both sides below bitmapSize keeps its size.
            if (ratio > 1.0f) {
                // Width is the longer side here, so this branch is reached only when width already
                // equals bitmapSize, and the size is left unchanged.
                if (width <= bitmapSize) {
                    bitmapSize = width;
                }
                height = (int) (((float) bitmapSize) / ratio);
                width = bitmapSize;
            } else {
                if (height <= bitmapSize) {
                    bitmapSize = height;
                }
                width = (int) (((float) bitmapSize) * ratio);
                height = bitmapSize;
            }
        }
        Bitmap result;
        try {
            result = Bitmap.createScaledBitmap(rotated, width, height, true);
        } catch (OutOfMemoryError e) {
            // retry with progressively smaller sizes
            try {
                result = Bitmap.createScaledBitmap(rotated, (int) (((float) width) * 0.9f), (int) (((float) height) * 0.9f), true);
            } catch (OutOfMemoryError e2) {
                try {
                    result = Bitmap.createScaledBitmap(rotated, (int) (((float) width) * 0.8f), (int) (((float) height) * 0.8f), true);
                } catch (OutOfMemoryError e3) {
                    result = Bitmap.createScaledBitmap(rotated, (int) (((float) width) * 0.6f), (int) (((float) height) * 0.6f), true);
                }
            }
        }
        Log.v("t", String.valueOf(result.getWidth()) + String.valueOf(result.getHeight()));
        // createScaledBitmap can return the same bitmap when the size is unchanged, so rotated is
        // recycled only when a new one was made.
        if (rotated != result) {
            rotated.recycle();
        }
        return result;
    }
}
