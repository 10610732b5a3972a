package com.evlalor.photocollagemaker.instant.collage.touch;

/** Callbacks of the touch gestures of a {@link TouchImageView}. */
public class GestureController {

    public interface SingleTapListener {
        void onSingleTap();
    }
}
