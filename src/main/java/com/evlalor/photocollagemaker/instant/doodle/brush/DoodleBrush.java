/*
 * Contract for a brush: opacity, colour and size settings, stroke ending, clearing, and rendering
 * onto a Canvas.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

import android.graphics.Canvas;

public interface DoodleBrush {
    void setOpacity(float opacity);

    void setColor(DoodleColor color);

    void setSize(float size);

    DoodleColor getColor();
    void endStroke();
    void clear();
    void draw(Canvas canvas);


    DoodleStyle getStyle();
    DoodlePainter getTool();
}
