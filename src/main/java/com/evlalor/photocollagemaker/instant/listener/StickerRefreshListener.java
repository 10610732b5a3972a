package com.evlalor.photocollagemaker.instant.listener;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;

/**
 * Changes to a sticker surface's layers (added, selected, moved, removed...) and refresh requests.
 * Every method does nothing unless the host overrides it.
 */
public interface StickerRefreshListener {
    default void onRefresh() {}

    default void resetSticker() {}

    default void onStickerAdded(ImageLayer layer) {}

    default void onStickerRotated(ImageLayer layer) {}

    default void onStickerFocused(ImageLayer layer) {}

    default void onSelectionCleared() {}

    default void onStickerMoved(ImageLayer layer) {}

    default void onStickerEdited(ImageLayer layer) {}

    default void onStickerSelected(ImageLayer layer) {}

    default void flipHorizontal(ImageLayer layer) {}

    default void removeSticker(ImageLayer layer) {}

    default void onStickerRefresh() {}

    default void refreshSticker() {}
}
