/*
 * Tiles its bounds with squares starting at the top-left corner and alternates two colours by row
 * and column parity. Alpha and colour filter are passed to both paints.
 */
package com.evlalor.photocollagemaker.instant.lib.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A checkerboard of light and dark grey squares over its bounds: what shows through a colour with
 * transparency drawn on top (BorderView draws its fill colour over it).
 */
public class PatternDrawable extends Drawable {
    private final int squareSize;
    private final Paint lightPaint = new Paint();
    private final Paint darkPaint = new Paint();

    public PatternDrawable(int squareSize) {
        // Kept at least 1 so the drawing loops always advance; 0 would never end them.
        this.squareSize = Math.max(1, squareSize);
        lightPaint.setColor(0xFFFFFFFF);
        darkPaint.setColor(0xFFCBCBCB);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.save();
        // Clipping cuts the last row and column of squares, which can reach past the bounds, at
        // the edge.
        canvas.clipRect(bounds);
        for (int y = bounds.top, row = 0; y < bounds.bottom; y += squareSize, row++) {
            for (int x = bounds.left, col = 0; x < bounds.right; x += squareSize, col++) {
                // An even row + col is light: the top-left square is light, and the squares to its
                // right and below it are dark.
                canvas.drawRect(x, y, x + squareSize, y + squareSize, (row + col) % 2 == 0 ? lightPaint : darkPaint);
            }
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        lightPaint.setAlpha(alpha);
        darkPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        lightPaint.setColorFilter(colorFilter);
        darkPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
