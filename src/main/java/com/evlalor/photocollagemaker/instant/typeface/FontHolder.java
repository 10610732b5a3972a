/*
 * Shares one Typeface through a public static field, which is null until assigned directly.
 */
package com.evlalor.photocollagemaker.instant.typeface;

import android.graphics.Typeface;

public class FontHolder {
    public static Typeface typeface;

    public static void setTypeface(Typeface typeface) {
        // do nothing
    }
}
