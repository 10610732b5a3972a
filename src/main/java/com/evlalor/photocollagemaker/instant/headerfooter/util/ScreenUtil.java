package com.evlalor.photocollagemaker.instant.headerfooter.util;

import android.content.Context;

public class ScreenUtil
{
    /**
     * Width in physical pixels, taken from the current display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
