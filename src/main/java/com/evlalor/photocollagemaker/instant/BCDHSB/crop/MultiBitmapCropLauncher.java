/*
 * start creates a MultiBitmapLoader for the given URIs and size, attaches the caller's callback
 * and calls loadAsync; it keeps no reference to the loader, so the callback is the only link to
 * the load.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.Context;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.bitmap.MultiBitmapLoader;

import java.util.List;

public class MultiBitmapCropLauncher {

    public static void start(Context context, List<Uri> uriList, int size, final MultiBitmapLoader.Callback callback) {
        MultiBitmapLoader loader = new MultiBitmapLoader(context, uriList, size);
        loader.setOnMultiBitmapCropListener(callback);
        loader.loadAsync();
    }

    public void setOnMultiBitmapCropListener(MultiBitmapLoader.Callback callback) {}

}
