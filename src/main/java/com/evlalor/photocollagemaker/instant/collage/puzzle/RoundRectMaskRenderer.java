/*
 * Clips a photo view's bitmap to a rounded rectangle. drawInRect draws it into an export canvas of
 * another size, and draw draws it onto the view's own canvas. Each path saves a layer, draws an
 * opaque rounded-rect bitmap, then draws the photo with SRC_IN so only pixels under the shape
 * remain, and restores the layer. The corner radius is cornerRatio times cornerRadius in design
 * units, converted to pixels through DisplayScaler, so that singleton must exist before either
 * path runs. With the default ratio of 0 the corners are square.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.collage.drawable.MaskDrawable;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

public class RoundRectMaskRenderer implements ClipShape {

    private PhotoStickerView imageView;

    private float cornerRatio = 0.0f;
    /**
     * Reused across draws to hold the current mask bounds; drawInRect copies its scaled local rect
     * of the same name into it.
     */
    private RectF maskRect;

    /**
     * Defaults to the full design width, so cornerRatio acts as a fraction of it.
     */
    private float cornerRadius = DisplayScaler.designWidth;


    public RoundRectMaskRenderer(PhotoStickerView imageView) {
        this.imageView = imageView;
        maskRect = new RectF();
    }

    /*
     * 绘制矩形到canvas上， imageview的联动
     */
    @Override
    public void drawInRect(Canvas canvas,
                           int containerWidth, int containerHeight,
                           int inputWidth, int inputHeight) {
        debug.log.util.DebugLog.trace();

        RectF paddedRect = new RectF();
        imageView.copyPaddedRect(paddedRect);
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        // Each paddedRect edge is multiplied by container/input for its axis, e.g. top 50 with
        // containerHeight 1500 and inputHeight 1000 gives 75.
        RectF maskRect = new RectF(
                displayScaler.scaleProportion(paddedRect.left, containerWidth, inputWidth),
                displayScaler.scaleProportion(paddedRect.top, containerHeight, inputHeight),
                displayScaler.scaleProportion(paddedRect.right, containerWidth, inputWidth),
                displayScaler.scaleProportion(paddedRect.bottom, containerHeight, inputHeight)
        );

        // Throws ClassCastException if the view's drawable is of some other type.
        MaskDrawable drawable = (MaskDrawable) imageView.getDrawable();
        if (drawable != null) {

            Bitmap bitmap = drawable.getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix imageDrawMatrix = imageView.getImageViewMatrix();
                Matrix matrix = new Matrix();
                matrix.set(imageDrawMatrix);

                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);

                this.maskRect.set(maskRect);
                float radius = cornerRatio * cornerRadius;
                // Worked example: ratio 0.05 with radius 1000 gives 50 design units, and on a
                // 2000x1500 canvas scaling by 2000/1000 gives 100 pixels.
                radius = displayScaler.scaleRelativeTo(radius, Math.max(canvas.getWidth(), canvas.getHeight()));
                // The mask bitmap covers the whole canvas with the rounded rect at maskRect, so
                // everything outside it stays transparent and hides the photo there.
                Bitmap maskBitmap = createRoundRectMask(canvas.getWidth(), canvas.getHeight(), this.maskRect, radius);
                canvas.drawBitmap(maskBitmap, 0, 0, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // Picks the larger of the two axis ratios, e.g. container 2000x1500 over input
                // 1000x1000 gives 2 rather than 1.5.
                float desiredScale = containerWidth / (float)inputWidth;

                if (desiredScale <= containerHeight / (float)inputHeight) {
                    desiredScale = containerHeight / (float)inputHeight;
                }
                // Because the translation comes before the scale, the paddedRect offset is scaled
                // too, e.g. left 100 ends at 200 at scale 2.
                matrix.postTranslate(paddedRect.left, paddedRect.top);
                matrix.postScale(desiredScale, desiredScale);

                Bitmap bitmap2 = createImageLayer(canvas.getWidth(), canvas.getHeight(), matrix);
                canvas.drawBitmap(bitmap2, new Matrix(), paint);
                canvas.restoreToCount(layer);
            }
        }
        debug.log.util.DebugLog.log((this.maskRect.right - this.maskRect.left) / ((this.maskRect.bottom - this.maskRect.top)));
    }

    /*
     * 绘制整个canvas， imageview不联动
     */
    @Override
    public void draw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, imageView.getWidth(), imageView.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // The mask spans the view's full bounds, so the rounded rect follows the view's edges.
        this.maskRect.set(0, 0, imageView.getWidth(), imageView.getHeight());
        
        // Here the radius goes through scaleX instead, e.g. 50 design units with scaleX 1.08 gives
        // 54 pixels.
        float radius = DisplayScaler.getInstance().scaleX(cornerRatio * cornerRadius);
        
        Bitmap bitmap = createRoundRectLayer(imageView.getWidth(), imageView.getHeight(),
                this.maskRect, radius);

        canvas.drawBitmap(bitmap, 0, 0, paint);///在画布上画出位图

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap bitmap2 = imageView.getmBitmap();
        if (bitmap2 != null && !bitmap2.isRecycled() && canvas != null) {
            // Uses the view's own image matrix, so the photo lines up as it does in the view.
            Bitmap shandleImageBmp = createFullImageLayer(imageView.getWidth(), imageView.getHeight());

            canvas.drawBitmap(shandleImageBmp, 0, 0, paint);///在画布上画出位图
        }
        paint.setXfermode(null);

        // The overlays are drawn on the layer with SRC_ATOP, so they tint only the rounded rect.
        if (imageView.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
        }

        if (imageView.isMaskColor()) {
            canvas.drawColor(imageView.getMaskColor(), PorterDuff.Mode.SRC_ATOP);
        }
        canvas.restoreToCount(layer);
    }

    /*
	 * 圆角图
	 */
    Bitmap createRoundRectMask(int width, int height, RectF maskRect, float cornerRadius) {

        // Returns a transparent width x height bitmap holding one filled rounded rect at maskRect;
        // a radius of 0 gives a plain rectangle.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only alpha matters under SRC_IN, and this parsed colour is opaque.
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    /*
	 * 叠加的图片
	 */
    Bitmap createImageLayer(int width, int height, Matrix imageMatrix) {
        // Draws the view's bitmap through a copy of the given matrix; without a live bitmap the
        // layer stays transparent.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);
        Bitmap shandleBmp = imageView.getmBitmap();

        if (shandleBmp != null && !shandleBmp.isRecycled()) {
            canvas.drawBitmap(imageView.getmBitmap(), matrix, paint);
        }
        return bitmap;
    }

    /**
     * Same as createImageLayer, but it uses the view's own image matrix.
     */
    Bitmap createFullImageLayer(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Bitmap shandleBmp = imageView.getmBitmap();

        if (shandleBmp != null && !shandleBmp.isRecycled()) {
            canvas.drawBitmap(imageView.getmBitmap(), imageView.getImageMatrix(), paint);
        }
        return bitmap;
    }

    /**
     * Produces the same kind of bitmap as createRoundRectMask; draw uses this one.
     */
    Bitmap createRoundRectLayer(int width, int height, RectF maskRect, float cornerRadius) {

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));
        canvas.drawRoundRect(maskRect, cornerRadius, cornerRadius, paint);
        return bitmap;
    }

    /**
     * Takes effect the next time either draw path runs; nothing here triggers a redraw.
     */
    public void setCornerRatio(float cornerRatio) {
        this.cornerRatio = cornerRatio;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

}
