/*
 * Records a stroke as a smoothed path plus its first and last points; the shape type decides at
 * draw time whether the path or just the two points are used, so one item type serves every tool.
 * Moving shifts both path and points, and hit testing uses their bounds.
 */
package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleStyle;

/** A stroke: the hand-written path, or a line, arrow, circle or rectangle from its first to its last point. */
public class DoodleShapeItem extends DoodleItem {
    private final ShapeType shape;
    private final Path path = new Path();
    private float startX, startY, endX, endY;
    private boolean fill;

    public DoodleShapeItem(DoodlePainter tool, ShapeType shape, DoodleColor color, float size, float x, float y) {
        super(tool, color, size);
        this.shape = shape;
        // Filled shapes start filled; setFill can later fill any shape, except hand writing, which
        // drawItem forces back to a stroke.
        fill = shape == ShapeType.FILL_CIRCLE || shape == ShapeType.FILL_RECT;
        startX = endX = x;
        startY = endY = y;
        path.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        // Curves through the previous point to the midpoint between it and the new one, which
        // smooths the line; from (0,0) a move to (10,0) ends the curve at (5,0) and endX becomes
        // 10.
        path.quadTo(endX, endY, (x + endX) / 2, (y + endY) / 2);
        endX = x;
        endY = y;
    }

    public void setFill(boolean fill) {
        this.fill = fill;
    }

    @Override
    public DoodleStyle getStyle() {
        return shape;
    }

    @Override
    protected float anchorX() {
        return startX;
    }

    @Override
    protected float anchorY() {
        return startY;
    }

    @Override
    protected void drawItem(Canvas canvas, Paint paint) {
        paint.setStyle(fill ? Paint.Style.FILL : Paint.Style.STROKE);
        switch (shape) {
            case HAND_WRITE:
                paint.setStyle(Paint.Style.STROKE);
                Path drawn = new Path(path);
                // The stored path stops half a step behind the finger, so a copy is extended to
                // the last point without changing the path.
                drawn.lineTo(endX, endY);
                // A tap with no movement is drawn as a filled dot of diameter size.
                if (startX == endX && startY == endY) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(startX, startY, size / 2, paint);
                } else {
                    canvas.drawPath(drawn, paint);
                }
                break;
            case ARROW:
                canvas.drawLine(startX, startY, endX, endY, paint);
                double angle = Math.atan2(endY - startY, endX - startX);
                // Barbs are three times the stroke size and turn 150 degrees each way from the
                // shaft's direction; size 6 gives 18-pixel barbs.
                float head = size * 3;
                for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                    canvas.drawLine(endX, endY, endX + (float) (head * Math.cos(angle + side)), endY + (float) (head * Math.sin(angle + side)), paint);
                }
                break;
            case LINE:
                canvas.drawLine(startX, startY, endX, endY, paint);
                break;
            case HOLLOW_CIRCLE:
            case FILL_CIRCLE:
                canvas.drawCircle(startX, startY, (float) Math.hypot(endX - startX, endY - startY), paint);
                break;
            default:
                // Any other shape is a rectangle between the two points, ordered by min and max so
                // a drag in any direction works.
                canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY), paint);
                break;
        }
    }

    @Override
    public boolean contains(float x, float y) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        bounds.union(endX, endY);
        if (shape == ShapeType.HOLLOW_CIRCLE || shape == ShapeType.FILL_CIRCLE) {
            float radius = (float) Math.hypot(endX - startX, endY - startY);
            bounds.union(startX - radius, startY - radius, startX + radius, startY + radius);
        }
        // Grown by the stroke size on each side so a touch near a thin stroke still picks it.
        bounds.inset(-size, -size);
        return bounds.contains(x, y);
    }

    @Override
    public void moveBy(float dx, float dy) {
        path.offset(dx, dy);
        startX += dx;
        startY += dy;
        endX += dx;
        endY += dy;
    }
}
