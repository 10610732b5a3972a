package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

/**
 * Loads one scaled bitmap on a fresh thread and hands it to the listener on the thread whose
 * Looper backs the handler.
 */
public class BitmapCropper {
    /**
     * Bound to the creating thread's Looper, so construct this on a looper thread; the callback
     * runs there.
     */
    private final Handler handler = new Handler();

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    BitmapCropListener listener;
    Bitmap result = null;
    private Context context;
    private Uri uri;
    private int maxSize;
    private int mode = MODE_URI;
    private int resourceId;


    public void execute() {
        CropThread cropThread = new CropThread(this);
        cropThread.start();
    }

    /**
     * Runs on the worker thread; only the listener call is moved back through the handler.
     */
    public void cropBitmap() {
        result = null;
        if (mode == MODE_RESOURCE) {
            result = BitmapScaler.loadScaledFromResource(context, resourceId, maxSize);
        } else {
            result = BitmapScaler.loadScaledFromUri(context, uri, maxSize);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared after delivery, so one cropper reports at most once.
                if (listener != null) {
                    listener.onCropped(result);
                    result = null;
                }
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
