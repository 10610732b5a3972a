/*
 * Converts between dp and pixels and reads screen size from a context's display metrics. The dp/px
 * conversions and getScreenWidthDp look up density through one private helper, which falls back to
 * a stored value when the context is null; the other screen-size and dpi methods need a non-null
 * context.
 */
package com.evlalor.photocollagemaker.instant.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/px conversions and screen size, from the context's display metrics.
 */
public class DensityUtil
{
    /**
     * Stays 1.0 until init runs, and is read only when a conversion gets a null context.
     */
    private static float density = 1.0f;

    /**
     * Keeps the density for calls that come without a context.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    private static float density(Context context) {
        return context == null ? density : context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return (int) (getScreenWidth(context) / density(context));
    }

    public static int getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isHighDensity(Context context) {
        return getDensityDpi(context) >= DisplayMetrics.DENSITY_HIGH;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density(context) + 0.5f);
    }

    public static int dpToPx(int dpSize, Context context) {
        // The dpi is divided by 160 in integer arithmetic before multiplying, so 240 dpi gives a
        // factor of 1 and 10 dp becomes 10 px, while dpToPx(context, 10) gives 15.
        return dpSize * (context.getResources().getDisplayMetrics().densityDpi / 160);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPxInt(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int toDp(Context context, float px) {
        // Rounds like dpToPx: 46 px at density 3 gives 15.33 + 0.5, which becomes 15.
        return (int) (px / density(context) + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return toDp(context, px);
    }

    /**
     * A corner radius given in dp, in pixels.
     */
    public static int dpToRadius(Context context, int dp) {
        return dpToPx(context, dp);
    }
}
