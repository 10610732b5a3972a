/*
 * Adapts utilcode's SimpleCallback to two Runnables, running onGranted or onDenied as utilcode
 * reports.
 */
package com.evlalor.photocollagemaker.instant.AImage;

import android.app.Activity;

import com.blankj.utilcode.util.PermissionUtils;

/** Asks for permissions through utilcode's PermissionUtils and reports the answer. */
public class PermissionHelper {
    public static void requestPermission(Activity activity, Runnable onGranted, Runnable onDenied, String... permissions) {
        // Both Runnables must be non-null, because whichever branch utilcode calls runs its
        // Runnable without a check.
        PermissionUtils.permission(permissions).callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                onGranted.run();
            }

            @Override
            public void onDenied() {
                onDenied.run();
            }
        }).request();
    }
}
