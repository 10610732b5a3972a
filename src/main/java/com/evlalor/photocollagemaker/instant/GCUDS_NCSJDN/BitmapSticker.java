/*
 * An ImageLayer that stores editing flags for a picture sticker and, when its border is on,
 * outlines the bitmap after the layer itself has drawn. Its maximum width and height are both the
 * base size passed to the constructor.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;

/** A picture sticker layer (sticker, brush stroke, photo) no bigger than its editor's width. */
public class BitmapSticker extends ImageLayer {

    private boolean borderEnabled;
    private boolean checked;
    /**
     * New stickers start editable and keep their aspect ratio; isEditing reads the editable flag.
     */
    private boolean editable = true;
    private boolean keepAspect = true;
    private boolean mirrored;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BitmapSticker(int baseSize) {
        super(baseSize);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(4);
    }

    public void setBorderEnabled(boolean borderEnabled) {
        this.borderEnabled = borderEnabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isEditing() {
        return editable;
    }

    public void setKeepAspect(boolean keepAspect) {
        this.keepAspect = keepAspect;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getMaxWidth() {
        return getBaseSize();
    }

    public int getMaxHeight() {
        return getBaseSize();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (borderEnabled && getBitmap() != null) {
            RectF r = new RectF(0, 0, getBitmap().getWidth(), getBitmap().getHeight());
            // The bitmap bounds are taken through the layer's matrix; mapRect returns the
            // axis-aligned box around the result, so a rotated sticker gets an upright frame
            // enclosing it.
            matrix.mapRect(r);
            canvas.drawRect(r, borderPaint);
        }
    }
}
