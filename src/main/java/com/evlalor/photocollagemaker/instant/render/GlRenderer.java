/*
 * Extends GPUImage's renderer, exposing its rotation, filter and scale-type setters under the
 * names ImageRenderer calls. It also makes runOnDraw public so that work can be queued from
 * outside.
 */
package com.evlalor.photocollagemaker.instant.render;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * GPUImage's renderer, with the calls ImageRenderer makes under its own names.
 */
class GlRenderer extends GPUImageRenderer {

    GlRenderer(GPUImageFilter effect) {
        super(effect);
    }

    @Override
    public void runOnDraw(Runnable runnable) {
        // Queued runnables run on the GL thread when the next frame is drawn.
        super.runOnDraw(runnable);
    }

    void setOrientation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        setRotation(rotation, flipHorizontal, flipVertical);
    }

    void setEffect(GPUImageFilter effect) {
        setFilter(effect);
    }

    void setScaleType(ImageRenderer.ScaleType scaleType) {
        // Maps by constant name, so every ImageRenderer.ScaleType constant needs a matching
        // GPUImage.ScaleType constant, otherwise valueOf throws IllegalArgumentException.
        setScaleType(GPUImage.ScaleType.valueOf(scaleType.name()));
    }
}
