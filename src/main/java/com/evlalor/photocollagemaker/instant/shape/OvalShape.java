/*
 * Shadow renderer for round pieces: drawShape fills the oval inscribed in the bounds given to
 * setBounds.
 */
package com.evlalor.photocollagemaker.instant.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/** Shadow of a round piece. */
public class OvalShape extends ShapeRenderer {

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        canvas.drawOval(bounds, paint);
    }
}
