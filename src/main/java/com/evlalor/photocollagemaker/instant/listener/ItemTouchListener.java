package com.evlalor.photocollagemaker.instant.listener;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;

/** Touches on the layers of a sticker surface, as the layer controller reports them. */
public interface ItemTouchListener {
    void onItemDown(ImageLayer layer);

    void onEmptyDown();

    void onItemTapped(ImageLayer layer);

    void onItemDoubleTap(ImageLayer layer);

    void onItemLongPress(ImageLayer layer);

    void onDeleteClick(ImageLayer layer);

    void onEditClick(ImageLayer layer);

    void onFlipClick(ImageLayer layer);
}
