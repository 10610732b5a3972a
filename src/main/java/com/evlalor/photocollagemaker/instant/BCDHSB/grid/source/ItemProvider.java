/*
 * Indexed source of StickerInfo items: callers read getCount, then fetch each item by its index.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.grid.source;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;

public interface ItemProvider {
    int getCount();
    StickerInfo getItem(int index);
}
