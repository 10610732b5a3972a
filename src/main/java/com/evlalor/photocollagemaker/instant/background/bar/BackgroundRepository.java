/*
 * Supplies eleven background choices through ItemProvider: five solid colours first, then six
 * image backgrounds read from assets. One shared instance is created on the first getInstance call
 * and keeps that call's context, which each item also receives. Colour items are ColorBgItem
 * objects with the RES icon type. Image items are BgItem objects that use ASSERT for both icon and
 * image, each with one asset path serving both roles.
 */
package com.evlalor.photocollagemaker.instant.background.bar;

import android.content.Context;
import android.graphics.Color;

import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

import java.util.ArrayList;
import java.util.List;

public class BackgroundRepository implements ItemProvider {
    /**
     * Set lazily by getInstance. The constructor is private, so getInstance is the only way to
     * create an instance.
     */
    public static BackgroundRepository instance;
    private Context context;

    private List<StickerInfo> items = new ArrayList<>();

    public static BackgroundRepository getInstance(Context ctx) {
        if (instance == null) {
            instance = new BackgroundRepository(ctx);
        }
        return instance;
    }

    private BackgroundRepository(Context ctx) {
        this.context = ctx;
        items.add(createResourceItem("bg_1", Color.WHITE));
        items.add(createResourceItem("bg_2", Color.BLACK));
        items.add(createResourceItem("bg_3", Color.parseColor("#4285f4")));
        items.add(createResourceItem("bg_4", Color.parseColor("#FF4081")));
        items.add(createResourceItem("bg_5", Color.parseColor("#f8e71c")));
        items.add(createAssetItem("bg_6", "backgrounds/icon/img_bg_5.jpg", "backgrounds/icon/img_bg_5.jpg"));
        items.add(createAssetItem("bg_7", "backgrounds/icon/img_bg_6.jpg", "backgrounds/icon/img_bg_6.jpg"));
        items.add(createAssetItem("bg_8", "backgrounds/icon/img_bg_1.jpg", "backgrounds/icon/img_bg_1.jpg"));
        items.add(createAssetItem("bg_9", "backgrounds/icon/img_bg_2.jpg", "backgrounds/icon/img_bg_2.jpg"));
        items.add(createAssetItem("bg_10", "backgrounds/icon/img_bg_3.jpg", "backgrounds/icon/img_bg_3.jpg"));
        items.add(createAssetItem("bg_11", "backgrounds/icon/img_bg_4.jpg", "backgrounds/icon/img_bg_4.jpg"));
    }

    /**
     * The colour is stored directly and the icon type is RES. Unlike createAssetItem, this sets no
     * file names.
     */
    private BgItem createResourceItem(String name, int backgroundColor) {
        ColorBgItem colorItem = new ColorBgItem();
        colorItem.setContext(context);
        colorItem.setName(name);
        colorItem.setColor(backgroundColor);
        colorItem.setIconType(StickerInfo.IconType.RES);
        return colorItem;
    }

    protected BgItem createAssetItem(String name, String iconAssetName, String bgAssetName) {
        BgItem colorBgItem = new BgItem();
        colorBgItem.setContext(context);
        colorBgItem.setName(name);
        colorBgItem.setIconFileName(iconAssetName);
        colorBgItem.setIconType(StickerInfo.IconType.ASSERT);
        colorBgItem.setImageFileName(bgAssetName);
        colorBgItem.setImageType(StickerInfo.IconType.ASSERT);
        return colorBgItem;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public StickerInfo getItem(int position) {
        // No bounds check here: ArrayList.get throws IndexOutOfBoundsException for any position
        // outside 0 to getCount()-1.
        return items.get(position);
    }
}
