package com.evlalor.photocollagemaker.instant.CDSCSDC.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the content uri of the MediaStore row under the cursor from its _id column.
 */
public class CursorUriReader {

    public static Uri getImageUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, readId(cursor));
    }

    public static Uri getVideoUri(Cursor cursor) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, readId(cursor));
    }

    private static long readId(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
    }
}
