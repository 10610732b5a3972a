/*
 * Draws a single line of text with the item's paint, its size used as the text size and its point
 * as the left end of the baseline; scaling and moving both act on that point.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleStyle;

/** A line of text placed at a point; its size is the text size. */
public class DoodleTextItem extends DoodleItem {
    private String text;
    private float x, y;

    public DoodleTextItem(DoodlePainter tool, String text, DoodleColor color, float size, float x, float y) {
        super(tool, color, size);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    @Override
    public DoodleStyle getStyle() {
        // A text item has no shape style.
        return null;
    }

    @Override
    protected float anchorX() {
        return x;
    }

    @Override
    protected float anchorY() {
        return y;
    }

    @Override
    protected void drawItem(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size);
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public boolean contains(float px, float py) {
        Rect bounds = new Rect();
        paint.setTextSize(size);
        paint.getTextBounds(text, 0, text.length(), bounds);
        // getTextBounds measures from the baseline origin with the top negative, so offsetting by
        // the point places the box in photo coordinates; the coordinates are truncated to ints.
        bounds.offset((int) x, (int) y);
        return bounds.contains((int) px, (int) py);
    }

    @Override
    public void moveBy(float dx, float dy) {
        x += dx;
        y += dy;
    }
}
