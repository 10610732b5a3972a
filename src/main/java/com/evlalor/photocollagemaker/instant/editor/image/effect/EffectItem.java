package com.evlalor.photocollagemaker.instant.editor.image.effect;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * One GPUImage filter pass with a strength: the filtered image is laid over its input with
 * opacity intensity (0 = input unchanged, 1 = fully filtered).
 */
public class EffectItem {
    protected Context context;
    protected GPUImageFilter filter;
    protected float intensity = 1.0f;

    public EffectItem() {
    }

    public EffectItem(Context context, GPUImageFilter filter) {
        this.context = context;
        this.filter = filter;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }
}
