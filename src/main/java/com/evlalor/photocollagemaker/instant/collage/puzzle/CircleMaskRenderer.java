/*
 * Clips a photo view's bitmap to an inscribed circle. drawInRect draws it into an export canvas
 * whose size differs from the view, and draw draws it onto the view's own canvas. Both paths save
 * a layer, draw an opaque circle bitmap, switch the paint to SRC_IN and draw the photo, so only
 * photo pixels under the circle survive, then restore the layer. drawInRect needs
 * DisplayScaler.CreateSingleton to have run, because getInstance throws otherwise, and every call
 * allocates fresh full-size bitmaps.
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

public class CircleMaskRenderer implements ClipShape {
    private PhotoStickerView imageView;

    public CircleMaskRenderer(PhotoStickerView imageView) {
        this.imageView = imageView;
    }

	/*
     * 绘制矩形到canvas上， imageview的联动
	 */
    @Override
    public void drawInRect(Canvas canvas,
                           int containerWidth, int containerHeight,
                           int inputWidth, int inputHeight) {
        RectF paddedRect = new RectF();
        imageView.copyPaddedRect(paddedRect);
        DisplayScaler displayScaler = DisplayScaler.getInstance();
        // The padded rect is in the view parent's coordinates, and each edge is multiplied by
        // container/input for its own axis, e.g. left 100 with containerWidth 2000 and inputWidth
        // 1000 becomes 200.
        RectF maskRect = new RectF(
                displayScaler.scaleProportion(paddedRect.left, containerWidth, inputWidth),
                displayScaler.scaleProportion(paddedRect.top, containerHeight, inputHeight),
                displayScaler.scaleProportion(paddedRect.right, containerWidth, inputWidth),
                displayScaler.scaleProportion(paddedRect.bottom, containerHeight, inputHeight)
        );

        // The cast requires the view's drawable to be a MaskDrawable or null; any other type
        // throws ClassCastException.
        MaskDrawable drawable = (MaskDrawable) imageView.getDrawable();
        if (drawable != null) {

            Bitmap bitmap = drawable.getSourceBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                Matrix matrix = new Matrix();
                // Only the width ratio sizes the circle and scales the image, so the height ratio
                // affects just maskRect's top and bottom.
                float ratio = containerWidth / (float) inputWidth;

                int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.FILL);

                // The circle bitmap is the view size times ratio, e.g. a 300x200 view at ratio 2
                // gives a 600x400 mask, drawn with its top-left corner at maskRect's top-left.
                Bitmap maskBitmap = createCircleMask((int)(imageView.getWidth() * ratio),
                        (int)(imageView.getHeight()* ratio));
                canvas.drawBitmap(maskBitmap, maskRect.left, maskRect.top, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                Bitmap bitmap2 = imageView.getmBitmap();
                if (bitmap2 != null && !bitmap2.isRecycled() && canvas != null) {
                    matrix.reset();
                    // Order matters: the view's image matrix maps into view coordinates, postScale
                    // converts those to export size, and postTranslate then moves them to maskRect
                    // so the offset itself is not scaled.
                    matrix.set(imageView.getImageViewMatrix());
                    matrix.postScale(ratio, ratio);
                    matrix.postTranslate(maskRect.left, maskRect.top);
                    Bitmap outbitmap = createImageLayer(canvas.getWidth(), canvas.getHeight(), matrix);
                    canvas.drawBitmap(outbitmap, 0, 0, paint);
                }
                paint.setXfermode(null);
                canvas.restoreToCount(layer);
            }
        }
    }

	/*
     * 绘制整个canvas， imageview不联动
	 */
    @Override
    public void draw(Canvas canvas) {
        // The layer is bounded to the view's size, so anything drawn beyond it is dropped when the
        // layer is restored.
        int layer = canvas.saveLayer(0, 0, imageView.getWidth(), imageView.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        Bitmap maskLayer = createViewCircleMask(canvas.getWidth(), canvas.getHeight());

        canvas.drawBitmap(maskLayer, 0, 0, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        Bitmap bitmap2 = imageView.getmBitmap();
        if (bitmap2 != null && !bitmap2.isRecycled() && canvas != null) {
            Bitmap imageLayer = createImageLayer(canvas.getWidth(), canvas.getHeight(), imageView.getImageMatrix());
            canvas.drawBitmap(imageLayer, 0, 0, paint);
        }
        paint.setXfermode(null);

        // These overlays are drawn on the layer with SRC_ATOP, so they tint only the circle.
        if (imageView.isAvoid()) {
            canvas.drawColor(Color.parseColor("#99000000"), PorterDuff.Mode.SRC_ATOP);
        }

        if (imageView.isMaskColor()) {
            canvas.drawColor(imageView.getMaskColor(), PorterDuff.Mode.SRC_ATOP);
        }
        canvas.restoreToCount(layer);
    }

    /**
     * Makes a transparent width x height bitmap holding the largest centred circle; integer
     * halving means a 301x200 request gives centre (150, 100) and radius 100. Zero or negative
     * sizes make createBitmap throw IllegalArgumentException.
     */
    Bitmap createCircleMask(int width, int height) {
        debug.log.util.DebugLog.log(width);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Under SRC_IN only the mask's alpha matters, and this parsed colour is fully opaque, so
        // the photo shows at full strength inside the circle.
        paint.setColor(Color.parseColor("#666666"));

        float cX = width / 2;
        float cY = height / 2;
        float cR = width > height ? height / 2 : width / 2;

        canvas.drawCircle(cX, cY, cR, paint);
        return bitmap;
    }

    /**
     * The bitmap is canvas-sized, but the circle's centre and radius come from the view's size, so
     * it sits centred on the view's area at the canvas's top-left.
     */
    Bitmap createViewCircleMask(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#666666"));

        float cX = imageView.getWidth() / 2;
        float cY = imageView.getHeight() / 2;
        float cR = imageView.getWidth() > imageView.getHeight() ? imageView.getHeight() / 2 : imageView.getWidth() / 2;

        canvas.drawCircle(cX, cY, cR, paint);
        return bitmap;
    }

    /**
     * Renders the view's bitmap through a copy of the given matrix into a new transparent width x
     * height bitmap; if the view has no live bitmap the result stays fully transparent.
     */
    Bitmap createImageLayer(int width, int height, Matrix imageMatrix) {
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
}
