/*
 * Image view that holds its picture under two matrices. baseMatrix fits and centres the bitmap in
 * the view, and userMatrix adds the user's pans and zooms; a final mirror flip about the view
 * centre gives the displayed matrix. Drags call moveBy and pinches call zoomBy, and every size,
 * bitmap, fit or reset change ends in update. update rebuilds the fit, clamps userMatrix's
 * translation, applies the display matrix and hands bitmapListener a freshly drawn view-sized
 * copy.
 */
package com.evlalor.photocollagemaker.instant.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The movable source cell of the mirror: the picture fits the cell (the background shows around
 * it), can be zoomed up to fill it and panned, and after every change the cell's content is reported to bitmapListener as a new
 * bitmap, from which MirrorCollageView draws the mirrored copies.
 */
public class MirrorView extends AppCompatImageView {

    public interface ActionListener {
        void onAction(int action);
    }

    public interface BitmapListener {
        void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * Both listeners are public fields that may be null, and each use checks for null.
     */
    public ActionListener actionListener;
    public BitmapListener bitmapListener;

    private Bitmap bitmap;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    /**
     * Filtering and anti-aliasing smooth the bitmap when getScaledBitmap resamples it.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    /**
     * Upper limit of the user zoom; setImageBitmap overwrites it, and zoomBy clamps the zoom to
     * between 1 and this value.
     */
    private float maxZoom = 2.5f;
    /**
     * When false, the base scale is 1 and the bitmap is only centred at its pixel size.
     */
    private boolean fitToScreen = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean horizontalMirror;
    private boolean verticalMirror;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Previous pointer position; each move pans by the difference from it.
     */
    private float lastX;
    private float lastY;

