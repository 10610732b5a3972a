package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.BCDHSB.crop.UriBitmapLoader;

/**
 * Loads bitmaps fitted to a size and rescales or crops them. Every result is a new mutable
 * bitmap; the source is left as it is. A null source gives null.
 */
public class BitmapScaler {

    /**
     * Upright (EXIF) bitmap of the image at uri whose longer side is at most maxSize.
     */
    public static Bitmap loadScaledFromUri(Context context, Uri uri, int maxSize) {
        return UriBitmapLoader.loadBitmap(context, uri, maxSize);
    }

    /**
     * Bitmap of a drawable resource whose longer side is at most maxSize.
     */
    public static Bitmap loadScaledFromResource(Context context, int resId, int maxSize) {
        BitmapFactory.Options options = BitmapUtils.getBitmapOptionsBounds(context.getResources(), resId);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxSize, maxSize);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (bitmap == null) {
            return null;
        }
        if (Math.max(bitmap.getWidth(), bitmap.getHeight()) <= maxSize) {
            return bitmap;
        }
        Bitmap result = scaleBitmap(bitmap, maxSize, maxSize);
        bitmap.recycle();
        return result;
    }

    /**
     * Keeps the aspect ratio and fits the bitmap inside maxWidth x maxHeight.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            return null;
        }
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return draw(bitmap, width, height, ratio, ratio, 0, 0);
    }

    /**
     * Stretches the bitmap to exactly width x height.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        return draw(bitmap, width, height, (float) width / bitmap.getWidth(),
                (float) height / bitmap.getHeight(), 0, 0);
    }

    /**
     * Scales the bitmap to cover width x height and keeps its centre part of that size.
     */
    public static Bitmap cropCenter(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return null;
        }
        float ratio = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        float dx = (width - bitmap.getWidth() * ratio) / 2f;
        float dy = (height - bitmap.getHeight() * ratio) / 2f;
        return draw(bitmap, width, height, ratio, ratio, dx, dy);
    }

    private static Bitmap draw(Bitmap bitmap, int width, int height, float sx, float sy, float dx, float dy) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        matrix.postTranslate(dx, dy);
        new Canvas(result).drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
