/*
 * A solid doodle colour; applying it clears any shader another colour left on the shared paint,
 * because a shader would paint over the flat colour.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Paint;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleBrush;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;

/** A plain colour. */
public class DoodleColorPaint implements DoodleColor {
    private final int color;

    public DoodleColorPaint(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    @Override
    public void applyTo(DoodleBrush brush, Paint paint) {
        paint.setShader(null);
        paint.setColor(color);
    }

    @Override
    public DoodleColor copy() {
        return new DoodleColorPaint(color);
    }
}
