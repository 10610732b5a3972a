package com.evlalor.photocollagemaker.instant.doodle;

/** What a stroke on the doodle view does; the ordinal is what DoodlePainter.isPenActive takes. */
public enum PenType {
    BRUSH, ERASER, MOSAIC, COPY, TEXT, BITMAP
}
