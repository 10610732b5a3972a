/*
 * Shares a bitmap through the system chooser. shareBitmap writes it as a JPEG named after the
 * package's resolved alias through TempBitmapStorage, then hands the file Uri to shareUri.
 * shareUri turns the file path into a FileProvider content Uri and sends it as a one-item
 * ACTION_SEND_MULTIPLE list with read permission granted. A null or recycled bitmap, a null Uri
 * and any exception in shareBitmap all show the same error toast.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.BCDHSB.share.AppNameResolver;
import com.evlalor.photocollagemaker.instant.BCDHSB.storage.TempBitmapStorage;

import java.io.File;
import java.util.ArrayList;

public class ImageShareHelper {

    public static void shareBitmap(Activity context, Bitmap bitmap) {
        try {
            if (bitmap == null || bitmap.isRecycled()) {
                Toast.makeText(context, context.getResources().getString(R.string.share_error_msg), Toast.LENGTH_LONG).show();
                return;
            }
            String fileName = AppNameResolver.resolveAlias(context.getPackageName()) + ".jpg";
            String savePath = TempBitmapStorage.saveJpeg(fileName, bitmap);
            Uri uri = null;
            // A null save path means nothing is shared and no toast is shown.
            if (savePath != null) {
                uri = Uri.fromFile(new File(savePath));
            }
            if (uri != null)  shareUri(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, context.getResources().getString(R.string.share_error_msg), Toast.LENGTH_LONG).show();
        }
    }

    public static void shareUri(Activity context, Uri uri) {
        if (null == uri) {
            Toast.makeText(context, context.getResources().getString(R.string.share_error_msg), Toast.LENGTH_LONG).show();
            return;
        }
        Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
        it.putExtra(Intent.EXTRA_EMAIL, new String[]{"", ""});
        it.putExtra(Intent.EXTRA_CC, new String[]{});
        it.putExtra(Intent.EXTRA_TEXT, "body");
        it.putExtra(Intent.EXTRA_SUBJECT, "subject");
        // Only the path of the Uri is used, so a file Uri is expected.
        File file = new File(uri.getPath());
        // The package name serves as the FileProvider authority; getUriForFile throws
        // IllegalArgumentException if no provider with that authority covers the file.
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName(), file);
        ArrayList files = new ArrayList();
        files.add(contentUri);
        // Without this grant, the receiving app could not open the content Uri.
        it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        it.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        it.setType("image/*");
        Intent chooser = Intent.createChooser(it, "Choose Email Client");
        context.startActivity(chooser);
    }


}
