/*
 * A frame layout that shows a photo under a FreeformCropView and cuts out the region the user
 * marks. It inflates its children, then 300 ms later shrinks and centres the image and crop views
 * to the photo's displayed size and tells the crop view how far that area is offset. A bitmap
 * passed to setEditBitmap is both displayed and later cropped. getResultBitmap gives that bitmap
 * and the image matrix to the crop view, then stores the crop view's path, so getPath returns null
 * until getResultBitmap has run with a bitmap set.
 */
package com.evlalor.photocollagemaker.instant.freeform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evlalor.photocollagemaker.instant.R;

public class CutoutView extends FrameLayout {

    private Path path;

    private Bitmap editBitmap;

    // View
    private ImageView imageView;
    private FreeformCropView drawView;
    private ProgressBar progressBar;
    private View overlay;

    /**
     * Displayed photo size in pixels, filled in by updateLayoutParams; both stay 0 until the
     * delayed task runs.
     */
    public int viewWidth;
    public int viewHeight;

    public CutoutView(Context context) {
        this(context, null);
    }

    public CutoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cutout, this, true);

        imageView = findViewById(R.id.imageView);
        drawView = findViewById(R.id.drawView);
        progressBar = findViewById(R.id.progressBar);
        overlay = findViewById(R.id.view);

        // Runs once, 300 ms after construction, on the looper of the constructing thread; the
        // sizes it reads are whatever layout has produced by then.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLayoutParams();
                // If the photo fills the full height, the spare width is split evenly: a 1080 px
                // wide view showing an 810 px wide photo gives an x offset of (1080 - 810) / 2 =
                // 135. Otherwise the spare height gives a y offset.
                if (getHeight() == viewHeight) {
                    drawView.onLayoutChanged(true, (getWidth() - viewWidth) / 2.0F, 0.0F);
                } else {
                    drawView.onLayoutChanged(false, 0.0F, (getHeight() - viewHeight) / 2.0F);
                }
            }
        }, 300);
    }

    /**
     * Starts from this view's own size and, when a drawable is shown, replaces it with the
     * drawable bounds times the matrix scale entries (index 0 for x, 4 for y). For example,
     * 2000x1500 bounds at scale 0.54 give 1080x810. Both children then share one centred params
     * object of that size.
     */
    private void updateLayoutParams() {
        viewWidth = getWidth();
        viewHeight = getHeight();
        if (imageView != null && imageView.getDrawable() != null) {
            Rect rect = imageView.getDrawable().getBounds();
            int width = rect.width();
            int height = rect.height();
            float[] values = new float[10];
            imageView.getImageMatrix().getValues(values);
            float factorW = values[0];
            float factorH = values[4];
            viewWidth = (int) (width * factorW);
            viewHeight = (int) (height * factorH);
        }
        LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
        layoutParams.gravity = Gravity.CENTER;
        drawView.setLayoutParams(layoutParams);
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * With no crop view there is nothing to wait for, so it reports ready.
     */
    public boolean isReady() {
        if (drawView != null) {
            return drawView.isReady();
        }
        return true;
    }

    public void addBitmap(Bitmap maskBitmap, int xshape) {
        drawView.setMaskBitmapWithIndex(maskBitmap, xshape);
    }

    public int[] getLocation() {
        int[] loc = new int[2];
        drawView.getLocationInWindow(loc);
        return loc;
    }

    public Path getPath() {
        return this.path;
    }

    /**
     * Without an edit bitmap it returns a fresh blank 20x20 ARGB bitmap and leaves the stored path
     * unchanged.
     */
    public Bitmap getResultBitmap() {
        if (editBitmap == null) {
            return Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        }
        Bitmap bmResult =
                drawView.cropBitmap(editBitmap, imageView.getImageMatrix(), imageView.getWidth(),
                        imageView.getHeight());
        this.path = drawView.getPath();
        return bmResult;
    }

    public void setDraw(boolean isDraw) {
        drawView.setDraw(isDraw);
    }

    /**
     * The previous bitmap is recycled before the new one is shown, so callers must not reuse a
     * bitmap they passed in earlier.
     */
    public void setEditBitmap(Bitmap bm) {
        if (this.editBitmap != null && !this.editBitmap.isRecycled()) {
            this.editBitmap.recycle();
            this.editBitmap = null;
        }
        this.editBitmap = bm;
        imageView.setImageBitmap(editBitmap);
    }

    /**
     * Passes the crop view's window coordinates, not this layout's, along with the activity.
     */
    public void setLocationParam(Activity activityParent) {
        int[] loc = getLocation();
        drawView.setActivityLocation(activityParent, loc);
    }

    public void setMaskBitmap(Bitmap bm) {
        drawView.setMaskBitmap(bm);
    }

    public void setOnPointerMoveListener(FreeformCropView.PointerMoveListener pointerMoveListener) {
        if (drawView != null) {
            drawView.setOnPointerMoveListener(pointerMoveListener);
        }
    }
}
