/*
 * Pans and pinch-zooms a bitmap that it draws onto the canvas itself through a matrix it owns.
 * setImageBitmap records the bitmap and its corner points. The first draw builds baseMatrix to
 * centre the bitmap at 90% of the fitting scale and copies it to savedMatrix. In DIY mode, drawing
 * uses baseMatrix and maps the corners into mappedPoints, which callers read together with the
 * matrix. Otherwise, the bitmap is drawn at the fixed savedMatrix placement. Two-finger moves
 * change baseMatrix only in DIY mode.
 */
package com.evlalor.photocollagemaker.instant.cutout.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView {
    private Matrix baseMatrix;
    Bitmap bitmap;
    /**
     * Holds the top-left (0,0) and bottom-right (width,height) of the bitmap in its own pixels.
     */
    float[] bitmapPoints = new float[4];
    private Boolean isDiy = true;
    /**
     * Holds the pointer spacing from the previous two-finger move. A value of 0 means there is no
     * baseline yet, so the next move only records one.
     */
    private float lastDistance = 0.0f;
    private PointF lastMidPoint;
    public CutoutView maskView;
    /**
     * Holds bitmapPoints mapped through baseMatrix into view coordinates. They are refreshed on
     * each DIY-mode draw.
     */
    private float[] mappedPoints = new float[4];
    private float[] matrixValues = new float[9];
    private PointF midPoint;
    private Paint paint = new Paint();
    private Matrix savedMatrix = new Matrix();

    private void resetTouch() {
        this.lastMidPoint = null;
        this.lastDistance = 0.0f;
    }

    /**
     * Returns the distance between pointers 0 and 1; for example, pointers 3 px apart in x and 4
     * px in y give 5. The event must carry two pointers.
     */
    private float spacing(MotionEvent motionEvent) {
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((double) ((x * x) + (y * y)));
    }

    public Matrix getBaseMatrix() {
        return this.baseMatrix;
    }

    public Bitmap getMbitmap() {
        return this.bitmap;
    }

    public float[] getMappedPoints() {
        return this.mappedPoints;
    }

    public void getValues() {
        this.baseMatrix.getValues(this.matrixValues);
    }

    public void updateMidPoint(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() == 2) {
            this.midPoint = new PointF((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
        } else {
            this.midPoint = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmap != null) {
            if (this.baseMatrix == null) {
                // Center the bitmap and fit it into the view at 90% size
                this.baseMatrix = new Matrix();
                // Integer halving happens before the float conversion. For example, a 1080x1920
                // view and a 2000x1000 bitmap give a translation of (540 - 1000, 960 - 500) =
                // (-460, 460).
                this.baseMatrix.postTranslate(((float) (getWidth() / 2)) - ((float) (this.bitmap.getWidth() / 2)), ((float) (getHeight() / 2)) - ((float) (this.bitmap.getHeight() / 2)));
                float width = ((float) getWidth()) / ((float) this.bitmap.getWidth());
                float height = ((float) getHeight()) / ((float) this.bitmap.getHeight());
                // The smaller ratio is kept so that the whole bitmap fits. In the example,
                // min(0.54, 1.92) = 0.54, so v = 0.486 and the bitmap shows at about 972x486
                // around the view centre.
                if (width <= height) {
                    height = width;
                }
                float v = 0.9f * height;
                this.baseMatrix.postScale(v, v, (float) (getWidth() / 2), (float) (getHeight() / 2));
                this.savedMatrix.set(this.baseMatrix);
            }
            if (this.isDiy) {
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    this.baseMatrix.mapPoints(this.mappedPoints, this.bitmapPoints);
                    canvas.drawBitmap(this.bitmap, this.baseMatrix, this.paint);
                }
            } else {
                if (this.bitmap != null && !this.bitmap.isRecycled()) {
                    canvas.drawBitmap(this.bitmap, this.savedMatrix, this.paint);
                }
            }
            canvas.concat(this.baseMatrix);
            canvas.save();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // UP and POINTER_UP clear the pinch baseline so the next pinch doesn't jump. Other actions,
        // CANCEL included, leave it in place.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // A one-pointer move falls through to resetTouch, so lifting to one finger drops
                // the pinch baseline.
                if (motionEvent.getPointerCount() == 1) {
                    break;
                } else if (motionEvent.getPointerCount() == 2 && this.isDiy) {
                    // Two-finger gesture: pan by the midpoint delta and pinch-zoom by the spacing ratio
                    updateMidPoint(motionEvent);
                    if (this.lastMidPoint != null) {
                        // Pans by the midpoint delta. For example, a midpoint moving from
                        // (100,200) to (110,195) translates by (10,-5).
                        translate(this.midPoint.x - this.lastMidPoint.x, this.midPoint.y - this.lastMidPoint.y);
                    }
                    this.lastMidPoint = this.midPoint;
                    float spacing = spacing(motionEvent);
                    if (this.lastDistance != 0.0f) {
                        // Spacing that grows from 200 to 300 scales by 1.5 about the current
                        // midpoint. updateMidPoint has just run, so midPoint is set here.
                        scale(spacing / this.lastDistance);
                    }
                    this.lastDistance = spacing;
                    return true;
                }
                break;
            default:
                // Other actions, such as POINTER_DOWN and CANCEL, return without resetting the
                // baseline.
                return true;
        }
        resetTouch();
        return true;
    }

    /**
     * Needs midPoint, that is, a two-pointer move. Before the first draw sets baseMatrix it does
     * nothing.
     */
    public void scale(float scale) {
        if (this.baseMatrix == null) {
            return;
        }
        this.baseMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
        invalidate();
    }

    public void translate(float dx, float dy) {
        // A zero delta, or no baseMatrix before the first draw, skips the matrix change and the
        // redraw.
        if (this.baseMatrix != null && !(dx == 0.0f && dy == 0.0f)) {
            this.baseMatrix.postTranslate(dx, dy);
            invalidate();
        }
    }

    /**
     * Runs this view's own gesture handling on an event passed down from the editor, then stores
     * the cutout view in the public maskView field.
     */
    public void touchWithMask(MotionEvent motionEvent, CutoutView cutoutView) {
        onTouchEvent(motionEvent);
        this.maskView = cutoutView;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap is ignored and the previous one is kept. baseMatrix is not rebuilt, so a
        // later bitmap keeps the placement computed at the first draw.
        if (bm != null) {
            this.bitmap = bm;
            this.bitmapPoints[0] = 0.0f;
            this.bitmapPoints[1] = 0.0f;
            this.bitmapPoints[2] = (float) bm.getWidth();
            this.bitmapPoints[3] = (float) bm.getHeight();
            invalidate();
        }
    }

    /**
     * Switches between drawing with the live baseMatrix (true) and the fixed savedMatrix (false),
     * and redraws at once.
     */
    public void setIsDiy(Boolean bool) {
        this.isDiy = bool;
        invalidate();
    }

    public ZoomImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
