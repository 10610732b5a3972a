/*
 * Renders a TextDrawer's text into a bitmap after enlarging the drawer's text size by a factor
 * chosen from the screen density. It then draws that bitmap with the layer's own matrix and alpha.
 * buildBitmap sizes the bitmap from the draw rect plus padding and retries smaller sizes when
 * allocation fails, with a 50x50 bitmap as the last resort. draw does nothing until buildBitmap
 * has run, and recycleBitmap returns the layer to that empty state.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.engine.drawing.ImageLayer;
import com.evlalor.photocollagemaker.instant.R;

public class TextBitmapStickerScaled extends ImageLayer {
    private Context context;
    private int padding = 50;
    private Bitmap textBitmap;
    private TextDrawer host;

    public TextBitmapStickerScaled(Context context, TextDrawer host) {
        super(50);
        this.context = context;
        this.host = host;
        padding = (int) context.getResources().getDimension(R.dimen.textsticker_padding);
    }

    @Override
    public void draw(Canvas canvas) {
        if (textBitmap != null) {
            if (textBitmap != null) {
                float width = ((float) textBitmap.getWidth()) / ((float) textBitmap.getWidth());
                float height = ((float) textBitmap.getHeight()) / ((float) textBitmap.getHeight());
                if (width >= height) {
                    width = height;
                }
                matrix.postScale(width, width);
            }
            // The filter is set on the destination canvas itself, so it stays in effect for later
            // drawing on that canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            paint.setAlpha(alpha);
            paint.setAntiAlias(true);
            if (textBitmap != null) {
                canvas.drawBitmap(textBitmap, matrix, paint);
            }

        }
    }

    @Override
    public int getHeight() {
        return textBitmap != null ? textBitmap.getHeight() : 0;
    }

    @Override
    public int getWidth() {
        return textBitmap != null ? textBitmap.getWidth() : 0;
    }

    public TextDrawer getHost() {
        return host;
    }

    public void recycleBitmap() {
        // Guards against recycling twice. Clearing the field makes draw do nothing and makes width
        // and height report 0.
        if (textBitmap != null && !textBitmap.isRecycled()) {
            textBitmap.recycle();
        }
        this.textBitmap = null;
    }

    public void buildBitmap() {

        int deviceDensity = DensityUtil.getDensityDpi(host.getContext());
        // Lower densities get a larger factor: below 200 dpi it is 3.5, from 200 to 299 it is 2.5,
        // from 300 to 349 it is 2.0, and 350 or more keeps 1.5. On a 240 dpi screen a text size of
        // 24 becomes 60.
        float scaleFactor = 1.5f;
        if (deviceDensity < 200) {
            scaleFactor = 3.5f;
        } else if (deviceDensity < 300) {
            scaleFactor = 2.5f;
        } else if (deviceDensity < 350) {
            scaleFactor = 2.0f;
        }

        // Each call multiplies the drawer's current size again, so building twice on a 240 dpi
        // screen turns 24 into 150.
        host.setTextSize(host.getTextSize() * scaleFactor);
        int width = host.getDrawRect().width();
        int height = host.getDrawRect().height();
        int boundsRight = host.getTextBounds().right;
        int maxHeight = host.getTextBounds().bottom;
        width += padding * 2;
        height += padding * 2;
        // Centering uses the right and bottom edges of the text bounds, not their width and
        // height. With a 200x80 draw rect, padding 10 and bounds right 180 and bottom 70, the
        // bitmap is 220x100 and the offsets are 20 and 15.
        int offsetX = (width - boundsRight) / 2;
        int offsetY = (height - maxHeight) / 2;

        if (width > 0 && height > 0) {
            // Fall back to smaller bitmaps when the full-size allocation fails
            try {
                try {
                    textBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                } catch (Exception | OutOfMemoryError ex) {
                    try {
                        // The second attempt halves each dimension, so 220x100 becomes 110x50. The
                        // third attempt quarters them.
                        textBitmap = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_4444);
                        ex.printStackTrace();
                    } catch (Exception | OutOfMemoryError e) {
                        try {
                            textBitmap = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);
                        } catch (Exception | OutOfMemoryError e1) {
                            e1.printStackTrace();
                        }
                        ex.printStackTrace();
                    }
                }
            } finally {
                // Runs after every sized attempt, and only allocates when none of them produced a
                // bitmap.
                if (textBitmap == null) {
                    textBitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_4444);
                }
            }

            Canvas canvas = new Canvas(textBitmap);
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // The drawer paints at the offsets computed for the full size, whatever size was
            // finally allocated.
            this.host.draw(canvas, offsetX, offsetY);
        }
    }
}
