package com.evlalor.photocollagemaker.instant.asset;

import android.app.Application;

import com.bumptech.glide.Glide;

/**
 * Sets up the image loader before the picker's grid asks it for thumbnails.
 */
public class PreloadHelper {
    public static void preload(Application application) {
        Glide.get(application);
    }
}
