/*
 * A DoodleBrush that can be switched into or out of eraser mode.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

public interface EraserBrush extends DoodleBrush {
    void setEraserMode(boolean isEraser);
}
