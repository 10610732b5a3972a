/*
 * Saves a bitmap as a JPEG through ImageSaveTask, which writes it on a background executor and
 * reports back through a SaveCallback. Because that callback runs on the saving thread, any toast
 * is posted to the activity's UI thread. With showResult false a success is silent and a failure
 * only prints its stack trace.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.ImageSaveTask;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveCallback;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.save.SaveDirectory;
import com.evlalor.photocollagemaker.instant.R;

/**
 * Saves a bitmap as a JPEG into the app's picture folder; with showResult a toast tells the
 * saved path or the failure.
 */
public class GallerySaver {
    public static void saveBitmap(final Activity activity, Bitmap bitmap, final boolean showResult) {
        // Returns at once; the file is written later on another thread, so the caller must not
        // recycle the bitmap before the save finishes.
        ImageSaveTask.saveImage(activity, bitmap, SaveDirectory.APPDIR, Bitmap.CompressFormat.JPEG, new SaveCallback() {
            @Override
            public void onSuccess(final String path, Uri uri) {
                // The toast text is the saved string resource, a colon, then the absolute file
                // path.
                show(activity, showResult, activity.getString(R.string.txt_saved) + ":" + path);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                // Any failure, including a null or recycled bitmap, ends here with the generic
                // error string.
                show(activity, showResult, activity.getString(R.string.save_err));
            }
        });
    }

    private static void show(final Activity activity, boolean showResult, final String text) {
        if (showResult) {
            // Toast must be shown from the main thread, and this method is called from the
            // executor thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
