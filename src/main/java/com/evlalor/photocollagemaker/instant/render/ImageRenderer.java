/*
 * Holds one filter and source bitmap shared between an on-screen GlRenderer and a temporary
 * offscreen one. setScene and setBitmap push new values into the preview renderer and ask for a
 * redraw. When a preview surface is attached, renderBitmap first has the GL thread destroy the
 * filter and waits for that. It then renders the input through a fresh GlRenderer into a
 * PixelBuffer sized to the input. Finally it releases the temporary GL resources and hands the
 * filter and source bitmap back to the preview renderer.
 */
package com.evlalor.photocollagemaker.instant.render;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * Wraps a GlRenderer that draws the current GPUImageFilter for an optional GLSurfaceView preview.
 * renderBitmap also draws the effect offscreen into a new bitmap the size of its input.
 */
public class ImageRenderer {
    private final Context context;
    private final GlRenderer glRenderer;
    private GPUImageFilter scene;
    private Bitmap sourceBitmap;
    private GLSurfaceView surfaceView;
    private ScaleType scaleType = ScaleType.CENTER_CROP;

    public ImageRenderer(Context context) {
        // The required version is compared in its packed form, major version in the upper 16 bits,
        // so 0x20000 means ES 2.0.
        if (!isGlEs2Supported(context)) {
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        this.context = context;
        scene = new GPUImageFilter();
        glRenderer = new GlRenderer(scene);
    }

    private boolean isGlEs2Supported(Context context) {
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public Bitmap render() {
        return renderBitmap(sourceBitmap);
    }

    public Bitmap renderBitmap(Bitmap bitmap) {
        if (surfaceView != null) {
            glRenderer.deleteImage();
            // Destroying the filter is queued to run on the GL thread at the next draw, and the
            // calling thread blocks until that runnable notifies.
            glRenderer.runOnDraw(new Runnable() {
                @Override
                public void run() {
                    synchronized (scene) {
                        scene.destroy();
                        scene.notify();
                    }
                }
            });
            // The lock is held before requesting the render, so the runnable cannot reach notify
            // until wait has released the lock.
            synchronized (scene) {
                requestRender();
                try {
                    scene.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        GlRenderer glRenderer = new GlRenderer(this.scene);
        // The offscreen copy keeps the preview's flip settings but always renders with normal
        // rotation.
        glRenderer.setOrientation(Rotation.NORMAL, this.glRenderer.isFlippedHorizontally(),
                this.glRenderer.isFlippedVertically());
        glRenderer.setScaleType(this.scaleType);

        PixelBuffer offscreenTarget = new PixelBuffer(
                bitmap.getWidth(), bitmap.getHeight());
        offscreenTarget.setRenderer(glRenderer);
        glRenderer.setImageBitmap(bitmap, false);
        Bitmap renderedBitmap = offscreenTarget.getBitmap();
        // The filter is torn down after the pixels are read and then reattached to the preview
        // renderer through setEffect.
        scene.destroy();
        glRenderer.deleteImage();
        offscreenTarget.destroy();
        this.glRenderer.setEffect(this.scene);

        // Reloads the stored source into the preview; with no stored source the preview gets no
        // image here.
        if (sourceBitmap != null) {
            this.glRenderer.setImageBitmap(sourceBitmap, false);
        }

        requestRender();

        return renderedBitmap;
    }

    public void requestRender() {
        // Without an attached surface view, redraw requests do nothing.
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }

    public void setScene(GPUImageFilter bitmapEffect) {
        scene = bitmapEffect;
        glRenderer.setEffect(bitmapEffect);
        requestRender();
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        glRenderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }
}
