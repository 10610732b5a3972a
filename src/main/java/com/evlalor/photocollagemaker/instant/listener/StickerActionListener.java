package com.evlalor.photocollagemaker.instant.listener;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;

/**
 * What a sticker surface reports to the editor that hosts it. The hosts (collage, mirror, layout
 * editors) each listen to a part of these events, so every method does nothing unless overridden.
 */
public interface StickerActionListener {
    default void onStickerSelected() {}

    default void onStickerClick(ImageLayer layer) {}

    default void onStickerDoubleClick(ImageLayer layer) {}

    default void onStickerMove(ImageLayer layer) {}

    /** The surface's delete handle; hosts that name it onStickerRemoved get it there. */
    default void onStickerDelete(ImageLayer layer) {
        onStickerRemoved(layer);
    }

    default void onStickerChanged(ImageLayer layer) {}

    default void onStickerZoom(ImageLayer layer) {}

    default void onStickerFlip(ImageLayer layer) {}

    default void onStickerCleared() {}

    default void onStickerCopy() {}

    default void onStickerTouch() {}

    default void onStickerPressed(ImageLayer layer) {}

    default void onStickerReleased(ImageLayer layer) {}

    default void onStickerScaled(ImageLayer layer) {}

    default void onTextStickerChanged(ImageLayer layer) {}

    default void onStickerDeselected() {}

    default void onStickerRemoved(ImageLayer layer) {}

    default void onStickerClicked(ImageLayer layer) {}

    default void onTouchEnded() {}

    default void onAllDeselected() {}

    default void onStickerDragged(ImageLayer layer) {}

    default void onStickerZoomed(ImageLayer layer) {}

    default void onStickerFlipped(ImageLayer layer) {}

    default void onStickerReady() {}
}
