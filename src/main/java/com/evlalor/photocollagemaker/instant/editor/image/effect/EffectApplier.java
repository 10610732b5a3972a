package com.evlalor.photocollagemaker.instant.editor.image.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Renders an effect off the main thread with GPUImage and hands the new bitmap to the callback on
 * the main thread. The input bitmap is left unchanged.
 */
public class EffectApplier {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void applyEffect(final Bitmap input, final EffectItem effect, final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = render(input, effect);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBitmapReady(result);
                    }
                });
            }
        });
    }

    /**
     * A group renders its passes one after the other; an empty group (NOFILTER) gives a copy of
     * the input.
     */
    static Bitmap render(Bitmap input, EffectItem effect) {
        if (effect instanceof CollageLayers) {
            Bitmap output = input.copy(Bitmap.Config.ARGB_8888, true);
            for (EffectItem item : ((CollageLayers) effect).getEffects()) {
                output = render(output, item);
            }
            return output;
        }
        GPUImage gpuImage = new GPUImage(effect.context);
        gpuImage.setFilter(effect.filter);
        Bitmap filtered = gpuImage.getBitmapWithFilterApplied(input);
        if (effect.intensity >= 1.0f) {
            return filtered;
        }
        Bitmap mixed = input.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * Math.max(0.0f, effect.intensity)));
        new Canvas(mixed).drawBitmap(filtered, null, new android.graphics.Rect(0, 0, mixed.getWidth(), mixed.getHeight()), paint);
        return mixed;
    }
}
