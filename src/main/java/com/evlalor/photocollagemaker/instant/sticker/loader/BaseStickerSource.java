/*
 * Base holder for a list of sticker items plus the Context they were built with; subclasses in
 * this package fill items, which stays null until they do.
 */
package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

import java.util.List;

public abstract class BaseStickerSource<T extends StickerItem> {

    private final Context context;

    List<T> items;

    BaseStickerSource(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }
}
