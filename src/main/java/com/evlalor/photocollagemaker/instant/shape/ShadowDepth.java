package com.evlalor.photocollagemaker.instant.shape;

/** How high a collage piece floats: the deeper, the softer and further its shadow. */
public enum ShadowDepth {
    Depth1, Depth2, Depth3, Depth4, Depth5
}
