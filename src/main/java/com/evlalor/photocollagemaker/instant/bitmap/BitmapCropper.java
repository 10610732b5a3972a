/*
 * Scales an image from a content Uri or an existing bitmap on a new background thread per request,
 * then delivers the result once to a listener on the thread that built the cropper. Callers set
 * the source with setSource or init, register the listener, then call execute, start or crop,
 * which all do the same thing. The result and the listener are cleared after delivery, so each
 * registered listener hears at most one result.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

public class BitmapCropper {
    /**
     * Handler() binds to the Looper of the constructing thread, so the cropper must be created on
     * a thread that has one; callbacks run there.
     */
    private final Handler handler = new Handler();

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    private static int MODE_BITMAP = 3;
    BitmapCropListener listener;
    Bitmap result = null;
    private Context context;
    private Uri uri;
    private int maxSize;
    /**
     * Uri mode is used when neither setter has run.
     */
    private int mode = MODE_URI;
    private int resourceId;
    private Bitmap source;


    public void execute() {
        CropThread cropThread = new CropThread(this);
        cropThread.start();
    }

    public void start() {
        execute();
    }

    public void crop() {
        execute();
    }

    public void cropBitmap() {
        result = null;
        if (mode == MODE_RESOURCE) {
            result = BitmapScaler.loadScaledFromResource(context, resourceId, maxSize);
        } else if (mode == MODE_BITMAP) {
            // A bitmap source is fitted like a loaded one: the longer side at most maxSize.
            if (source != null && !source.isRecycled()) {
                result = Math.max(source.getWidth(), source.getHeight()) > maxSize
                        ? BitmapScaler.scaleBitmap(source, maxSize, maxSize)
                        : source.copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            result = BitmapScaler.loadScaledFromUri(context, uri, maxSize);
        }
        // cropBitmap runs on the worker thread, so the listener is reached only through this
        // posted Runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBitmapCropped(result);
                    result = null;
                }
                // A second execute without a new setOnBitmapCropListener call delivers nothing.
                listener = null;
            }
        });

    }

    public void setSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        maxSize = size;
        mode = MODE_URI;
    }

    /**
     * Uses an existing bitmap as the source; it is not changed.
     */
    public void init(Context context, Bitmap bitmap, int size) {
        this.context = context;
        this.source = bitmap;
        maxSize = size;
        mode = MODE_BITMAP;
    }

    public void setOnBitmapCropListener(BitmapCropListener listener) {
        this.listener = listener;
    }

    static class CropThread extends Thread {
        BitmapCropper owner;

        public CropThread(BitmapCropper owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.cropBitmap();
        }
    }
}
