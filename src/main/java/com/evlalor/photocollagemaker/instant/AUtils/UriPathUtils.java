package com.evlalor.photocollagemaker.instant.AUtils;

import android.content.Context;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.bitmap.ImageLoader;

/** A picked image's Uri as a file path: file Uris directly, content Uris through their data column. */
public class UriPathUtils {
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        return ImageLoader.queryDataPath(context, uri);
    }
}
