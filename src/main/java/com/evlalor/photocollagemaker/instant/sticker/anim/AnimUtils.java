package com.evlalor.photocollagemaker.instant.sticker.anim;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Attention animations for views.
 */
public class AnimUtils {

    /** A short bounce: the view grows a little and settles back. */
    public static void playAnimation(View view) {
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.1f, 1f)).setDuration(600).start();
    }
}
