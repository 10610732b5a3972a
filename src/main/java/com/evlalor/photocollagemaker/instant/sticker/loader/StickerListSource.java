/*
 * Base list of resource items that starts with the subclass's loadDefaults entries, held in a
 * CopyOnWriteArrayList that later code adds to or removes from.
 */
package com.evlalor.photocollagemaker.instant.sticker.loader;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.engine.item.ResourceItem;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class StickerListSource<T extends ResourceItem> {

    private final Context context;

    private List<T> items;

    StickerListSource(Context context) {
        this.context = context;
        items = new CopyOnWriteArrayList<>();
        // loadDefaults runs inside this constructor, before the subclass constructor body and its
        // field initializers, so it sees the subclass's fields still unset, and any subclass field
        // initializer would run afterwards.
        items.addAll(loadDefaults());
    }

    public Context getContext() {
        return context;
    }

    public List<T> getItems() {
        return items;
    }

    protected abstract Collection<? extends T> loadDefaults();

}
