/*
 * Holds a brush built from tile bitmaps and stamps one tile at a time onto a canvas. load must run
 * before drawBrush. For names under brush/newstyle it loads one asset per frame name; otherwise it
 * cuts a single asset into a rows-by-columns grid. In both cases it also creates a reusable buffer
 * and derives scaleFactor from the screen width. drawBrush copies the chosen tile into the buffer,
 * tints it for some assets, then scales it and centers it on the given point. release recycles the
 * bitmaps and clears loaded so that load can run again.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.evlalor.photocollagemaker.instant.bitmap.ImageLoader;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PatternBrush extends BrushItem {

    private float sizeRatio = 0.15f;
    private int screenWidth;

    private boolean rotates = false;

    private int columns = 1;
    private int rows = 1;

    /**
     * After load, this is screen width times sizeRatio; for example, 1080 × 0.15 = 162 pixels.
     */
    private float scaleFactor;

    private Paint paint;
    private Bitmap[] tiles;
    private Bitmap buffer;
    private float tileWidth;

    /**
     * Must hold at least one name before load or drawBrush, since both read element 0.
     */
    private List<String> frameNames = new ArrayList<>();
    private boolean loaded;
    public boolean gold = false;

    public PatternBrush() {
    }

    /**
     * Draws nothing when the buffer is missing or recycled, or when the tile index has no usable
     * bitmap.
     */
    public void drawBrush(Canvas canvas, float x, float y, int color, int tileIndex, int angle, int alpha, float scale) {
        if (this.buffer != null && !this.buffer.isRecycled()) {

            Canvas bufferCanvas = new Canvas(this.buffer);
            // Clearing is needed because the buffer is reused, and without it earlier tiles would
            // show through.
            bufferCanvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);

            if (this.tiles != null && this.tiles.length > tileIndex && this.tiles[tileIndex] != null && !this.tiles[tileIndex].isRecycled()) {
                bufferCanvas.drawBitmap(this.tiles[tileIndex], 0, 0, null);
            } else {
                return;
            }

            // Only these four assets are tinted with MULTIPLY. load also gives them paint alpha
            // 120.
            if (frameNames.get(0).equals("brush/img_01.png") || frameNames.get(0).equals("brush/img_02.png") || frameNames.get(0).equals("brush/img_03.png") || frameNames.get(0).equals("brush/img_04.png")) {
                bufferCanvas.drawColor(color, PorterDuff.Mode.MULTIPLY);
            }

            Matrix matrix = new Matrix();
            if (rotates) {
                matrix.postRotate(angle);
            }

            // For example, scaleFactor 162, a canvas as wide as the screen, scale 1 and 54-pixel
            // tiles give 3, so the stamp is drawn 162 pixels wide.
            float tempScaleFactor = scaleFactor * ((float) canvas.getWidth() / (float) screenWidth) * scale / tileWidth;

            matrix.postScale(tempScaleFactor, tempScaleFactor);

            // Subtracting half the scaled size centers the stamp on (x, y); with a 54-pixel buffer
            // at factor 3 the offset is 81.
            float x1 = x - (float) buffer.getWidth() * tempScaleFactor / 2;
            float y1 = y - (float) buffer.getHeight() * tempScaleFactor / 2;

            matrix.postTranslate(x1, y1);
            canvas.drawBitmap(buffer, matrix, paint);
        }
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void load(Context context) {
        if (loaded) {
            return;
        }

        // Called first so that bitmaps from any earlier load are recycled before new ones are
        // made.
        release();

        paint = new Paint();
        if (frameNames.get(0).equals("brush/img_01.png") || frameNames.get(0).equals("brush/img_02.png") || frameNames.get(0).equals("brush/img_03.png") || frameNames.get(0).equals("brush/img_04.png")) {
            paint.setAlpha(120);
        }
        tiles = new Bitmap[rows * columns];

        if (frameNames.get(0).startsWith("brush/newstyle")) {
            for (int i = 0; i < frameNames.size(); i++) {
                tiles[i] = ImageLoader.loadAssetBitmapFromResources(context.getResources(), frameNames.get(i));
            }
            buffer = Bitmap.createBitmap(tiles[tiles.length - 1].getWidth(),
                    tiles[tiles.length - 1].getHeight(), Bitmap.Config.ARGB_8888);
            screenWidth = DensityUtil.getScreenWidth(context);
            scaleFactor = (float) screenWidth * sizeRatio;
            tileWidth = (float) buffer.getWidth();

        } else {

            // Tile size is the integer quotient of the image size, so a 300 by 200 image with 3
            // columns and 2 rows gives 100 by 100 tiles. Leftover pixels are dropped.
            Bitmap original = ImageLoader.loadAssetBitmapFromResources(context.getResources(), frameNames.get(0));

            // If the asset fails to load, tiles keep null entries and drawBrush draws nothing, yet
            // loaded still becomes true below.
            if (original != null && !original.isRecycled()) {
                int tileWidth = original.getWidth() / columns;
                int tileHeight = original.getHeight() / rows;

                buffer = Bitmap.createBitmap(tileWidth, tileHeight, Bitmap.Config.ARGB_8888);
                int tileIndex = 0;
                for (int y = 0; y < rows; y++) {
                    for (int x = 0; x < columns; x++) {
                        tiles[tileIndex] = Bitmap.createBitmap(original, x * tileWidth, y * tileHeight, tileWidth, tileHeight);
                        tileIndex++;
                    }
                }

                screenWidth = DensityUtil.getScreenWidth(context);
                scaleFactor = (float) screenWidth * sizeRatio;
                this.tileWidth = (float)tileWidth;
            }
        }

        // gold is set from the first frame name, and nothing here sets it back to false.
        if (frameNames.get(0).contains("gold")) {
            gold = true;
        }

        loaded = true;
    }

    /**
     * Can run on an unloaded brush: each bitmap is recycled only if it is present and not already
     * recycled.
     */
    public void release() {
        if (tiles != null) {
            for (Bitmap tile : tiles) {
                if (tile != null && !tile.isRecycled()) {
                    tile.recycle();
                }
            }
        }
        tiles = null;
        if (buffer != null && !buffer.isRecycled()) {
            buffer.recycle();
            buffer = null;
        }
        loaded = false;
    }
}
