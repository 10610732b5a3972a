/*
 * Installs touch listeners that give pressed-state feedback on views. The feedback is a
 * press-and-return animation from anim resources (a stronger set and a light set), an alpha dip on
 * the touched view or on a linked view, or nothing. Each listener returns false, so the event
 * still reaches the view's own handling and click listeners fire as usual. A view holds one touch
 * listener, so each setter replaces whatever was installed before. A null view, or a null linked
 * view, makes the setter return without change.
 */
package com.evlalor.photocollagemaker.instant.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.evlalor.photocollagemaker.instant.R;

public class TouchEffects {

    /**
     * Uses the stronger touch_press and touch_return animations.
     */
    public static void setSoftTouchAnimation(View view, final Context context) {
        if(view == null) {
            return;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Animation animReturn;

                // getAction is compared whole, so only plain DOWN, UP and CANCEL match; pointer
                // actions from extra fingers fall through untouched.
                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // press animation
                        Animation animPressed = AnimationUtils.loadAnimation(context, R.anim.touch_press);
                        // Fill-after keeps the view in the pressed end state until the return
                        // animation replaces it.
                        animPressed.setFillAfter(true);
                        v.startAnimation(animPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        // return animation
                        animReturn = AnimationUtils.loadAnimation(context, R.anim.touch_return);
                        animReturn.setFillAfter(true);
                        v.startAnimation(animReturn);
                        break;
                }
                // Cancel, for example when a parent takes over the gesture, plays the same return
                // animation as UP so the view does not stay pressed.
                if (action == MotionEvent.ACTION_CANCEL) {
                    animReturn = AnimationUtils.loadAnimation(context, R.anim.touch_return);
                    animReturn.setFillAfter(true);
                    v.startAnimation(animReturn);
                }
                return false;
            }
        });
    }

    /**
     * Same flow as setSoftTouchAnimation, but with the light press and return animations.
     */
    public static void setTouchAnimation(View view, final Context context) {
        if (view == null) {
            return;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                Animation animReturn;

                final int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // press animation
                        Animation animPressed = AnimationUtils.loadAnimation(context, R.anim.touch_press_light);
                        animPressed.setFillAfter(true);
                        v.startAnimation(animPressed);
                        break;
                    case MotionEvent.ACTION_UP:
                        // return animation
                        animReturn = AnimationUtils.loadAnimation(context, R.anim.touch_return_light);
                        animReturn.setFillAfter(true);
                        v.startAnimation(animReturn);
                        break;
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    animReturn = AnimationUtils.loadAnimation(context, R.anim.touch_return_light);
                    animReturn.setFillAfter(true);
                    v.startAnimation(animReturn);
                }
                return false;
            }
        });
    }

    public static void setTouchAlpha(View view) {
        if(view == null) {
            return;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        // Alpha 0.6 while pressed; UP and CANCEL restore full opacity.
                        v.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setAlpha(1f);
                        break;
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });
    }

    /**
     * The touch is read from view, but the dimming is applied to linkedView; both must be
     * non-null.
     */
    public static void setTouchAlphaLinked(View view, final View linkedView) {
        if(view == null) {
            return;
        }
        if(linkedView == null) {
            return;
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        linkedView.setAlpha(0.6f);
                        break;
                    case MotionEvent.ACTION_UP:
                        linkedView.setAlpha(1f);
                        break;
                }
                if (action == MotionEvent.ACTION_CANCEL) {
                    linkedView.setAlpha(1f);
                }
                return false;
            }
        });
    }

    public static void setEmptyClickListener(View view) {
        if(view == null) {
            return;
        }

        // setOnClickListener also makes the view clickable, so taps are consumed here instead of
        // reaching views underneath.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing
            }
        });
    }

    public static void setTouchNoOp(View view) {
        if (view == null) {
            return;
        }

        // Returns false for every event, so this only replaces an earlier touch listener and
        // leaves the view's default touch handling in place.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * apply and applyItemEffect both use the light animation set.
     */
    public static void apply(View view, Context context) {
        setTouchAnimation(view, context);
    }

    public static void applyItemEffect(View view, Context context) {
        setTouchAnimation(view, context);
    }

    /**
     * The context is unused; the view just gets the no-op touch listener.
     */
    public static void applyEmptyItemEffect(View view, Context context) {
        setTouchNoOp(view);
    }
}
