/*
 * Encodes a bitmap into a new file under Pictures/<app alias> on a background executor, then asks
 * the media scanner to index it so gallery apps see it. The caller gets the outcome only through
 * the SaveCallback, which is called on the executor thread rather than the UI thread. Every error,
 * from a missing bitmap to a folder that cannot be created or an encoding that fails, is caught
 * and passed to onFailure. File names combine the app alias with a millisecond timestamp, so
 * repeated saves produce separate files rather than overwriting one.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.share.save;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.evlalor.photocollagemaker.instant.BCDHSB.crop.CropExecutor;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a bitmap as a new picture file on the shared pool and adds it to the media store.
 */
public class ImageSaveTask {

    public static void saveImage(Activity activity, final Bitmap bitmap, final SaveDirectory directory,
                                 final Bitmap.CompressFormat format, final SaveCallback callback) {
        // The application context is kept so the queued task does not hold the activity itself.
        final Context context = activity.getApplicationContext();
        CropExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bitmap == null || bitmap.isRecycled()) {
                        throw new IllegalArgumentException("no bitmap to save");
                    }
                    File dir = getDirectory(context);
                    // mkdirs returning false with the folder still absent means it could not be
                    // created.
                    if (!dir.exists() && !dir.mkdirs()) {
                        throw new java.io.IOException("cannot create " + dir);
                    }
                    String extension = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";
                    // Milliseconds keep two saves within one second apart; Locale.US keeps the
                    // digits ASCII in the name.
                    String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
                    File file = new File(dir, AppNameResolver.resolveAlias(context.getPackageName()) + "_" + stamp + extension);
                    OutputStream out = new FileOutputStream(file);
                    try {
                        // Quality 100 is the best JPEG quality; PNG ignores the value.
                        if (!bitmap.compress(format, 100, out)) {
                            throw new java.io.IOException("cannot encode " + file);
                        }
                    } finally {
                        // Closing in finally releases the stream even when compress fails or
                        // throws.
                        out.close();
                    }
                    MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                    callback.onSuccess(file.getAbsolutePath(), Uri.fromFile(file));
                } catch (Exception e) {
                    // An exception thrown by onSuccess itself also lands here and triggers
                    // onFailure.
                    callback.onFailure(e);
                }
            }
        });
    }

    public static File getDirectory(Context context) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                AppNameResolver.resolveAlias(context.getPackageName()));
    }
}
