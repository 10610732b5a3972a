/*
 * A colour applies itself to a brush's Paint and copies itself.
 */
package com.evlalor.photocollagemaker.instant.doodle.brush;

import android.graphics.Paint;

public interface DoodleColor {
    public void applyTo(DoodleBrush brush, Paint paint);
    DoodleColor copy();
}
