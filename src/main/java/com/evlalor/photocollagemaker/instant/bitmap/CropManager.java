/*
 * Runs Uri crop-and-scale jobs on a single-thread executor held by a process-wide singleton, and
 * posts each result to a listener on the handler's thread. The expected order is init, then
 * setSource and setOnBitmapCropListener on getInstance, then cropAsync. Calling init after
 * setSource clears the context, because resetExecutor goes through releaseResources.
 * destroyInstance shuts the executor down and drops the singleton, so getInstance returns null
 * until init runs again.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CropManager {
    private static CropManager instance;
    /**
     * Bound to the Looper of the thread that first creates the instance, normally the one calling
     * init; results are delivered there.
     */
    private final Handler handler = new Handler();
    private ExecutorService executor;

    private static int MODE_URI = 1;
    private static int MODE_RESOURCE = 2;
    BitmapCropListener listener;
    private Context context;
    private Uri uri;
    private int maxSize;
    private int mode = MODE_URI;
    private int resourceId;


    public static CropManager getInstance() {
        return CropManager.instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CropManager();
        }
        instance.resetExecutor();
    }

    public static void destroyInstance() {
        if (instance != null) {
            instance.releaseResources();
        }
        instance = null;

    }
    public void cropAsync() {
        // Fields are copied into finals, so setters called after submission don't change a job
        // that is already queued.
        final Context ctx = context;
        final Uri src = uri;
        final int size = maxSize;
        final int srcMode = mode;
        final int resId = resourceId;
        final BitmapCropListener resultListener = listener;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = srcMode == MODE_RESOURCE ?
                        BitmapScaler.loadScaledFromResource(ctx, resId, size) :
                        BitmapScaler.loadScaledFromUri(ctx, src, size);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            resultListener.onBitmapCropped(bitmap);
                        }
                    }
                });
            }
        });
    }

    public void resetExecutor() {
        if (executor != null) {
            releaseResources();
        }
        // A single worker runs jobs one at a time, in the order they were submitted.
        executor = Executors.newFixedThreadPool(1);
    }

    public void setSource(Context context, Uri uri, int size) {
        this.context = context;
        this.uri = uri;
        maxSize = size;
        mode = MODE_URI;
    }

    public void releaseResources() {
        if (executor != null) {
            // shutdown lets queued jobs finish but rejects new ones, so cropAsync then throws
            // RejectedExecutionException until resetExecutor runs.
            executor.shutdown();
        }
        context = null;
    }

    public void setOnBitmapCropListener(BitmapCropListener listener) {
        this.listener = listener;
    }
}
