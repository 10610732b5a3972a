/*
 * Shadow renderer for rectangular pieces: drawShape fills the bounds as a rounded rectangle.
 */
package com.evlalor.photocollagemaker.instant.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Shadow of a rectangular piece, with rounded corners. */
public class RectShape extends ShapeRenderer {

    private float cornerRadius;

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        // The same radius is used on both axes; the default of zero gives square corners.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
    }
}
