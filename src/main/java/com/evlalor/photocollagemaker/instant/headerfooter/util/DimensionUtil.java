package com.evlalor.photocollagemaker.instant.headerfooter.util;

import android.content.Context;

/**
 * Converts with a whole-number density factor; at 480 dpi, 10 dp becomes 30 px.
 */
public final class DimensionUtil
{
    public static int dpToPx(int dpSize, Context context) {
        return dpSize * (context.getResources().getDisplayMetrics().densityDpi / 160);
    }
}
