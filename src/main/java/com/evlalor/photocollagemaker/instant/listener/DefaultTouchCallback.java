package com.evlalor.photocollagemaker.instant.listener;

/** Touch listener that also hears the end of a touch and each transform step. */
public interface DefaultTouchCallback extends ItemTouchListener {
    void onTouchUp();

    void onTransform();
}
