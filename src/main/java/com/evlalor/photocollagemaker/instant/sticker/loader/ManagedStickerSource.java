/*
 * Adds to the base sticker source a ResourceItem that owns the items; it is set once at
 * construction and read by subclasses through getManager.
 */
package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.engine.item.ResourceItem;

public abstract class ManagedStickerSource<T extends StickerItem>
        extends BaseStickerSource<T> {

    private final ResourceItem<T> manager;

    ManagedStickerSource(Context context, ResourceItem<T> manager) {
        super(context);
        this.manager = manager;
    }

    ResourceItem<T> getManager() {
        return manager;
    }
}
