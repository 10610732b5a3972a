/*
 * Shares a bitmap with one named app. The bitmap is checked first, the user is sent to the store
 * if the app is missing, the bitmap is saved as a JPEG through TempBitmapStorage, and then an
 * ACTION_SEND intent with a FileProvider URI and the text is started. Each failed step shows a
 * toast or opens the store and returns before any intent is built.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.StoreLinks;

import java.io.File;

/**
 * Sends a bitmap, saved as "<tag>.jpg" in the temp folder, with a text to one app; opens that
 * app's store page when it is not installed.
 */
public class ShareImageHelper {
    public static void shareImage(Activity activity, String packageName, String tag, String text, Bitmap bitmap) {
        // A recycled bitmap can't be compressed, so it is rejected before any file is written.
        if (bitmap == null || bitmap.isRecycled()) {
            Toast.makeText(activity, R.string.share_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StoreLinks.isPackageInstalled(activity, packageName)) {
            StoreLinks.openAppStore(activity, packageName);
            return;
        }
        // A null path means the save failed; the file name comes only from tag, so the same tag
        // always gives the same name.
        String path = TempBitmapStorage.saveJpeg(tag + ".jpg", bitmap);
        if (path == null) {
            Toast.makeText(activity, R.string.share_error_msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority is the app's own package name, so the FileProvider must be declared under
        // that authority; the read-grant flag below lets the receiving app open the URI.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // setPackage limits the intent to activities of that one app.
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
