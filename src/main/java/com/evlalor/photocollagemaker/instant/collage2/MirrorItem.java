/*
 * A StickerItem subtype used by the mirror and shape sources. Its count, group and index setters
 * have empty bodies.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class MirrorItem extends StickerItem {
    public void setCount(int count) {
    }

    public void setGroup(int group) {

    }

    public void setIndex(int index) {

    }

}
