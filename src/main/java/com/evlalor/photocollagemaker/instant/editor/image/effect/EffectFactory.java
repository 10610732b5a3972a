/*
 * Turns a filter type into a fresh CollageLayers holding one EffectItem per GPUImage filter listed
 * for it, each at the default full intensity. EffectApplier.render runs the items in array order
 * and feeds each pass the previous output, so the order inside each array is the order of passes.
 * Every call builds new filter objects, so two effects never share one.
 */
package com.evlalor.photocollagemaker.instant.editor.image.effect;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSketchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Builds a new effect for a filter type: always a CollageLayers of GPUImage passes at full
 * strength (empty for NOFILTER).
 */
public class EffectFactory {

    public static EffectItem create(Context context, CollageLayout type) {
        CollageLayers layers = new CollageLayers();
        for (GPUImageFilter filter : filtersOf(type)) {
            // The application context is stored rather than the caller's, so an effect kept longer
            // than a screen does not hold that screen's context.
            layers.addEffect(new EffectItem(context.getApplicationContext(), filter));
        }
        return layers;
    }

    private static GPUImageFilter[] filtersOf(CollageLayout type) {
        // A null type throws NullPointerException here; NOFILTER reaches the default branch and
        // gets no passes.
        switch (type) {
            case SEPIA:
                return new GPUImageFilter[]{new GPUImageSepiaToneFilter()};
            case GRAY:
                return new GPUImageFilter[]{new GPUImageGrayscaleFilter()};
            case WARM:
                // WARM and COOL differ only in the temperature argument, and both use tint 0.
                return new GPUImageFilter[]{new GPUImageWhiteBalanceFilter(6500.0f, 0.0f)};
            case COOL:
                return new GPUImageFilter[]{new GPUImageWhiteBalanceFilter(4000.0f, 0.0f)};
            case BRIGHT:
                return new GPUImageFilter[]{new GPUImageBrightnessFilter(0.15f)};
            case CONTRAST:
                return new GPUImageFilter[]{new GPUImageContrastFilter(1.5f)};
            case VIVID:
                return new GPUImageFilter[]{new GPUImageSaturationFilter(1.6f)};
            case FADE:
                // Two passes: the brightness filter runs on the saturation filter's output.
                return new GPUImageFilter[]{new GPUImageSaturationFilter(0.5f), new GPUImageBrightnessFilter(0.1f)};
            case VINTAGE:
                // Three passes, with the vignette last so it is laid over the sepia and contrast
                // result.
                return new GPUImageFilter[]{new GPUImageSepiaToneFilter(0.6f), new GPUImageContrastFilter(1.2f),
                        new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f)};
            case MONO:
                return new GPUImageFilter[]{new GPUImageMonochromeFilter()};
            case INVERT:
                return new GPUImageFilter[]{new GPUImageColorInvertFilter()};
            case POSTER:
                return new GPUImageFilter[]{new GPUImagePosterizeFilter(6)};
            case SKETCH:
                return new GPUImageFilter[]{new GPUImageSketchFilter()};
            case TOON:
                return new GPUImageFilter[]{new GPUImageToonFilter()};
            case EMBOSS:
                return new GPUImageFilter[]{new GPUImageEmbossFilter()};
            default:
                return new GPUImageFilter[0];
        }
    }
}
