/*
 * Configures a CursorLoader to query external-storage images whose MIME type is JPEG or PNG,
 * returning id, file path, bucket id, bucket name and date added, newest first.
 */
package com.evlalor.photocollagemaker.instant.helper;

import android.content.Context;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

public class ImageCursorLoader extends CursorLoader {

    final String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED};

    public ImageCursorLoader(Context context) {
        super(context);
        setProjection(projection);
        setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Descending DATE_ADDED puts each bucket's newest image ahead of its older ones, so the
        // first row read for a bucket is its newest image.
        setSortOrder(MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        // The two placeholders are filled in order by the selection arguments on the next line.
        setSelection(MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?");
        setSelectionArgs(new String[]{"image/jpeg", "image/png"});
    }
}
