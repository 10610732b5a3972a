/*
 * Runs a filter over a bitmap. createFilter builds an EffectItem for a CollageLayout through
 * EffectFactory, and applyFilter hands that item to EffectApplier. A wrapping callback then
 * releases the item through EffectReleaser before passing the bitmap on. applyFilterType chains
 * these steps for callers that only hold a layout.
 */
package com.evlalor.photocollagemaker.instant.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.editor.image.effect.BitmapCallback;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectApplier;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectFactory;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectItem;
import com.evlalor.photocollagemaker.instant.editor.image.effect.EffectReleaser;

public class FilterHelper {

    public static void applyFilter(Bitmap inputBitmap, final EffectItem effectItem, final BitmapCallback callback) {

        // Wraps the caller's callback so the effect is released before the result is forwarded;
        // the release happens only if EffectApplier calls back.
        BitmapCallback callbackReleaseFilter = new BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap resultBitmap) {
                releaseFilter(effectItem);

                callback.onBitmapReady(resultBitmap);
            }
        };

        EffectApplier.applyEffect(inputBitmap, effectItem, callbackReleaseFilter);
    }

    public static void applyFilterType(Context context, Bitmap inputBitmap, CollageLayout collageLayout, BitmapCallback callback) {
        // Each call builds a fresh effect item, which applyFilter releases once its result
        // arrives.
        EffectItem effectItem = createFilter(context, collageLayout);
        applyFilter(inputBitmap, effectItem, callback);
    }

    public static EffectItem createFilter(Context context, CollageLayout collageLayout) {
        return EffectFactory.create(context, collageLayout);
    }

    public static void releaseFilter(EffectItem effectItem) {
        EffectReleaser.releaseEffect(effectItem);
    }

}
