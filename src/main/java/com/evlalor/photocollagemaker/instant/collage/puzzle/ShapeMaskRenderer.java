package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.collage.drawable.MaskDrawable;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.MaskStickerView;
import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

import debug.log.util.DebugLog;

/**
 * Clips the target's photo to a path and clears a stroke-wide band along the outline as a border.
 */
public class ShapeMaskRenderer implements ClipShape {
    private Path clipPath;
    private PhotoStickerView target;
    private Paint paint;
    /**
     * Width in pixels of the cleared band. setBorderWidth stores twice its argument.
     */
    private float borderWidth = 6;
    private VisibilityCallback overlay;

    public ShapeMaskRenderer(PhotoStickerView target, Path clipBoundary) {
        this.clipPath = clipBoundary;
        this.target = target;
        initPaint();
    }

    /**
     * Draw the mask onto the image by clearing the mask onto the photo
     *
     * @param canvas the Canvas to draw the modified image
     * @param newWidth   the width of the image
     * @param newHeight   the height of the image
     */
    @Override
    public void drawInRect(Canvas canvas, int canvasWidth,
                           int canvasHeight, int newWidth, int newHeight) {
        DebugLog.trace();
        // Only MaskStickerView targets are rendered; any other target draws nothing here.
        if (this.target instanceof MaskStickerView) {
            MaskStickerView hCropView = (MaskStickerView) this.target;

            RectF dstRect = new RectF();
            hCropView.copyPaddedRect(dstRect);

            DisplayScaler.getInstance();

            MaskDrawable drawable = (MaskDrawable) hCropView.getDrawable();

            if (drawable != null) {
                // Step 1: Get the original bitmap
                Bitmap bitmap = drawable.getSourceBitmap();

                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }

                // Step 2: Draw the mask onto a saved layer
                Matrix originalMatrix = hCropView.getImageViewMatrix();
                Matrix imageMatrix = new Matrix();
                imageMatrix.set(originalMatrix);

                Paint transparencyMaskPaint = new Paint();
                transparencyMaskPaint.setColor(0xFF0000FF);

                int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, 31);

                // Works on a copy so that transforming it leaves the view's own draw path
                // unchanged.
                Path path = new Path(hCropView.getDrawPath());

                // The float cast avoids integer division. For example, 1080/720 gives 1.5.
                float ratio = canvasWidth / (float) newWidth;

                Matrix m = new Matrix();
                m.setScale(ratio, ratio);

                RectF rectPadd = new RectF();
                hCropView.copyPaddedRect(rectPadd);

                float deltaX = DisplayScaler.scaleProportion(rectPadd.left, canvasWidth, newWidth);
                float deltaY = DisplayScaler.scaleProportion(rectPadd.top, canvasHeight, newHeight);

                // The scale is set first and the translation added after, so the offset is applied
                // in output units and is not scaled again.
                m.postTranslate(deltaX, deltaY);

                path.transform(m);
                path.close();

                transparencyMaskPaint.setStyle(Paint.Style.FILL);
                // The mask is drawn first as the layer's destination. SRC_IN then keeps the photo
                // only where the mask has alpha.
                canvas.drawBitmap(renderMask(canvas.getWidth(), canvas.getHeight(), path), 0, 0, transparencyMaskPaint);

                transparencyMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                // The offset is added before the scale, so it is scaled by ratio, as with the
                // path.
                imageMatrix.postTranslate(dstRect.left, dstRect.top);
                imageMatrix.postScale(ratio, ratio);
                canvas.drawBitmap(renderBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, imageMatrix), 0, 0, transparencyMaskPaint);

                transparencyMaskPaint.setStrokeWidth(borderWidth * 2);

                canvas.restoreToCount(layerId);
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // A canvas-sized layer makes SRC_IN composite against the mask only and not the existing
        // canvas content.
        int layerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, 31);

        // onShow and onHide bracket the whole draw.
        if (this.overlay != null) {
            this.overlay.onShow();
        }
        // renderMask fills with this.paint, so the mask takes its white color and must be drawn
        // before SRC_IN is set.
        canvas.drawBitmap(renderMask(canvas.getWidth(), canvas.getHeight(), clipPath), 0, 0, this.paint);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        this.paint.setStyle(Paint.Style.FILL);

        Bitmap bitmap = target.getmBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(this.renderBitmap(canvas.getWidth(), canvas.getHeight(), bitmap, this.target.getImageMatrix()), 0, 0, this.paint);
        } else {
            // With no usable photo, a transparent bitmap is composited, leaving the shape area
            // empty.
            canvas.drawBitmap(this.createBlank(canvas.getWidth(), canvas.getHeight()), 0, 0, this.paint);
        }

        // this.paint is reused. If SRC_IN were left set, the next renderMask fill onto an empty
        // bitmap would draw nothing.
        this.paint.setXfermode(null);

        canvas.restoreToCount(layerId);

        if (this.target.isAvoid()) {
            // The avoid state shades the whole canvas, unless the target is a MaskStickerView with a
            // clip path, in which case only the path is shaded.
            if (!(target instanceof MaskStickerView) || clipPath == null) {
                canvas.drawColor(Color.parseColor("#99000000"));
            } else {

                Paint borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.FILL);
                borderPaint.setColor(Color.parseColor("#99000000"));
                canvas.drawPath(clipPath, borderPaint);
            }
        }
        if (this.target.isMaskColor()) {
            canvas.drawColor(this.target.getMaskColor());
        }

        if (this.overlay != null) {
            this.overlay.onHide();
        }
    }

    /**
     * Render the photo with the given matrix onto a new bitmap of the canvas size
     *
     * @param newWidth  the width of the canvas
     * @param newHeight the height of the canvas
     * @return bitmap holding the transformed photo
     */
    Bitmap renderBitmap(int newWidth, int newHeight, Bitmap bitmap, Matrix mM) {
        // Each call allocates a fresh canvas-sized ARGB_8888 bitmap. At 1080x1080 that is
        // 4,665,600 bytes.
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, mM, paint);
        }
        return newBitmap;
    }

    Bitmap createBlank(int newWidth, int newHeight) {
        return Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
    }

    /**
     * Render the filled path onto a new bitmap of the canvas size, with its border stroke cleared
     *
     * @param newWidth  the width of the canvas
     * @param newHeight the height of the canvas
     * @return bitmap of the mask shape
     */
    Bitmap renderMask(int newWidth, int newHeight, Path outerPath) {
        Bitmap newBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(newBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        mCanvas.drawPath(outerPath, this.paint);
        // DST_OUT with a stroke erases a band centred on the outline, so half of it cuts into the
        // shape. A width of 6 removes 3 px inside the edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderWidth); // width of your border here
        if (outerPath != null) {
            mCanvas.drawPath(outerPath, paint);
        }

        return newBitmap;
    }

    public void initPaint() {
        // FILTER_BITMAP_FLAG smooths the scaled bitmaps drawn with this paint.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint.setColor(Color.WHITE);
    }


    public void setBorderWidth(float borderWidth) {
        // For example, setBorderWidth(3) stores 6, the same as the default.
        this.borderWidth = borderWidth * 2;
    }
}
