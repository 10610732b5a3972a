/*
 * Paints an endless two-colour checkerboard. One tile of 2×2 cells is drawn into a bitmap once, at
 * construction. A repeating BitmapShader on the paint then tiles it over whatever the canvas
 * allows. Alpha and colour filter calls act on that same paint.
 */
package com.evlalor.photocollagemaker.instant.checker;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CheckerboardDrawable extends Drawable {
    private Paint paint;
    private int cellSize;
    private int primaryColor;
    private int secondaryColor;

    private CheckerboardDrawable(Builder builder) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.cellSize = builder.cellSize;
        this.primaryColor = builder.primaryColor;
        this.secondaryColor = builder.secondaryColor;
        this.buildPattern();
    }

    /**
     * With the default cell size 40 the tile is 80×80. Primary fills (0,0,40,40) and, after
     * offset(40,40), (40,40,80,80). Secondary fills (0,40,40,80) and then (40,0,80,40), so each
     * colour takes one diagonal pair.
     */
    private void buildPattern() {
        int doubleTile = this.cellSize * 2;
        Bitmap bitmap = Bitmap.createBitmap(doubleTile, doubleTile, Bitmap.Config.ARGB_8888);
        Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cellPaint.setStyle(Paint.Style.FILL);
        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, this.cellSize, this.cellSize);
        cellPaint.setColor(this.primaryColor);
        canvas.drawRect(rect, cellPaint);
        rect.offset(this.cellSize, this.cellSize);
        canvas.drawRect(rect, cellPaint);
        cellPaint.setColor(this.secondaryColor);
        rect.offset(-this.cellSize, 0);
        canvas.drawRect(rect, cellPaint);
        rect.offset(this.cellSize, -this.cellSize);
        canvas.drawRect(rect, cellPaint);
        this.paint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    /**
     * Uses the Builder defaults; Builder has no setters, so the cell size and colours are always
     * its field values.
     */
    public static CheckerboardDrawable create() {
        return new CheckerboardDrawable(new Builder());
    }

    public void draw(Canvas canvas) {
        // drawPaint fills the canvas's whole clip, not just getBounds, so the caller limits the
        // area by clipping.
        canvas.drawPaint(this.paint);
    }

    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }

    public int getOpacity() {
        return -1;
    }

    public static final class Builder {
        private int cellSize = 40;
        private int primaryColor = -4013374;
        private int secondaryColor = -789517;
    }
}
