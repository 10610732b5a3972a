/*
 * Fades views out or in with animations loaded from the app's resources, then sets the final
 * visibility with a delayed task on the given Handler. Each method clears any animation on the
 * view, attaches the new one with an AccelerateDecelerateInterpolator, and then posts a Runnable
 * that sets GONE, INVISIBLE or VISIBLE after 300 ms. The visibility change is posted whether or
 * not loading the animation succeeded. A null view makes every method do nothing, and the Handler
 * must be non-null whenever the view is.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.R;

public class AnimationHelper {
    /**
     * Calls fadeOutWithFill with fillAfter false, so the fade's last frame is not kept and the
     * delayed GONE is what hides the view.
     */
    public static void fadeOut(final View view, Handler h) {
        fadeOutWithFill(view, h, false);
    }

    /**
     * fillAfter keeps the last animation frame once it ends. The view becomes GONE even if
     * loading the animation failed.
     */
    public static void fadeOutWithFill(final View view, Handler h, boolean fillAfter) {
        if (view != null) {
            try {
                // The animation is loaded with the application context, not the view's context. A
                // missing resource falls into the catch below, and the visibility change is still
                // posted.
                Animation fadeOutAnimation = AnimationUtils.loadAnimation(BeseApplication.appContext, R.anim.fade_out_gone);
                fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                fadeOutAnimation.setFillAfter(fillAfter);
                // Clearing first cancels an animation left running by an earlier call, so a
                // fade-out straight after a fade-in does not leave the old one attached.
                view.clearAnimation();
                view.setAnimation(fadeOutAnimation);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
            // The 300 ms delay is fixed and separate from the duration in the animation resource.
            // If the two differ, the visibility changes before or after the fade ends.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setVisibility(View.GONE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Ends with INVISIBLE, so unlike fadeOut the view keeps its layout space.
     */
    public static void fadeOutInvisible(final View view, Handler h) {
        if (view != null) {
            try {
                Animation slide = AnimationUtils.loadAnimation(BeseApplication.appContext, R.anim.fade_out_invisible);
                slide.setInterpolator(new AccelerateDecelerateInterpolator());
                view.clearAnimation();
                view.setAnimation(slide);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Calls fadeInWithFill with fillAfter false.
     */
    public static void fadeIn(final View view, Handler h) {
        fadeInWithFill(view, h, false);
    }

    /**
     * Ends with VISIBLE. Only Exception is caught here, while the fade-out methods also
     * swallow other Throwables.
     */
    public static void fadeInWithFill(final View view, Handler h, boolean fillAfter) {
        if (view != null) {
            try {
                Animation slide = AnimationUtils.loadAnimation(BeseApplication.appContext, R.anim.fade_in_fill);
                slide.setInterpolator(new AccelerateDecelerateInterpolator());
                slide.setFillAfter(fillAfter);
                view.clearAnimation();
                view.setAnimation(slide);
            } catch (Exception e) {
                e.printStackTrace();
            }
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }

    /**
     * Works like fadeIn but loads the fade_in_alt resource and keeps the animation's default fill.
     * A missing resource is logged and other Throwables are dropped, but the view still becomes
     * VISIBLE after 300 ms.
     */
    public static void fadeInAlt(final View view, Handler h) {
        if (view != null) {
            try {
                Animation fadeInAnimation = AnimationUtils.loadAnimation(BeseApplication.appContext, R.anim.fade_in_alt);
                fadeInAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                view.clearAnimation();
                view.setAnimation(fadeInAnimation);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (Throwable th) {
            }
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
        }
    }
}
