/*
 * Holds one shared pack of backgrounds whose icon and full image both point at the same PNG asset
 * in the bg6 folder.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UYNJH;

import android.content.Context;

import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;

public class BackgroundPack6 extends BackgroundPackBase {

    private static BackgroundPack6 instance;

    protected BackgroundPack6(Context context, int count) {
        super(context, count);
    }

    public static BackgroundPack6 getInstance(Context context, int count) {
        // The count from the first call sets the pack size for the process; later calls return
        // that pack unchanged.
        if (instance == null) {
            instance = new BackgroundPack6(context.getApplicationContext(), count);
        }

        return instance;
    }

    @Override
    protected void loadBackgrounds(int count) {
        // With count 3 this adds bg6_1 through bg6_3; a count below 1 leaves the pack empty.
        for (int i = 1; i <= count; ++i) {
            addItem(createItem("bg6_" + String.valueOf(i), StickerItem.BackgroundScaleType.SCALE,
                    "cdscdss/bg6/bg_icon_" + String.valueOf(i) + ".png",
                    "cdscdss/bg6/bg_icon_" + String.valueOf(i) + ".png"));
        }

    }

}
