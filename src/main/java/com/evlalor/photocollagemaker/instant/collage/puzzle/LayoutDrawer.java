/*
 * Draws a collage piece's photo only inside the piece's Path, both on the piece's own canvas and
 * scaled into the full-size export. Both cases go through drawClipped, which masks a white fill of
 * the shape with the bitmap. draw also tints the shape for the piece's avoid and mask-colour
 * states. The target view supplies the bitmap, the matrices and the padded rect.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.evlalor.photocollagemaker.instant.collage.layout.geometry.PhotoStickerView;

/** Clips a piece's photo to the piece's path (polygon and shape cells); the path is local to the piece. */
public class LayoutDrawer implements ClipShape {

    private final PhotoStickerView target;
    private Path path;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public LayoutDrawer(PhotoStickerView target, Path path) {
        this.target = target;
        this.path = path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    private void drawClipped(Canvas canvas, Path shape, Bitmap bitmap, Matrix matrix) {
        // The offscreen layer stops SRC_IN from reading what is already on the canvas; inside the
        // layer the bitmap survives only where the shape was filled, and restoring composites the
        // result down.
        int layer = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        paint.setXfermode(null);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(shape, paint);
        // SRC_IN keeps the bitmap's pixels only where the destination, the white shape, is opaque.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        // Reset so the shared paint doesn't carry the mode into the next call.
        paint.setXfermode(null);
        canvas.restoreToCount(layer);
    }

    @Override
    public void drawInRect(Canvas canvas, int outWidth, int outHeight, int viewWidth, int viewHeight) {
        if (path == null) {
            return;
        }
        // Both axes use the width ratio; a 1080-wide view exported at 2160 gives a ratio of 2.
        float ratio = outWidth / (float) viewWidth;
        RectF padded = new RectF();
        target.copyPaddedRect(padded);
        Path shape = new Path(path);
        Matrix m = new Matrix();
        m.setScale(ratio, ratio);
        // The shape is scaled first and then shifted by the padded rect's left and top, as
        // converted by DisplayScaler into output coordinates.
        m.postTranslate(DisplayScaler.scaleProportion(padded.left, outWidth, viewWidth),
                DisplayScaler.scaleProportion(padded.top, outHeight, viewHeight));
        shape.transform(m);
        // Copying the matrix leaves the view's own matrix unchanged; the copy is moved by the
        // padded offset into collage coordinates and then scaled by the same ratio as the shape.
        Matrix image = new Matrix(target.getImageViewMatrix());
        image.postTranslate(padded.left, padded.top);
        image.postScale(ratio, ratio);
        drawClipped(canvas, shape, target.getmBitmap(), image);
    }

    @Override
    public void draw(Canvas canvas) {
        if (path == null) {
            return;
        }
        // On screen the path and the image matrix are already in the piece's own coordinates, so
        // no scaling is needed.
        drawClipped(canvas, path, target.getmBitmap(), target.getImageMatrix());
        Paint overlay = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The avoid state darkens the shape with translucent black, and a mask colour, when set,
        // is painted over that.
        if (target.isAvoid()) {
            overlay.setColor(Color.parseColor("#99000000"));
            canvas.drawPath(path, overlay);
        }
        if (target.isMaskColor()) {
            overlay.setColor(target.getMaskColor());
            canvas.drawPath(path, overlay);
        }
    }
}
