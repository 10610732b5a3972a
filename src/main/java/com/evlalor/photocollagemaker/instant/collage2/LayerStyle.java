/*
 * A StickerItem subtype that adds a blend mode with two values, TRANSPARENT and OPAQUE.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class LayerStyle extends StickerItem {

    /**
     * Blend Mode
     */
    public enum BlendMode {
        TRANSPARENT, OPAQUE
    }

    public BlendMode getBlendMode() {
        throw null;
    }
}
