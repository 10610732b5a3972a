/*
 * Wraps an ImageLayer and builds its drawing matrix from a MatrixSet: extra, scale, mirror and
 * rotate act about the layer center, then translation and skew apply on top. Gesture code feeds
 * the apply and set methods; draw composes the matrix, writes it into the target and draws the
 * target. referenceSize is shared by all layers and is what ImageLayer.setBitmap divides to get
 * each layer's scale limit. For targets typed "fordiy", draw also consumes a pending offset and
 * getMatrix clamps the scale.
 */
package com.evlalor.photocollagemaker.instant.engine.drawing;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.listener.BaseEditor;

public class TransformableLayer extends BaseEditor implements Cloneable {
    public static float referenceHeight = 0.0f;
    public static float referenceSize = 0.0f;
    private MatrixSet matrices;
    /**
     * Scratch buffer that getMatrix fills with Matrix.getValues.
     */
    float[] values = new float[9];
    private ImageLayer target;

    public TransformableLayer(ImageLayer target) {
        this.target = target;
        // Width and height are copied here; call updateSize when the target's size changes,
        // because the pivot and the hit test use them.
        this.width = target.getWidth();
        this.height = target.getHeight();
        initMatrices();
    }

    @Override
    public TransformableLayer clone() throws CloneNotSupportedException {
        // The clone gets a new identity MatrixSet, so it starts untransformed, while the other
        // fields are as super.clone copies them.
        TransformableLayer d = (TransformableLayer) super.clone();
        d.matrices = new MatrixSet();
        return d;
    }

    public boolean contains2(float x, float y) {
        Matrix inverted = new Matrix();
        // Maps the point back into layer space and tests it against the unscaled bounds; a matrix
        // that cannot be inverted, such as a zero scale, counts as a miss.
        if (!getMatrix().invert(inverted)) {
            return false;
        }
        float[] pt = new float[]{x, y};
        inverted.mapPoints(pt);
        return new RectF(0.0f, 0.0f, (float) this.width, (float) this.height).contains(pt[0], pt[1]);
    }

    public void draw(Canvas canvas) {
        if (this.visible) {
            // Adds the target's pending offset to the translation once, then resets it so the next
            // frame does not add it again.
            if (this.target.type.equals("fordiy") && this.target.isTranslated()) {
                Matrix mt = new Matrix();
                mt.postTranslate((float) this.target.getOffsetX(), (float) this.target.getOffsetY());
                applyTranslate(mt);
                this.target.resetOffset(false);
            }
            this.target.matrix = getMatrix();
            this.target.draw(canvas);
        }
    }

    public void drawScaled(Canvas canvas, float from_width, float from_height, float to_width, float to_height) {
        if (this.visible) {
            float r_width = to_width;
            float r_height = to_height;
            // Scales by the square root of the area ratio and moves the center so it keeps its
            // relative position. Going from 1000 by 1000 to 500 by 500 gives a ratio of 0.5, and a
            // center at (400,600) is moved by (-200,-300).
            float ratio = (float) Math.sqrt(to_width * to_height / (from_width * from_height));
            float[] point = new float[2];
            Matrix m = getMatrix();
            point[0] = ((float) this.width) / 2.0f;
            point[1] = ((float) this.height) / 2.0f;
            m.mapPoints(point);
            // These post calls change the live translate and scale matrices, so the change
            // persists after the call.
            getTranslate().postTranslate(((point[0] / from_width) * r_width) - point[0], ((point[1] / from_height) * r_height) - point[1]);
            getScale().postScale(ratio, ratio);
            this.target.matrix = getMatrix();
            this.target.draw(canvas);
        }
    }

    public ImageLayer getTarget() {
        return this.target;
    }

    protected void initMatrices() {
        if (this.target != null) {
            this.matrices = new MatrixSet();
        }
    }

    public Matrix getTranslate() {
        return this.matrices.translate;
    }

    public Matrix getRotate() {
        return this.matrices.rotate;
    }

    public Matrix getScale() {
        return this.matrices.scale;
    }

    /**
     * Reading right to left, a point is shifted so the center sits at the origin, then extra,
     * scale, mirror and rotate are applied, the point is shifted back, and finally it is
     * translated and skewed.
     */
    public Matrix getMatrix() {
        Matrix m = new Matrix();
        m.setTranslate(((float) this.width) / 2.0f, ((float) this.height) / 2.0f);
        m.preConcat(getRotate());
        m.preConcat(getMirror());
        m.preConcat(getScale());
        m.preConcat(getExtra());
        m.preTranslate((-((float) this.width)) / 2.0f, (-((float) this.height)) / 2.0f);
        m.postConcat(getTranslate());
        m.postConcat(getSkew());
        if (this.target.type.equals("fordiy")) {
            // Clamp the scale so the layer never exceeds the target's maximum scale.
            m.getValues(this.values);
            // Uses the absolute value of the larger diagonal entry. For example, an entry of 3
            // against a target scale of 1.5 posts a factor of 0.5 onto the scale matrix, so the
            // clamp persists, and the matrix is then rebuilt.
            float xScale = Math.max(this.values[0], this.values[4]);
            Math.min(this.values[0], this.values[4]);
            xScale = Math.abs(xScale);
            if (xScale > this.target.scale) {
                float sc = this.target.scale / xScale;
                Matrix l_scale = new Matrix();
                l_scale.postScale(sc, sc);
                applyScale(l_scale);
                m.reset();
                m.setTranslate(((float) this.width) / 2.0f, ((float) this.height) / 2.0f);
                m.preConcat(getRotate());
                m.preConcat(getMirror());
                m.preConcat(getScale());
                m.preConcat(getExtra());
                m.preTranslate((-((float) this.width)) / 2.0f, (-((float) this.height)) / 2.0f);
                m.postConcat(getTranslate());
                m.postConcat(getSkew());
            }
        }
        return m;
    }

    public Matrix getSkew() {
        return this.matrices.skew;
    }

    public Matrix getMirror() {
        return this.matrices.mirror;
    }

    public Matrix getExtra() {
        return this.matrices.extra;
    }

    public void updateSize() {
        this.width = this.target.getWidth();
        this.height = this.target.getHeight();
    }

    public void applyTranslate(Matrix matrix) {
        // Post-concatenated, so each call adds to the accumulated translation.
        this.matrices.translate.postConcat(matrix);
    }

    public void applyRotate(Matrix matrix) {
        this.matrices.rotate.postConcat(matrix);
    }

    public void applyScale(Matrix matrix) {
        this.matrices.scale.postConcat(matrix);
    }

    public void setSkew(Matrix matrix) {
        // Stores the caller's matrix itself rather than a copy, so later changes to it show up in
        // this layer; the same holds for setMirror and setExtra.
        this.matrices.skew = matrix;
    }

    public void setMirror(Matrix matrix) {
        this.matrices.mirror = matrix;
    }

    public void setExtra(Matrix matrix) {
        this.matrices.extra = matrix;
    }
}
