/*
 * Builds the caption text for social sharing from the app name. getShareTag loads tag and label on
 * first use, treating a null tag as the not-yet-loaded marker. It then returns label with a suffix
 * for one package id, label alone for another, and an empty string for every other package.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.app.Activity;
import android.content.Context;

import com.evlalor.photocollagemaker.instant.R;

public class ShareStrings {
    public static String tag;
    public static String label;
    public static String getShareTag(Activity context) {
        String p = context.getPackageName();
        String shareTag = "";
        if (tag == null) {
            loadStrings(context);
        }
        if (p.equals("photo.piceditor.beautymaker.collage.grid.collagequick")) {
            shareTag = label + "@quick_grid";
            return shareTag;
        }
        if (p.equals("photo.piceditor.beautymaker.collage.grid.fotocollage")) {
            shareTag = label ;
            return shareTag;
        }

        return shareTag;
    }
    public static void loadStrings(Context activity) {
        tag = "@ggcd_njnc_jncfs";
        label = "(" + activity.getResources().getString(R.string.app_name) + "#fotocollager " + ")";
    }


}
