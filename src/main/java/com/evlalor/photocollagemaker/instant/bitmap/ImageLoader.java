/*
 * Decodes whole bitmaps from app assets and looks up the file path that the media provider stores
 * in its DATA column for a content Uri. The two asset loaders do the same work and differ only in
 * whether they take a Context or a Resources.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    public static Bitmap loadAssetBitmap(Context context, String name) {
        AssetManager am = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            // Returns null if the asset can't be opened or read; no sampling is applied, so a
            // large asset is decoded at full size.
            InputStream inputStream = am.open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap loadAssetBitmapFromResources(Resources res, String name) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = res.getAssets().open(name);
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static String queryDataPath(Context context, Uri uri) {

        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {column};
        Cursor cursor = context.getContentResolver()
                .query(uri, projection, null,
                        null, null);
        // The empty string stands for "no matching row"; a null value in the column is returned as
        // null.
        String result = "";
        try {
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                result = cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }
}
