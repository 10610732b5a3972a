/*
 * Holds one shared pack of backgrounds whose icon and full image both use the same JPG asset in
 * the bg1 folder.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class BackgroundPack1 extends BackgroundPackBase {

    private static BackgroundPack1 instance;

    protected BackgroundPack1(Context context, int count) {
        super(context, count);
    }

    public static BackgroundPack1 getInstance(Context context, int count) {
        // Only the first call builds the pack, so its count fixes the size; later counts are
        // ignored.
        if (instance == null) {
            instance = new BackgroundPack1(context.getApplicationContext(), count);
        }

        return instance;
    }

    @Override
    protected void loadBackgrounds(int count) {
        // Numbering starts at 1, so count 2 gives bg1_1 and bg1_2, while zero or less adds
        // nothing.
        for (int i = 1; i <= count; ++i) {
            addItem(createItem("bg1_" + String.valueOf(i), StickerItem.BackgroundScaleType.SCALE,
                    "cdscdss/bg1/bg_icon_" + String.valueOf(i) + ".jpg",
                    "cdscdss/bg1/bg_icon_" + String.valueOf(i) + ".jpg"));
        }

    }

}
