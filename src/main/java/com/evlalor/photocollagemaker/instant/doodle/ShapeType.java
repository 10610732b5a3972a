package com.evlalor.photocollagemaker.instant.doodle;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleStyle;

/** The form a stroke takes between its first and last touch point. */
public enum ShapeType implements DoodleStyle {
    HAND_WRITE, ARROW, LINE, HOLLOW_CIRCLE, FILL_CIRCLE, HOLLOW_RECT, FILL_RECT
}
