package com.evlalor.photocollagemaker.instant.editor;

import android.view.MotionEvent;

/** A view that holds sticker layers and lets its owner watch the raw touches. */
public interface StickerContainer {

    void setStickerTouch(StickerTouchListener listener);

    int getStickersCount();

    interface StickerTouchListener {
        void onTouch(MotionEvent event);
    }
}
