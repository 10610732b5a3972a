/*
 * Shows or hides a view, optionally with the platform fade animation; the anim argument is its
 * length in milliseconds, and zero skips the animation.
 */
package com.evlalor.photocollagemaker.instant.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ViewAnimUtils {

    public static void fadeIn(Context context, View view, int anim) {
        // A view that is already visible is left alone, so repeated calls do not restart the fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }

        if (anim != 0) {
            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            animation.setDuration(anim);
            view.startAnimation(animation);
        }

        view.setVisibility(View.VISIBLE);
    }

    public static void fadeOut(Context context, View view, int anim) {
        if (anim != 0) {
            // Only a currently visible view is faded. Hiding always ends in INVISIBLE, which keeps
            // the view's layout space.
            if (view.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
                animation.setDuration(anim);
                view.startAnimation(animation);
            }
        }

        view.setVisibility(View.INVISIBLE);
    }

}
