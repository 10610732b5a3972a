/*
 * Draws its bitmap stretched to scaleWidth by scaleHeight pixels, through the image matrix of a
 * linked PhotoStickerView. Adjusting an edge moves the view rather than resizing it. Nothing is
 * drawn until setImageLayout has been called and both scale fields are nonzero, and every touch is
 * consumed. Only the two-argument constructor sets FIT_XY.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

public class StickerImageView extends PhotoStickerView {
    /**
     * Target draw size in pixels. A value of 0 in either field skips drawing.
     */
    public float scaleHeight = 0.0F;
    public float scaleWidth = 0.0F;
    private PhotoStickerView imageLayout;

    public StickerImageView(Context context) {
        super(context, null);
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void adjustTop(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // The sign of offset is dropped and its size truncated. adjustTop(-3.7) and adjustTop(3.7)
        // both raise the view by 3 px. adjustBottom lowers it the same way, and adjustLeft and
        // adjustRight shift it horizontally. The view keeps its width and height.
        int imageHeight = (int) Math.abs(offset);
        params.topMargin -= imageHeight;
        setLayoutParams(params);
    }

    @Override
    public void adjustRight(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int imageWidth = (int) Math.abs(offset);
        params.leftMargin = (int) (((float) params.leftMargin) + ((float) imageWidth));
        setLayoutParams(params);
    }

    @Override
    public void adjustLeft(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int imageWidth = (int) Math.abs(offset);
        params.leftMargin -= imageWidth;
        setLayoutParams(params);
    }

    public PhotoStickerView getImageLayout() {
        return this.imageLayout;
    }

    @Override
    public void adjustBottom(float offset) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        int imageHeight = (int) Math.abs(offset);
        params.topMargin = (int) (((float) params.topMargin) + ((float) imageHeight));
        setLayoutParams(params);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Bitmap mBitmap = getmBitmap();
        if (!(mBitmap == null || mBitmap.isRecycled() || canvas == null || this.scaleWidth == 0.0F || this.scaleHeight == 0.0F)) {
            // Sets the linked view's matrix in place. A 200 by 100 bitmap with scaleWidth 400 and
            // scaleHeight 50 gets scales of 2 and 0.5. super.onDraw is not called, so only this
            // bitmap is drawn.
            this.imageLayout.getImageMatrix().setScale(this.scaleWidth / ((float) mBitmap.getWidth()), this.scaleHeight / ((float) mBitmap.getHeight()));
            canvas.drawBitmap(mBitmap, this.imageLayout.getImageMatrix(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event, so touches stop at this view.
        return true;
    }

    public void setImageLayout(PhotoStickerView imageLayout) {
        this.imageLayout = imageLayout;
    }
}
