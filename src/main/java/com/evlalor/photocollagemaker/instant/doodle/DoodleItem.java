package com.evlalor.photocollagemaker.instant.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.evlalor.photocollagemaker.instant.doodle.brush.DoodleColor;
import com.evlalor.photocollagemaker.instant.doodle.brush.DoodlePainter;
import com.evlalor.photocollagemaker.instant.doodle.brush.EraserBrush;

/**
 * One thing drawn on the doodle layer (a stroke, a shape, a text) in photo coordinates, with its
 * own colour, size, opacity and scale. In eraser mode it clears the doodle layer under it.
 */
public abstract class DoodleItem implements EraserBrush {
    protected final DoodlePainter tool;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected DoodleColor color;
    protected float size;
    protected float scale = 1f;
    protected float opacity = 1f;
    protected boolean eraser;

    protected DoodleItem(DoodlePainter tool, DoodleColor color, float size) {
        this.tool = tool;
        this.color = color;
        this.size = size;
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    @Override
    public void setColor(DoodleColor color) {
        this.color = color;
    }

    @Override
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public DoodleColor getColor() {
        return color;
    }

    @Override
    public DoodlePainter getTool() {
        return tool;
    }

    @Override
    public void setEraserMode(boolean isEraser) {
        eraser = isEraser;
    }

    @Override
    public void endStroke() {
    }

    @Override
    public void clear() {
    }

    /** The paint for this item's current state, then the item's own drawing around its anchor. */
    @Override
    public void draw(Canvas canvas) {
        paint.setStrokeWidth(size);
        paint.setXfermode(null);
        paint.setShader(null);
        if (eraser) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (color != null) {
            color.applyTo(this, paint);
        }
        paint.setAlpha(Math.round(opacity * 255));
        canvas.save();
        canvas.scale(scale, scale, anchorX(), anchorY());
        drawItem(canvas, paint);
        canvas.restore();
    }

    protected abstract float anchorX();

    protected abstract float anchorY();

    protected abstract void drawItem(Canvas canvas, Paint paint);

    /** Whether the photo point (x, y) lies on this item, for picking it in edit mode. */
    public abstract boolean contains(float x, float y);

    public abstract void moveBy(float dx, float dy);
}
