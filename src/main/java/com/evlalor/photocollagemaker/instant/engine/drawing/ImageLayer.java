/*
 * Holds a bitmap together with the matrix, paint and size data used to draw it on a canvas.
 * TransformableLayer writes the matrix before each draw and reads the offsets, type and scale;
 * BrushLayer extends this class and overrides setBitmap and draw. Width and height come from the
 * bitmap unless an explicit size overrides them.
 */
package com.evlalor.photocollagemaker.instant.engine.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ImageLayer {
    protected int alpha;
    protected int baseSize;
    protected Bitmap bitmap;
    protected int currentSize;
    public int explicitHeight;
    public int explicitWidth;
    public Matrix matrix;
    private int offsetX;
    private int offsetY;
    protected Paint paint;
    private boolean locked;
    protected boolean sizeOverridden;
    public boolean selected;
    private boolean translated;
    /**
     * Scale limit that TransformableLayer enforces for "fordiy" layers; it is 2.0 until setBitmap
     * derives it.
     */
    public float scale;
    /**
     * TransformableLayer compares this with "fordiy" to turn on offset handling and scale
     * clamping.
     */
    public String type;

    public ImageLayer(int baseSize) {
        this.translated = false;
        this.locked = false;
        this.sizeOverridden = false;
        this.alpha = 255;
        this.selected = false;
        this.paint = new Paint();
        this.scale = 2.0f;
        this.type = "default";
        this.matrix = new Matrix();
        this.paint.setDither(true);
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
        this.baseSize = baseSize;
        this.currentSize = baseSize;
    }

    public void transform(Matrix transformation) {
        if (this.bitmap != null) {
            // Bakes the transformation into a new filtered bitmap and routes it through setBitmap,
            // so a subclass override runs and scale is recomputed from the new size.
            Bitmap buffer = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), transformation, true);
            setBitmap(buffer);
        }
    }

    public void draw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            canvas.drawBitmap(this.bitmap, this.matrix, this.paint);
        }
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getHeight() {
        // An explicit height wins when the size is overridden; otherwise this is the bitmap
        // height, or 0 with no bitmap.
        if (this.sizeOverridden) {
            return this.explicitHeight;
        }
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public int getCurrentSize() {
        return this.currentSize;
    }

    public int getBaseSize() {
        return this.baseSize;
    }

    public Matrix getMatrix() {
        return this.matrix;
    }

    public int getWidth() {
        if (this.sizeOverridden) {
            return this.explicitWidth;
        }
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }

    public boolean isSizeOverridden() {
        return this.sizeOverridden;
    }

    public boolean isTranslated() {
        return this.translated;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // A locked layer only swaps the bitmap and keeps its scale and paint settings.
            if (isLocked()) {
                this.bitmap = bitmap;
                return;
            }
            if (this.bitmap != null) {
                this.bitmap = null;
            }
            this.bitmap = bitmap;
            if (bitmap != null) {
                // For example, a referenceSize of 1000 with an 800 by 400 bitmap gives 1.25.
                this.scale = TransformableLayer.referenceSize / ((float) Math.max(bitmap.getWidth(), this.bitmap.getHeight()));
                Math.max(this.bitmap.getWidth(), this.bitmap.getHeight());
            }
            this.paint.setAntiAlias(false);
            this.paint.setFilterBitmap(false);
            this.paint.setColor(Color.WHITE);
        }
    }

    /**
     * flag becomes the new translated state while both offsets return to zero.
     */
    public void resetOffset(boolean flag) {
        this.offsetY = 0;
        this.offsetX = 0;
        this.translated = flag;
    }

    public void setOffset(boolean translated, int y, int x) {
        // An offset of zero on both axes is ignored, keeping the previous offset and translated
        // flag; the parameter order is y before x.
        if (x != 0 || y != 0) {
            this.offsetY = y;
            this.offsetX = x;
            this.translated = translated;
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
