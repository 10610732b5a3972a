/*
 * Builds the outline palette of 26 OutlineColorItem entries and serves them by position through
 * ItemProvider. The single instance is created by the first getInstance call, and createItem
 * stores that call's context in each item. The colors match the background palette, but here O_1
 * through O_24 come first and white and black come last. Each name's number is its position plus
 * one.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Color;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class OutlineColorList implements ItemProvider
{
    /**
     * Created lazily by getInstance and reused afterwards; contexts passed to later calls are
     * ignored.
     */
    private static OutlineColorList instance;
    private Context context;
    List<OutlineColorItem> items = new ArrayList<OutlineColorItem>();

    private OutlineColorList(Context context)
    {
        this.context = context;
        // Position 0 is O_1. For example, O_25 at position 24 is white and O_26 at position 25 is
        // black.
        items.add(createItem("O_1", Color.parseColor("#ff3e81")));
        items.add(createItem("O_2", Color.parseColor("#ff0033")));
        items.add(createItem("O_3", Color.parseColor("#ff768c")));
        items.add(createItem("O_4", Color.parseColor("#ffa640")));
        items.add(createItem("O_5", Color.parseColor("#ff5423")));
        items.add(createItem("O_6", Color.parseColor("#ff7830")));
        items.add(createItem("O_7", Color.parseColor("#fff391")));
        items.add(createItem("O_8", Color.parseColor("#fffd42")));
        items.add(createItem("O_9", Color.parseColor("#e4fe40")));
        items.add(createItem("O_10", Color.parseColor("#efec20")));
        items.add(createItem("O_11", Color.parseColor("#4eff84")));
        items.add(createItem("O_12", Color.parseColor("#4eb90e")));
        items.add(createItem("O_13", Color.parseColor("#8feb57")));
        items.add(createItem("O_14", Color.parseColor("#b8fbff")));
        items.add(createItem("O_15", Color.parseColor("#00fef8")));
        items.add(createItem("O_16", Color.parseColor("#00b6c0")));
        items.add(createItem("O_17", Color.parseColor("#76b4fb")));
        items.add(createItem("O_18", Color.parseColor("#0067f9")));
        items.add(createItem("O_19", Color.parseColor("#4967b2")));
        items.add(createItem("O_20", Color.parseColor("#4285f4")));
        items.add(createItem("O_21", Color.parseColor("#ff92d5")));
        items.add(createItem("O_22", Color.parseColor("#ce00f6")));
        items.add(createItem("O_23", Color.parseColor("#ff10af")));
        items.add(createItem("O_24", Color.parseColor("#d0d0d0")));
        // White and black close this list, whereas BrushSourceList puts them first.
        items.add(createItem("O_25", Color.WHITE));
        items.add(createItem("O_26", Color.BLACK));
    }

    public static OutlineColorList getInstance(Context context)
    {
        // The null check and the assignment are not locked, so the first call should come from a
        // single thread.
        if (instance == null) instance = new OutlineColorList(context);
        return instance;
    }

    @Override
    public BrushItem getItem(int position)
    {
        // The item is returned as a BrushItem, so callers that need getColor must cast it to
        // OutlineColorItem.
        return items.get(position);
    }

    protected OutlineColorItem createItem(String name, int color)
    {
        OutlineColorItem item = new OutlineColorItem();
        item.setContext(context);
        item.setName(name);
        // Each item gets the ASSERT icon type even though no icon file name is set.
        item.setIconType(StickerInfo.IconType.ASSERT);
        item.setColor(color);
        return item;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
