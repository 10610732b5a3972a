/*
 * Holds one shared pack of backgrounds whose icon and full image both use the same JPG asset in
 * the bg7 folder.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class BackgroundPack7 extends BackgroundPackBase {

    private static BackgroundPack7 instance;

    protected BackgroundPack7(Context context, int count) {
        super(context, count);
    }

    public static BackgroundPack7 getInstance(Context context, int count) {
        // Only the first call builds the pack, so its count fixes the size; later counts are
        // ignored.
        if (instance == null) {
            instance = new BackgroundPack7(context.getApplicationContext(), count);
        }

        return instance;
    }

    @Override
    protected void loadBackgrounds(int count) {
        // Indexes run from 1 to count inclusive, so count 2 gives bg7_1 and bg7_2; zero adds
        // nothing.
        for (int i = 1; i <= count; ++i) {
            addItem(createItem("bg7_" + String.valueOf(i), StickerItem.BackgroundScaleType.SCALE,
                    "cdscdss/bg7/bg_icon_" + String.valueOf(i) + ".jpg",
                    "cdscdss/bg7/bg_icon_" + String.valueOf(i) + ".jpg"));
        }

    }

}
