/*
 * Callback that a StickerView calls with itself whenever a touch-down selects it.
 */
package com.evlalor.photocollagemaker.instant.widget.sticker;

public interface OnSelectListener {
    void onSelected(StickerView stickerView);
}
