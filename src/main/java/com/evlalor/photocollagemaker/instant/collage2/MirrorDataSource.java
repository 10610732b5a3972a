/*
 * Builds a fixed list of fourteen mirror items from asset images and serves them by index through
 * ItemProvider. The constructor fills the list once through populate. Each item uses one asset
 * path for both icon and image, and shows a caption from "M-1" to "M-14".
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.content.Context;
import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class MirrorDataSource implements ItemProvider {
    /**
     * List order is display order: getItem(pos) returns the entry added at position pos.
     */
    List<MirrorItem> items = new ArrayList<MirrorItem>();
    Context context;

    public MirrorDataSource(Context context) {
        this.context = context;
        // With these arguments every item gets count 10 (from normal) and group 3 (from nogap).
        populate(3, 10, 2);

    }

    public void populate(int nogap, int normal, int border) {
        // Clearing first means a second call to populate rebuilds the fourteen entries instead of
        // appending fourteen more.
        items.clear();
        List<Rect> sizes = new ArrayList<Rect>();


        // Arguments map to name, scale type, asset path, no space list, count = normal, index =
        // list position, group = nogap, and caption. For example, this first entry gets index 0,
        // count 10, group 3 and caption "M-1".
        items.add(createItem("g2_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M1.png", null, normal, 0, nogap, "M-1"));
        items.add(createItem("g2_2_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M2.png", null, normal, 1, nogap, "M-2"));
        items.add(createItem("g2_3", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M3.png", null, normal, 2, nogap, "M-3"));
        items.add(createItem("g4_1", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M4.png", null, normal, 3, nogap, "M-4"));
        items.add(createItem("g4_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M5.png", null, normal, 4, nogap, "M-5"));
        items.add(createItem("g4_3", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M6.png", null, normal, 5, nogap, "M-6"));
        items.add(createItem("g4_4", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M7.png", null, normal, 6, nogap, "M-7"));
        items.add(createItem("g4_5", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M8.png", null, normal, 7, nogap, "M-8"));
        items.add(createItem("g4_6", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M9.png", null, normal, 8, nogap, "M-9"));
        items.add(createItem("g2_1", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M10.png", null, normal, 9, nogap, "M-10"));
        items.add(createItem("g2_1_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M11.png", null, normal, 10, nogap, "M-11"));
        items.add(createItem("g2_3_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M12.png", null, normal, 11, nogap, "M-12"));
        items.add(createItem("g6_1_1", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M13.png", null, normal, 12, nogap, "M-13"));
        items.add(createItem("g6_1_2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/m/M14.png", null, normal, 13, nogap, "M-14"));

    }


    @Override
    public MirrorItem getItem(int pos) {
        // A pos outside 0 to getCount()-1 makes List.get throw IndexOutOfBoundsException.
        return items.get(pos);
    }

    protected MirrorItem createItem(String name,
                                    StickerItem.BackgroundScaleType scaleType, String iconFileName,
                                    List<Rect> space, int count,
                                    int index, int group, String text) {
        // The icon and the full image both point at iconFileName and are both marked as asset
        // files. The item also receives the context.
        MirrorItem potraitImage = new MirrorItem();
        potraitImage.setName(name);
        potraitImage.setIconFileName(iconFileName);
        potraitImage.setIconType(StickerInfo.IconType.ASSERT);
        potraitImage.setCount(count);
        potraitImage.setIndex(index);
        potraitImage.setGroup(group);
        potraitImage.setImageFileName(iconFileName);
        potraitImage.setImageType(StickerInfo.IconType.ASSERT);
        potraitImage.setScaleType(scaleType);
        potraitImage.setContext(context);
        // Text display is switched on so the caption passed as text appears with the icon.
        potraitImage.setIsShowText(true);
        potraitImage.setShowText(text);
        return potraitImage;
    }


    @Override
    public int getCount() {
        return items.size();
    }


}
