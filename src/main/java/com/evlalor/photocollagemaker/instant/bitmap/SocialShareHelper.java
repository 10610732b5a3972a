/*
 * Each method passes the activity, a package constant from SocialAppPackages, a fixed key string,
 * the ShareStrings caption and the bitmap to ShareImageHelper.shareImage; only the package and the
 * key differ.
 */
package com.evlalor.photocollagemaker.instant.bitmap;

import android.app.Activity;
import android.graphics.Bitmap;

import com.evlalor.photocollagemaker.instant.BCDHSB.share.SocialAppPackages;

public class SocialShareHelper {

    public static void shareToFacebook(Activity activity, Bitmap bitmap) {
        ShareImageHelper.shareImage(activity, SocialAppPackages.FACEBOOK_PACKAGE, "sharefb", ShareStrings.getShareTag(activity), bitmap);
    }

    public static void shareToOther(Activity activity, Bitmap bitmap) {
        ShareImageHelper.shareImage(activity, SocialAppPackages.MESSENGER_PACKAGE, "sahrema", ShareStrings.getShareTag(activity), bitmap);
    }


}
