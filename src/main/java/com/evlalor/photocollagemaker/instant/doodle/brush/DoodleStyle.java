/*
 * Memberless type returned by DoodleBrush.getStyle.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

public interface DoodleStyle {
}
