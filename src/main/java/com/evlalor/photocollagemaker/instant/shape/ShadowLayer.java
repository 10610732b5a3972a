package com.evlalor.photocollagemaker.instant.shape;

import android.content.Context;

/** Blur radius and vertical offset (px) of the two shadows (key and ambient) of a depth. */
public class ShadowLayer {

    public float topBlur;
    public float topOffset;
    public float bottomBlur;
    public float bottomOffset;

    public void loadDepth(Context context, ShadowDepth depth) {
        float dp = context.getResources().getDisplayMetrics().density;
        int level = depth.ordinal() + 1;
        topBlur = 1.5f * level * dp;
        topOffset = level * dp;
        bottomBlur = 3f * level * dp;
        bottomOffset = 2f * level * dp;
    }
}
