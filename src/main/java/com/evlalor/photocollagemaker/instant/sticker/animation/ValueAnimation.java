/*
 * Animation driver built on a ValueAnimator that runs from 0 to 1 with the given interpolator. It
 * forwards the animator's start, update, end and cancel events to the AnimationListener, so
 * callbacks arrive on the thread that started it.
 */
package com.evlalor.photocollagemaker.instant.sticker.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.view.animation.Interpolator;

@TargetApi(14)
public class ValueAnimation implements Animation2, Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    private ValueAnimator animator;
    /**
     * No-op default, so forwarding needs no null checks; null listeners are ignored.
     */
    private AnimationListener listener = new AnimationListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onUpdate(float fraction) {

        }

        @Override
        public void onEnd() {

        }
    };

    public ValueAnimation(Interpolator interpolator) {
        animator = ValueAnimator.ofFloat(0,1);
        animator.addListener(this);
        animator.addUpdateListener(this);
        animator.setInterpolator(interpolator);
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void setAnimationListener(AnimationListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }

    @Override
    public void start(long duration) {
        // Negative durations fall back to 150 ms, the same as in ExecutorAnimation.
        if (duration >= 0) {
            animator.setDuration(duration);
        } else {
            animator.setDuration(150);
        }
        animator.start();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        listener.onStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        listener.onEnd();
    }

    /**
     * A cancellation is reported to the listener as an end.
     */
    @Override
    public void onAnimationCancel(Animator animation) {
        listener.onEnd();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedFraction gives the interpolated fraction, the same kind of value that
        // ExecutorAnimation reports.
        listener.onUpdate(animation.getAnimatedFraction());
    }
}
