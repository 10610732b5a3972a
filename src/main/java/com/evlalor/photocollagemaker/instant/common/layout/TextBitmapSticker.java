/*
 * An image layer that renders a TextDrawer's text into its own bitmap and draws that bitmap over
 * the inherited layer. buildBitmap must run before draw shows any text. It sizes the bitmap to the
 * drawer's draw rect plus padding on every side and lets the drawer paint centered into it.
 * recycleBitmap releases the drawer and the bitmap, after which width and height report 0 until
 * the next build.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.R;

public class TextBitmapSticker extends ImageLayer {
    private Bitmap textBitmap;
    private TextDrawer host;
    private int padding = 50;

    public TextBitmapSticker(TextDrawer host, int alpha) {
        super(alpha);
        this.host = host;
        // Padding comes from a dimension resource and replaces the default of 50. getDimension
        // returns pixels, which the cast truncates.
        padding = (int) host.getContext().getResources().getDimension(R.dimen.textsticker_padding);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (textBitmap != null) {
            // Copies the layer matrix so the scale below does not build up across frames.
            Matrix matrix = new Matrix(this.matrix);
            if (bitmap != null) {
                // Fits the text bitmap inside the base bitmap with one uniform factor, the smaller
                // of the two ratios. For a 400x200 base and a 200x200 text bitmap the ratios are 2
                // and 1, so the scale is 1.
                float width = (float) bitmap.getWidth() / textBitmap.getWidth();
                float height = (float) bitmap.getHeight() / textBitmap.getHeight();
                if (width >= height) {
                    width = height;
                }
                matrix.postScale(width, width);
            }
            Paint paint = new Paint();
            paint.setAlpha(this.alpha);
            paint.setAntiAlias(true);
            if (textBitmap != null) {
                canvas.drawBitmap(textBitmap, matrix, paint);
            }
        }
    }

    @Override
    public int getHeight() {
        if (this.textBitmap != null) {
            return this.textBitmap.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        return this.textBitmap != null ? this.textBitmap.getWidth() : 0;
    }

    public TextDrawer getHost() {
        return host;
    }

    public void recycleBitmap() {
        if (this.host != null) {
            this.host.release();
            if (this.textBitmap != null && !this.textBitmap.isRecycled()) {
                this.textBitmap.recycle();
            }
            this.textBitmap = null;
        }
    }

    public void buildBitmap() {
        int width = host.getDrawRect().width();
        int height = host.getDrawRect().height();
        int textWidth = host.getTextBounds().width();
        width += this.padding * 2;
        height += this.padding * 2;
        // The offsets center the text bounds in the padded bitmap. With a 100x40 draw rect, 80x30
        // text bounds and padding 10, the bitmap is 120x60 and the offsets are 20 and 15.
        int offsetX = (width - textWidth) / 2;
        int offsetY = (height - host.getTextBounds().height()) / 2;
        // No allocation happens for a non-positive size, so any previous bitmap stays in place.
        if (width > 0 && height > 0) {
            this.textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            if (this.textBitmap != null) {
                Canvas canvas = new Canvas(this.textBitmap);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                this.host.draw(canvas, offsetX, offsetY);
            }
        }
    }
}
