/*
 * Holds one shared pack of backgrounds from the bg8 asset folder, where each item uses the same
 * PNG for its icon and its image.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class BackgroundPack8 extends BackgroundPackBase {

    private static BackgroundPack8 instance;

    protected BackgroundPack8(Context context, int count) {
        super(context, count);
    }

    public static BackgroundPack8 getInstance(Context context, int count) {
        // The count from the first call sets the pack size; later calls return the existing pack
        // whatever count they pass.
        if (instance == null) {
            instance = new BackgroundPack8(context.getApplicationContext(), count);
        }

        return instance;
    }

    @Override
    protected void loadBackgrounds(int count) {
        // Count 3 yields bg8_1, bg8_2 and bg8_3; a count of zero or less yields none.
        for (int i = 1; i <= count; ++i) {
            addItem(createItem("bg8_" + String.valueOf(i), StickerItem.BackgroundScaleType.SCALE,
                    "cdscdss/bg8/bg_icon_" + String.valueOf(i) + ".png",
                    "cdscdss/bg8/bg_icon_" + String.valueOf(i) + ".png"));
        }

    }

}
