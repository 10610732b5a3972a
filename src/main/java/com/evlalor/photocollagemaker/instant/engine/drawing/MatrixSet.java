/*
 * Groups the six matrices that TransformableLayer combines into one layer transform, each starting
 * as identity. clone copies every matrix, so edits to a clone never reach the original.
 */
package com.evlalor.photocollagemaker.instant.engine.drawing;

import android.graphics.Matrix;

public class MatrixSet implements Cloneable {
    public Matrix extra;
    public Matrix mirror;
    public Matrix rotate;
    public Matrix scale;
    public Matrix skew;
    public Matrix translate;

    public MatrixSet() {
        this.translate = new Matrix();
        this.rotate = new Matrix();
        this.scale = new Matrix();
        this.skew = new Matrix();
        this.mirror = new Matrix();
        this.extra = new Matrix();
    }

    @Override
    public MatrixSet clone() throws CloneNotSupportedException {
        // super.clone shares the matrix objects, so each one is replaced below with its own copy.
        MatrixSet d = (MatrixSet) super.clone();
        d.extra = new Matrix(this.extra);
        d.scale = new Matrix(this.scale);
        d.skew = new Matrix(this.skew);
        d.translate = new Matrix(this.translate);
        d.mirror = new Matrix(this.mirror);
        d.rotate = new Matrix(this.rotate);
        return d;
    }
}
