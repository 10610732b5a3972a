/*
 * Common contract for animation drivers: start with a duration, cancel, and report progress to a
 * listener.
 */
package com.evlalor.photocollagemaker.instant.sticker.animation;

public interface Animation2 {
    void start(long duration);

    void cancel();

    void setAnimationListener(AnimationListener listener);
}
