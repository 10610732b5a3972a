package com.evlalor.photocollagemaker.instant.listener;

import android.graphics.PointF;

/** A 2D vector with subtraction and the signed angle to another vector. */
public class Vector2D extends PointF {

    public Vector2D(float x, float y) {
        super(x, y);
    }

    public void sub(Vector2D other) {
        x -= other.x;
        y -= other.y;
    }

    /** Signed angle in radians that turns {@code other} onto this vector. */
    public float angle(Vector2D other) {
        return (float) (Math.atan2(y, x) - Math.atan2(other.y, other.x));
    }
}
