package com.evlalor.photocollagemaker.instant.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/** Shadow of a piece outlined by a path (polygon and shape pieces), the path in canvas units. */
public class PathShape extends ShapeRenderer {

    protected Path path;

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    protected void drawShape(Canvas canvas, Paint paint) {
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
