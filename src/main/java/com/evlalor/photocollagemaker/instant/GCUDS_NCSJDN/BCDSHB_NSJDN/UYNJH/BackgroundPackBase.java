/*
 * Keeps an ordered list of asset-backed sticker items and serves it to grid code through
 * ItemProvider, by position or as an array. Subclasses append items with addItem, usually built by
 * createItem, and the list is filled once inside the constructor.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public abstract class BackgroundPackBase implements ItemProvider {

    private Context context;
    private final List<StickerItem> backgrounds;

    protected BackgroundPackBase(Context context, int count) {
        this.context = context;
        backgrounds = new ArrayList<StickerItem>();
        // Runs before any subclass constructor body, so loadBackgrounds must not rely on subclass
        // instance fields; the list is created first because addItem writes to it.
        loadBackgrounds(count);
    }

    protected void addItem(StickerItem item) {
        backgrounds.add(item);
    }

    @Override
    public StickerItem getItem(int position) {
        int count = getCount();
        // Out-of-range positions, including negatives, give null rather than throwing.
        if (position >= 0 && position < count) {
            return backgrounds.get(position);
        } else {
            return null;
        }
    }

    // Fills the pack with the given number of items.
    protected abstract void loadBackgrounds(int count);

    /**
     * Marks both icon and image as asset-sourced and attaches the stored context.
     */
    protected StickerItem createItem(String name, StickerItem.BackgroundScaleType scaleType,
                                     String iconFileName, String imageFileName) {
        StickerItem item = new StickerItem();
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(StickerInfo.IconType.ASSERT);
        item.setImageFileName(imageFileName);
        item.setImageType(StickerInfo.IconType.ASSERT);
        item.setScaleType(scaleType);
        return item;
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    public StickerItem[] getItemsArray() {
        // An empty pack yields null, not an empty array.
        if (backgrounds.size() <= 0) {
            return null;
        }
        StickerItem[] items = new StickerItem[backgrounds.size()];
        return backgrounds.toArray(items);
    }
}
