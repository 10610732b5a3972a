/*
 * Builds a fixed list of twenty shape items in left/right pairs, with assets under
 * mirror/s/<shape>/l.png and r.png. The items are served by index through ItemProvider, and
 * MirrorPickerView draws its grid from them. The constructor fills the list once through populate.
 * Every item gets index 0, and createItem turns on no caption.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.content.Context;
import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

import java.util.ArrayList;
import java.util.List;

public class ShapeDataSource implements ItemProvider {
    /**
     * Even positions hold the left image of a shape and the next odd position holds its right
     * image. For example, position 0 is 3d_heart2 (l.png) and position 1 is 3d_heart2_r (r.png).
     */
    List<MirrorItem> items = new ArrayList<MirrorItem>();
    Context context;

    public ShapeDataSource(Context context) {
        this.context = context;
        // With these arguments every item gets count 10 (from normal) and group 3 (from nogap).
        populate(3, 10, 2);

    }

    public void populate(int nogap, int normal, int border) {
        // Clearing first lets populate be called again without doubling the list to forty entries.
        items.clear();
        List<Rect> sizes = new ArrayList<Rect>();

        // Names without the _r suffix load l.png and names with _r load r.png. Every entry passes
        // index 0, count = normal and group = nogap.
        items.add(createItem("3d_heart2", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/heart2/l.png", "shape/heart2/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_heart2_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/heart2/r.png", "mirror/s/heart2/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_shield", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/shield/l.png", "mirror/s/shield/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_shield_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/shield/r.png", "mirror/s/shield/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_double_heart", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/double_heart/l.png", "mirror/s/double_heart/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_double_heart_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/double_heart/r.png", "mirror/s/double_heart/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_yezi", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/leaf/l.png", "mirror/s/leaf/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_yezi_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/leaf/r.png", "mirror/s/leaf/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_fly", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/fly/l.png", "mirror/s/fly/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_fly_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/fly/r.png", "mirror/s/fly/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_window", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/window/l.png", "mirror/s/window/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_window_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/window/r.png", "mirror/s/window/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_apple", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/apple/l.png", "mirror/s/apple/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_apple_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/apple/r.png", "mirror/s/apple/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_pages", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/pages/l.png", "mirror/s/pages/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_pages_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/pages/r.png", "mirror/s/pages/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_dobule_circle", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/double_circle/l.png", "mirror/s/double_circle/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_dobule_circle_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/double_circle/r.png", "mirror/s/double_circle/r.png", null, normal, 0, nogap));
        items.add(createItem("3d_circle", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/circle/l.png", "mirror/s/circle/l.png", null, normal, 0, nogap));
        items.add(createItem("3d_circle_r", StickerItem.BackgroundScaleType.TITLE,
                "mirror/s/circle/r.png", "mirror/s/circle/r.png", null, normal, 0, nogap));

    }


    @Override
    public MirrorItem getItem(int pos) {
        // A pos outside 0 to getCount()-1 makes List.get throw IndexOutOfBoundsException.
        // MirrorPickerView stays in range because it indexes only up to the count.
        return items.get(pos);
    }

    protected MirrorItem createItem(String name,
                                    StickerItem.BackgroundScaleType scaleType, String iconFileName,
                                    String shapeFileName, List<Rect> space, int count,
                                    int index, int group) {
        // The icon and the image are both set from iconFileName and marked as asset files.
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
        // Unlike MirrorDataSource, this method never calls setIsShowText or setShowText, so these
        // items keep StickerItem's own text settings.
        potraitImage.setContext(context);
        return potraitImage;
    }


    @Override
    public int getCount() {
        // The count is 20 after populate. MirrorPickerView sizes its adapter array from this
        // count.
        return items.size();
    }


}
