/*
 * Loads and scales a list of image Uris on one new background thread and reports the whole list at
 * once. onStart and onError run on the worker thread, while onComplete is posted to the Looper of
 * the thread that constructed the loader.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MultiBitmapLoader {
    private final Handler handler = new Handler();
    private List<Uri> uris;
    private Context context;
    private int maxSize;
    private Callback callback;

    public MultiBitmapLoader(Context context, List<Uri> uris, int size) {
        this.context = context;
        this.uris = uris;
        maxSize = size;
    }

    public void loadAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception, including one from a null uris list, stops the whole batch and
                // reports onError instead of a partial list.
                try {
                    if (callback != null) {
                        callback.onStart();
                    }
                    // Bitmaps are added in the same order as uris; an empty list leads to
                    // onComplete with an empty list.
                    final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                    for (Uri uri : uris) {
                        String dataPath;
                        if (uri.toString().startsWith("file://")) {
                            dataPath = uri.getPath();
                        } else {
                            dataPath = ImageLoader.queryDataPath(context, uri);
                        }
                        Bitmap bitmap = BitmapScaler.loadScaledFromUri(context, uri, maxSize);
                        bitmaps.add(bitmap);
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null && bitmaps != null) {
                                callback.onComplete(bitmaps);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError();
                    }

                }
            }
        }).start();
    }

    /**
     * Set this before loadAsync, because the worker thread reads the callback field when it runs.
     */
    public void setOnMultiBitmapCropListener(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        void onStart();

        void onComplete(List<Bitmap> bitmaps);

        void onError();
    }
}
