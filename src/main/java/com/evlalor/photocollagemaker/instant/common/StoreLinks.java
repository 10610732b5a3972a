package com.evlalor.photocollagemaker.instant.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evlalor.photocollagemaker.instant.BCDHSB.share.SocialAppPackages;

public class StoreLinks {
    /**
     * Opens the store page of the given package in the Google Play Store app.
     * If Google Play is not installed uses the default Android market,
     * and falls back to the web store page if that fails.
     * @param context Context used to start the activity
     */
    public static void openAppStore(Context context, String packageName) {
        try {
            if (isPackageInstalled(context, SocialAppPackages.PLAY_STORE_PACKAGE)) {
                context.startActivity(buildGooglePlayIntent(packageName));
            } else {
                context.startActivity(buildMarketIntent(packageName));
            }
        } catch (Exception e) {
            try {
                context.startActivity(buildWebStoreIntent(packageName));
            } catch (Throwable t) {
            }
        } catch (Throwable t) {
            try {
                context.startActivity(buildWebStoreIntent(packageName));
            } catch (Throwable ta) {
            }
        }
    }

    public static Intent buildGooglePlayIntent(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+ packageName));
        intent.setPackage(SocialAppPackages.PLAY_STORE_PACKAGE);

        return intent;
    }

    public static Intent buildMarketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id="+ packageName));
    }

    public static Intent buildWebStoreIntent(String packageName) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="+ packageName);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * Checks whether the given package is installed on the device.
     * @param context Context used to query the package manager
     * @param packageName Package name to be verified
     * @return True if it's installed, false if not
     */
    public static Boolean isPackageInstalled(Context context, String packageName) {
        if (packageName == null)
            return false;

        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null;
    }
}