    public MirrorView(Context context) {
        this(context, null);
    }

    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type makes the view draw with the matrix set in update instead of fitting
        // the image itself.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Pinch factors are per event, so passing each one to zoomBy compounds them, and
                // zoomBy clamps the result.
                zoomBy(detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setFitToScreen(boolean fit) {
        fitToScreen = fit;
        update();
    }

    public void resetMatrix() {
        userMatrix.reset();
        // Drops the pans and zooms but keeps the mirror flags; resetState also clears the flags.
        update();
    }

    public void resetState() {
        userMatrix.reset();
        horizontalMirror = false;
        verticalMirror = false;
        update();
    }

    public void setIsHorizontalMirror(boolean mirror) {
        // The flag has no effect until the next update, such as a move, zoom or bitmap change.
        horizontalMirror = mirror;
    }

    public void setIsVerticalMirror(boolean mirror) {
        verticalMirror = mirror;
    }

    public void moveBy(float dx, float dy) {
        // Translation is in view pixels; update then pulls the picture back so it stays centred or
        // covering.
        userMatrix.postTranslate(dx, dy);
        update();
    }

    /**
     * Zooms about the cell centre, between the fitted size (1) and maxZoom.
     */
    public void zoomBy(float factor) {
        // Reads the x scale of userMatrix alone, so the base fit is not included.
        float scale = currentScale();
        // Example: scale 2, factor 1.5 and maxZoom 2.5 give a target of 2.5 and a post-scale of
        // 1.25; factor 0.4 gives max(1, 0.8) = 1, a post-scale of 0.5.
        float target = Math.max(1.0f, Math.min(maxZoom, scale * factor));
        // Scaling by target/scale brings the total to the target, and pivoting on the view centre
        // keeps the middle fixed.
        userMatrix.postScale(target / scale, target / scale, getWidth() / 2.0f, getHeight() / 2.0f);
        update();
    }

    public void setImageBitmap(Bitmap bitmap, boolean reset, Matrix matrix, float maxZoom) {
        this.bitmap = bitmap;
        this.maxZoom = maxZoom;
        if (reset) {
            userMatrix.reset();
        }
        // A non-null matrix replaces userMatrix whatever reset says, so reset matters only when
        // matrix is null.
        if (matrix != null) {
            userMatrix.set(matrix);
        }
        super.setImageBitmap(bitmap);
        // If the view is not laid out yet, update returns early and onSizeChanged applies the fit
        // later.
        update();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        // This variant discards pan and zoom; setImageBitmapWithStatKeep keeps them for the new
        // bitmap.
        setImageBitmap(bitmap, true, null, maxZoom);
    }

    public void setImageBitmapWithStatKeep(Bitmap bitmap) {
        setImageBitmap(bitmap, false, null, maxZoom);
    }

    /**
     * The cell as it is shown, drawn into a w x h bitmap; null before layout or without a picture.
     */
    public Bitmap getScaledBitmap(int w, int h) {
        if (bitmap == null || bitmap.isRecycled() || getWidth() <= 0 || getHeight() <= 0 || w <= 0 || h <= 0) {
            return null;
        }
        Matrix matrix = displayMatrix();
        // Scaling the view-space matrix by w/width and h/height maps the view onto the output; a
        // 500x500 view drawn into 1000x1000 doubles everything.
        matrix.postScale(w / (float) getWidth(), h / (float) getHeight());
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(bitmap, matrix, paint);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout arrives here, so a bitmap set earlier gets its fit now.
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees each event before the switch so that it can track pinches.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (actionListener != null) {
                    // Only ACTION_DOWN is reported to actionListener.
                    actionListener.onAction(event.getActionMasked());
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one pointer and no pinch in progress, so a pinch never also
                // drags. lastX and lastY are still updated so that the next single-finger move
                // starts from here.
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Continues from a pointer that stays down: pointer 1 if index 0 lifts, otherwise
                // pointer 0.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private float currentScale() {
        float[] values = new float[9];
        userMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private Matrix displayMatrix() {
        Matrix matrix = new Matrix(baseMatrix);
        matrix.postConcat(userMatrix);
        // The flip comes last, about the view centre, so it mirrors the shown result without
        // changing userMatrix or its clamping.
        matrix.postScale(horizontalMirror ? -1.0f : 1.0f, verticalMirror ? -1.0f : 1.0f, getWidth() / 2.0f, getHeight() / 2.0f);
        return matrix;
    }

    /**
     * Recomputes the fit, keeps the picture centred on an axis where it is smaller than the cell and
     * covering it where it is larger, shows it and reports the cell.
     */
    private void update() {
        int w = getWidth();
        int h = getHeight();
        if (bitmap == null || bitmap.isRecycled() || w <= 0 || h <= 0) {
            return;
        }
        baseMatrix.reset();
        // The smaller ratio makes the whole bitmap fit: a 1000x800 view and a 2000x1000 bitmap
        // give min(0.5, 0.8) = 0.5.
        float scale = fitToScreen ? Math.min(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight()) : 1.0f;
        baseMatrix.postScale(scale, scale);
        // Centres the fitted bitmap; in that example the 1000x500 result gets offsets (0, 150).
        baseMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2.0f, (h - bitmap.getHeight() * scale) / 2.0f);

        Matrix shown = new Matrix(baseMatrix);
        shown.postConcat(userMatrix);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        shown.mapRect(rect);
        // Where the picture is smaller than the view on an axis, it is shifted to the centre;
        // where larger, any gap at either edge is closed. A 1250-wide picture with left at 40 in a
        // 1000-wide view gives dx -40.
        float dx = rect.width() <= w ? (w - rect.width()) / 2.0f - rect.left
                : (rect.left > 0 ? -rect.left : (rect.right < w ? w - rect.right : 0));
        float dy = rect.height() <= h ? (h - rect.height()) / 2.0f - rect.top
                : (rect.top > 0 ? -rect.top : (rect.bottom < h ? h - rect.bottom : 0));
        // The correction is stored in userMatrix so that later moves start from the clamped
        // position.
        userMatrix.postTranslate(dx, dy);

        // The display matrix is built after the correction so that it includes the correction and
        // the flips.
        setImageMatrix(displayMatrix());
        invalidate();
        if (bitmapListener != null) {
            // A new view-sized ARGB_8888 bitmap is drawn and handed over on every update, each
            // drag step included.
            bitmapListener.onBitmapChanged(getScaledBitmap(w, h));
        }
    }
}
