/*
 * Pairs a Bitmap with a rotation in degrees and reports the rotated image's dimensions and drawing
 * Matrix. Width and height swap when the rotation is an odd multiple of 90. createRotationMatrix
 * centers the bitmap on the origin, rotates it, then moves it into the rotated bounds.
 */
package com.evlalor.photocollagemaker.instant.BCDHSB.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatableBitmap {

    private Bitmap bitmap;
    private int rotation;

    public RotatableBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRotatedWidth() {
        return isQuarterTurned() ? bitmap.getHeight() : bitmap.getWidth();
    }

    public Matrix createRotationMatrix() {
        Matrix matrix = new Matrix();
        // For example, a 400x300 bitmap at 90 degrees is translated by (-200,-150), rotated, then
        // translated by (150,200) into a 300x400 area; rotation 0 yields the identity.
        if (rotation != 0) {
            // ROTATE
            matrix.preTranslate(-bitmap.getWidth() / 2, -bitmap.getHeight() / 2);
            matrix.postRotate(rotation);
            matrix.postTranslate(getRotatedWidth() / 2, getRotatedHeight() / 2);
        }
        return matrix;
    }

    public int getRotatedHeight() {
        return isQuarterTurned() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public boolean isQuarterTurned() {
        // Integer division: 90, 270 and -90 count as quarter turns, while 0 and 180 do not; 45
        // gives 0 and counts as unturned.
        return (rotation / 90) % 2 != 0;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
