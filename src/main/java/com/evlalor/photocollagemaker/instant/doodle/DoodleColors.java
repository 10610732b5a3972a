/*
 * Builds a mosaic by shrinking the painter's photo and enlarging it back with no filtering, so
 * each small pixel becomes a hard square block; strokes then paint with that mosaic as a shader.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleBrush;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;

/** Makes the mosaic colour of a painter's photo: the photo in blocks of the given size in pixels. */
public class DoodleColors {
    public static DoodleColor createColor(DoodlePainter painter, int blockSize) {
        // The painter must be a DoodleView, and blockSize must be positive.
        Bitmap photo = ((DoodleView) painter).getBitmap();
        // Example: a 1000 by 600 photo with blockSize 20 shrinks to 50 by 30 and returns to 1000
        // by 600 in 20-pixel blocks; max(1, …) keeps a tiny photo at one pixel.
        int w = Math.max(1, photo.getWidth() / blockSize);
        int h = Math.max(1, photo.getHeight() / blockSize);
        Bitmap small = Bitmap.createScaledBitmap(photo, w, h, false);
        return new MosaicColor(Bitmap.createScaledBitmap(small, photo.getWidth(), photo.getHeight(), false));
    }

    static class MosaicColor implements DoodleColor {
        private final Bitmap mosaic;

        MosaicColor(Bitmap mosaic) {
            this.mosaic = mosaic;
        }

        @Override
        public void applyTo(DoodleBrush brush, Paint paint) {
            paint.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        @Override
        public DoodleColor copy() {
            return new MosaicColor(mosaic);
        }
    }
}
