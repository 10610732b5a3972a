/*
 * Reads a UTF-8 text file into one string, and resolves a file or content Uri to a File on disk
 * through the MediaStore "_data" column. The two methods share no state and can be called in any
 * order.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class FileUtils {
    /**
     * Returns null when the file is missing. Otherwise readLine drops each line terminator, so
     * "a\nb" comes back as "ab". Read errors propagate to the caller.
     */
    public static String readTextFile(String filePath) throws Exception {
        StringBuilder result = new StringBuilder();
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        InputStreamReader inputReader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        BufferedReader bf = new BufferedReader(inputReader);
        while (true) {
            String line = bf.readLine();
            if (line == null) {
                inputReader.close();
                bf.close();
                return result.toString();
            }
            result.append(line);
        }
    }

    public static File getFileFromUri(Uri uri, Context context) {
        File ret = null;
        // For a file Uri, the decoded path is looked up in the external images table. If no row
        // matches, the decoded path itself is used.
        if ("file".equals(uri.getScheme())) {
            String filePath = uri.getEncodedPath();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                ContentResolver cr = context.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(").append("_data").append("=").append("?").append(")");
                Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data"}, buff.toString(), new String[]{filePath}, null);
                int index = 0;
                cur.moveToFirst();
                // If several rows match, the id and path of the last row win.
                while (!cur.isAfterLast()) {
                    index = cur.getInt(cur.getColumnIndex("_id"));
                    filePath = cur.getString(cur.getColumnIndex("_data"));
                    cur.moveToNext();
                }
                cur.close();
                // A nonzero id is used only to build a content Uri for logging. The returned File
                // always comes from filePath.
                if (index != 0) {
                    Uri uri_temp = Uri.parse("content://media/external/images/media/" + index);
                    System.out.println("temp uri is :" + uri_temp);
                }
            }
            if (filePath != null) {
                ret = new File(filePath);
            }
        } else if ("content".equals(uri.getScheme())) {
            String filePath = null;
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
            cursor.close();
            if (filePath != null) {
                ret = new File(filePath);
            }
        }
        return ret;
    }
}
