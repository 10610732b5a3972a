/*
 * Stacks a zoomable image view and a cutout overlay from an inflated layout, and routes every
 * touch to both. About 300 ms after construction it sizes both children to the image's on-screen
 * size and tells the cutout view the margin on the axis the image does not fill. Touches are
 * always intercepted, so the children never get them through normal dispatch; onTouchEvent feeds
 * each event to the cutout view first, then to the image view. getResultBitmap hands the image's
 * bitmap, matrix and mapped corners to the cutout view and caches the path that getPath later
 * returns.
 */
package com.evlalor.photocollagemaker.instant.cutout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.evlalor.photocollagemaker.instant.R;

public class CollageEditorView extends FrameLayout {
    public int baseHeight;
    public int baseWidth;
    private CutoutView cutoutView;
    private int measuredHeight;
    private int measuredWidth;
    private ZoomImageView imageView;
    private Path path;
    private View placeholderView;
    private ProgressBar progressBar;

    private void initViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.cutout_editor_view, this, true);
        this.imageView = findViewById(R.id.image_view);
        this.cutoutView = findViewById(R.id.cutout_view);
        this.progressBar = findViewById(R.id.progress_bar);
        this.placeholderView = findViewById(R.id.placeholder_view);
        this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CollageEditorView.this.measuredWidth = CollageEditorView.this.imageView.getMeasuredWidth();
                CollageEditorView.this.measuredHeight = CollageEditorView.this.imageView.getMeasuredHeight();
                CollageEditorView.this.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // Once laid out, size the views to the displayed image and tell the cutout view its offset
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CollageEditorView.this.updateLayoutSize();
                // If the image fills the full height, the free space is horizontal. For example, a
                // 1080x1500 view showing a 900x1500 image gives an x offset of (1080 - 900) / 2 =
                // 90 and a y offset of 0. Otherwise, the y offset is half the spare height.
                if (CollageEditorView.this.getHeight() == CollageEditorView.this.baseHeight) {
                    CollageEditorView.this.cutoutView.onTransformChanged(true, (CollageEditorView.this.getWidth() - CollageEditorView.this.baseWidth) / 2.0f, 0.0f);
                } else {
                    CollageEditorView.this.cutoutView.onTransformChanged(false, 0.0f, (CollageEditorView.this.getHeight() - CollageEditorView.this.baseHeight) / 2.0f);
                }
            }
        }, 300);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * The base size defaults to this view's size. When the image view has a drawable, it becomes
     * the drawable bounds times the matrix scale entries 0 (x) and 4 (y). For example, 1000x800 at
     * scale 0.9 gives 900x720.
     */
    private void updateLayoutSize() {
        this.baseWidth = getWidth();
        this.baseHeight = getHeight();
        if (!(this.imageView == null || this.imageView.getDrawable() == null)) {
            int width = this.imageView.getDrawable().getBounds().width();
            int height = this.imageView.getDrawable().getBounds().height();
            float[] values = new float[10];
            this.imageView.getImageMatrix().getValues(values);
            float scaleX = values[0];
            float scaleY = values[4];
            this.baseWidth = (int) (((float) width) * scaleX);
            this.baseHeight = (int) (((float) height) * scaleY);
        }
        // Both children get the same params object, so they stay the same size and aligned.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.baseWidth, this.baseHeight);
        layoutParams.gravity = Gravity.CENTER;
        this.cutoutView.setLayoutParams(layoutParams);
        this.imageView.setLayoutParams(layoutParams);
    }

    /**
     * Returns true whether or not super consumed the event, so this view keeps receiving the whole
     * gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    public void onDrawLayerClick() {
        this.cutoutView.reset();
    }

    /**
     * Returns the cutout view's top-left corner in window coordinates as {x, y}.
     */
    public int[] getLocation() {
        int[] location = new int[2];
        this.cutoutView.getLocationInWindow(location);
        return location;
    }

    /**
     * Stays null until getResultBitmap has returned a real cutout at least once.
     */
    public Path getPath() {
        return this.path;
    }

    public Bitmap getResultBitmap() {
        // With no bitmap, a recycled bitmap, or an image view not yet laid out, returns a blank
        // 20x20 ARGB_8888 bitmap instead of calling the cutout view.
        if (this.imageView.getMbitmap() == null || this.imageView.getWidth() <= 0 || this.imageView.getHeight() <= 0 || this.imageView.getMbitmap().isRecycled()) {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
        Bitmap resultBitmap = this.cutoutView.createCutoutBitmap(this.imageView.getMbitmap(), this.imageView.getBaseMatrix(), this.imageView.getMappedPoints(), this.imageView.getWidth(), this.imageView.getHeight());
        this.path = this.cutoutView.getPath();
        return resultBitmap;
    }

    public Boolean isDrawingEmpty() {
        return this.cutoutView.hasNoPoints();
    }

    public void setMaskMode(int shapeIndex, Boolean hasShape) {
        this.cutoutView.setShape(shapeIndex, hasShape);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // The cutout view sees each event before the image view pans or zooms for it.
        // touchWithMask also records the cutout view on the image view.
        this.cutoutView.dispatchTouch(motionEvent, this.imageView);
        this.imageView.touchWithMask(motionEvent, this.cutoutView);
        return true;
    }

    public void setDraw(boolean cutoutMode) {
        this.cutoutView.setDraw(cutoutMode);
    }

    public void setEditBitmap(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }

    public void setIsDiy(Boolean isDiy) {
        this.imageView.setIsDiy(isDiy);
    }

    public void setLocationParam(Activity activity) {
        this.cutoutView.setLocationParam(activity, getLocation());
    }

    public void setMaskBitmap(Bitmap bitmap) {
        this.cutoutView.setMaskBitmap(bitmap);
    }

    public void setOnPointerMoveListener(CutoutView.OnPointerMoveListener onPointerMoveListener) {
        if (this.cutoutView != null) {
            this.cutoutView.setOnPointerMoveListener(onPointerMoveListener);
        }
    }

    public CollageEditorView(Context context) {
        this(context, null);
    }

    public CollageEditorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The other two constructors chain here, so the layout is inflated and the delayed sizing is
     * scheduled exactly once per instance.
     */
    public CollageEditorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews();
    }
}
