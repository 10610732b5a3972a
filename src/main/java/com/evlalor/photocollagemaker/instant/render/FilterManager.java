/*
 * Process-wide holder of the filter strip's items. getInstance creates one manager on the
 * application context. loadFilters builds one FilteredStickerIcon per CollageLayout value in
 * declaration order. The strip reads the items by position through getCount and getItem and finds
 * a position with indexOf. release frees the icons' bitmaps and drops the instance, so the next
 * getInstance builds a fresh list.
 */
package com.evlalor.photocollagemaker.instant.render;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The filter strip's items: one FilteredStickerIcon per filter type, in the enum's order.
 */
public class FilterManager {
    private static FilterManager instance;
    private final Context context;
    private final List<FilteredStickerIcon> items = new ArrayList<>();

    private FilterManager(Context context) {
        this.context = context;
    }

    public static FilterManager getInstance(Context context) {
        if (instance == null) {
            // Holding the application context keeps the static instance from retaining the
            // caller's activity.
            instance = new FilterManager(context.getApplicationContext());
        }
        return instance;
    }

    public void loadFilters() {
        // A non-empty list means the filters are already loaded, so repeated calls add no
        // duplicates.
        if (!items.isEmpty()) {
            return;
        }
        for (CollageLayout type : CollageLayout.values()) {
            FilteredStickerIcon icon = new FilteredStickerIcon();
            icon.setContext(context);
            // The name is the enum constant in lower case; Locale.US keeps it independent of the
            // device language.
            icon.setName(type.name().toLowerCase(Locale.US));
            icon.setShowText(type.getTitle());
            icon.setIsShowText(true);
            icon.setIconType(StickerInfo.IconType.FILTERED);
            icon.setFilter(type);
            items.add(icon);
        }
    }

    public int getCount() {
        return items.size();
    }

    public StickerInfo getItem(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getCount()-1, including before loadFilters
        // has run.
        return items.get(index);
    }

    public int indexOf(CollageLayout type) {
        for (int i = 0; i < items.size(); i++) {
            // Identity comparison suffices for enum constants; the result is -1 if the type is
            // absent or nothing is loaded.
            if (items.get(i).getFilter() == type) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Frees the icons' bitmaps; the next getInstance starts a new list.
     */
    public void release() {
        for (FilteredStickerIcon icon : items) {
            icon.recycleBitmaps();
        }
        items.clear();
        // Callers still holding this manager see an empty list from now on.
        instance = null;
    }
}
