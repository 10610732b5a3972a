/*
 * Holds global size and mode settings as public static fields. The two thumbnail sizes are
 * computed from getBaseSize() once, when the class is first loaded, so later changes to maxSide or
 * maxDimension do not change them.
 */
package com.evlalor.photocollagemaker.instant.Activity;

import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

/**
* @Purpose: Contains variable for related restriction
 */
public class AppConfig {



    public static String defaultSort = "auto";

    // Base image size in pixels
    public static int getBaseSize() {
        return 2048;
    }

    public static boolean isSmallScreen() {
        return DensityUtil.getScreenWidth(BeseApplication.appContext) <= 480;
    }

    public static int maxSide = getBaseSize();

    public static String sizeMode = "max";

    public static int maxDimension = 2048;

    /**
     * With a base of 2048, 2048 * 0.7f = 1433.6, which truncates to 1433. The small size comes out
     * at exactly 1024.
     */
    public static int largeThumb = (int) (getBaseSize() * 0.7f);
    public static int smallThumb = (int) (getBaseSize() * 0.5f);

    public static int cacheSize = 0;

    public static int tileSize = 0;

    public static int animationDelay = 250;

    public static String mixMode = "mix";

    public static int previewSize = 1024;

    public static int[] sampleSizes = {18, 24, 12, 10, 6, 10, 7, 4};
}
