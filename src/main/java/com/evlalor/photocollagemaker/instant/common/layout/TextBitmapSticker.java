package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.R;

public class TextBitmapSticker extends ImageLayer {
    private Bitmap bitmap2;
    private TextDrawer host;
    private int padding = 50;

    public TextBitmapSticker(TextDrawer host2, int alpha) {
        super(alpha);
        this.host = host2;
        padding = (int) host2.getContext().getResources().getDimension(R.dimen.textsticker_padding);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (bitmap2 != null) {
            Matrix matrix = new Matrix(this.matrix);
            if (bitmap != null) {
                float width = (float) bitmap.getWidth() / bitmap2.getWidth();
                float height = (float) bitmap.getHeight() / bitmap2.getHeight();
                if (width >= height) {
                    width = height;
                }
                matrix.postScale(width, width);
            }
            Paint paint = new Paint();
            paint.setAlpha(this.alpha);
            paint.setAntiAlias(true);
            if (bitmap2 != null) {
                canvas.drawBitmap(bitmap2, matrix, paint);
            }
        }
    }

    @Override
    public int getHeight() {
        if (this.bitmap2 != null) {
            return this.bitmap2.getHeight();
        }
        return 0;
    }

    @Override
    public int getWidth() {
        return this.bitmap2 != null ? this.bitmap2.getWidth() : 0;
    }

    public TextDrawer getHost() {
        return host;
    }

    public void recycleBitmap() {
        if (this.host != null) {
            this.host.release();
            if (this.bitmap2 != null && !this.bitmap2.isRecycled()) {
                this.bitmap2.recycle();
            }
            this.bitmap2 = null;
        }
    }

    public void buildBitmap() {
        int width = host.getDrawRect().width();
        int height = host.getDrawRect().height();
        int width2 = host.getTextBounds().width();
        width += this.padding * 2;
        height += this.padding * 2;
        int i2 = (width - width2) / 2;
        int height2 = (height - host.getTextBounds().height()) / 2;
        if (width > 0 && height > 0) {
            this.bitmap2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            if (this.bitmap2 != null) {
                Canvas canvas = new Canvas(this.bitmap2);
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                this.host.draw(canvas, i2, height2);
            }
        }
    }
}
