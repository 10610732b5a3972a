/*
 * Shows a bitmap through two matrices: baseMatrix fits the bitmap to the view according to Mode,
 * and displayMatrix holds the user's zoom, pan and flip. The ImageView's matrix is their product.
 * A matrix given to setBitmapAndMatrix is held as pending until the view has a size, because the
 * base matrix needs the view's dimensions; onLayout then applies it. The zoom and pan helpers
 * update displayMatrix, pull the bitmap back so it covers the view, and push the product to the
 * view.
 */
package com.evlalor.photocollagemaker.instant.collage.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evlalor.photocollagemaker.instant.collage.drawable.MaskDrawable;

/**
 * Zoom/pan base of every collage piece: the bitmap is shown through a base matrix that makes it
 * cover the view, followed by the user's display matrix (scale, pan, flip).
 */
public abstract class DisplayType extends ImageView {

    /**
     * NONE covers the view using the larger ratio and may crop; FIT_TO_SCREEN fits inside using
     * the smaller ratio; FIT_IF_BIGGER fits inside but never enlarges.
     */
    public enum Mode { NONE, FIT_TO_SCREEN, FIT_IF_BIGGER }

    protected final Matrix baseMatrix = new Matrix();
    protected final Matrix displayMatrix = new Matrix();
    private final Matrix imageViewMatrix = new Matrix();
    private final float[] values = new float[9];
    protected RectF scrollRect = new RectF();
    protected float minZoom = 1f;
    protected float maxZoom = 4f;
    private Mode mode = Mode.NONE;
    /**
     * Non-null from setBitmapAndMatrix until it is applied after layout; getDisplayMatrix reports
     * it in the meantime.
     */
    private Matrix pendingMatrix;

    public DisplayType(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX lets setImageMatrix alone decide where the bitmap is placed.
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(Mode mode) {
        this.mode = mode;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setBitmapAndMatrix(bm, null, 1f, 4f);
    }

    public void setBitmapAndMatrix(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        super.setImageDrawable(bitmap == null ? null : new MaskDrawable(getResources(), bitmap));
        // The copy keeps later changes to the caller's matrix away from the view; null means no
        // user transform.
        pendingMatrix = matrix == null ? new Matrix() : new Matrix(matrix);
        if (getWidth() > 0 && getHeight() > 0) {
            applyPending();
        }
    }

    private void applyPending() {
        if (pendingMatrix == null) {
            return;
        }
        computeBaseMatrix();
        displayMatrix.set(pendingMatrix);
        pendingMatrix = null;
        setImageMatrix(getImageViewMatrix());
    }

    private void computeBaseMatrix() {
        baseMatrix.reset();
        if (getDrawable() == null) {
            return;
        }
        float bw = getDrawable().getIntrinsicWidth(), bh = getDrawable().getIntrinsicHeight();
        float vw = getWidth(), vh = getHeight();
        if (bw <= 0 || bh <= 0 || vw <= 0 || vh <= 0) {
            return;
        }
        // For a 400x300 bitmap in a 200x200 view, NONE takes max(0.5, 0.667) = 0.667 and crops the
        // sides, while the fit modes take 0.5; the translate then centres the result, giving an x
        // offset of (200 - 266.7) / 2 = -33.3 under NONE.
        float scale = mode == Mode.NONE ? Math.max(vw / bw, vh / bh) : Math.min(vw / bw, vh / bh);
        if (mode == Mode.FIT_IF_BIGGER) {
            // Under FIT_IF_BIGGER, a bitmap that already fits stays at scale 1.
            scale = Math.min(scale, 1f);
        }
        baseMatrix.postScale(scale, scale);
        baseMatrix.postTranslate((vw - bw * scale) / 2f, (vh - bh * scale) / 2f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A pending matrix replaces the display matrix; otherwise a size change recomputes only
        // the base, which keeps the user's zoom and pan.
        if (pendingMatrix != null) {
            applyPending();
        } else if (changed) {
            computeBaseMatrix();
            setImageMatrix(getImageViewMatrix());
        }
    }

    /** The user's matrix, as a copy. */
    public Matrix getDisplayMatrix() {
        return new Matrix(pendingMatrix != null ? pendingMatrix : displayMatrix);
    }

    /** The matrix the bitmap is drawn with: base then display. */
    public Matrix getImageViewMatrix() {
        // Base comes first and display second, so the user's transform works in view coordinates,
        // as with applyScale's scaling about the view centre.
        imageViewMatrix.set(baseMatrix);
        imageViewMatrix.postConcat(displayMatrix);
        return imageViewMatrix;
    }

    public RectF getBitmapRect() {
        if (getDrawable() == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        return rect;
    }

    public float getScale() {
        displayMatrix.getValues(values);
        // This is the length of the first column, so a flip's negative sign or a rotation doesn't
        // change the reported scale.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    /** Zooms about the view centre to the given scale, kept within the zoom limits. */
    public void scaleTo(float scale, float durationMs) {
        applyScale(scale);
    }

    public void applyScale(float scale) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        // The clamped target is turned into a relative factor; going from 2 to 3 posts 1.5 about
        // the view centre.
        float delta = scale / getScale();
        displayMatrix.postScale(delta, delta, getWidth() / 2f, getHeight() / 2f);
        keepCovered();
        setImageMatrix(getImageViewMatrix());
    }

    public void flip(int sx, int sy) {
        // Pass -1 for an axis to mirror it about the view centre and 1 to leave it as it is.
        displayMatrix.postScale(sx, sy, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(getImageViewMatrix());
    }

    public void moveBy(float dx, float dy) {
        moveTo(dx, dy);
    }

    /** Pans by (x, y), stopping where the bitmap would no longer cover the view. */
    protected void moveTo(double x, double y) {
        scrollRect.set((float) x, (float) y, 0, 0);
        translate(scrollRect.left, scrollRect.top);
        keepCovered();
        setImageMatrix(getImageViewMatrix());
    }

    public void translate(float dx, float dy) {
        // Moves without any coverage check; only moveTo and applyScale pull the bitmap back.
        displayMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    private void keepCovered() {
        RectF r = getBitmapRect();
        // A minZoom below 1 lets the bitmap be smaller than the view, so no correction is made.
        if (r == null || minZoom < 1f) {
            return;
        }
        float dx = 0, dy = 0;
        // On each axis, a bitmap no larger than the view is centred, and a larger one is pulled
        // back so no gap shows at either edge; with a view width of 200 and a bitmap rect from 10
        // to 310, dx is -10.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2f - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2f - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        displayMatrix.postTranslate(dx, dy);
    }
}
