/*
 * Describes one part of a frame as parsed from the catalog JSON, giving its index, size, offset
 * and flags, and decodes its image from storage or from app assets. decodeBitmap trades image
 * quality for memory and retries once after an out-of-memory error.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BGFERS;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evlalor.photocollagemaker.instant.share.download.ResourceDownloader;

import java.io.IOException;
import java.io.InputStream;

public class StickerPiece {

    private int index;
    private int width;
    private int height;
    /**
     * These initial values remain when the JSON omits the field, because Gson runs the no-argument
     * constructor.
     */
    private int offsetX = 0;
    private int offsetY = 0;
    private boolean isEnabled = false;
    private boolean isHot = false;
    /**
     * Chooses the image source: a storage path resolved through ResourceDownloader.getCollagePath,
     * or an asset path.
     */
    private boolean fromStorage;
    private String path;

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4. When dWidth is below 720, sample size 2 halves
     * each side, so a 1000x800 piece decodes at 500x400. Returns null if the asset cannot be
     * opened.
     */
    public Bitmap decodeBitmap(Resources res, int dWidth) {
        Bitmap result;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;
            if (dWidth < 720) {
                options.inSampleSize = 2;
            }
            try {
                if (this.fromStorage) {
                    result = BitmapFactory.decodeFile(ResourceDownloader.getCollagePath(this.path), options);
                } else {
                    result = decodeAsset(res, options);
                }
            } catch (OutOfMemoryError error) {
                // On out-of-memory the heap is collected and the decode is retried at sample size
                // 2; for widths under 720 this repeats the first settings.
                error.printStackTrace();
                System.gc();
                System.runFinalization();
                options.inSampleSize = 2;
                if (this.fromStorage) {
                    result = BitmapFactory.decodeFile(ResourceDownloader.getCollagePath(this.path), options);
                } else {
                    result = decodeAsset(res, options);
                }
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decodeAsset(Resources res, BitmapFactory.Options options) throws IOException {
        // The stream is closed even when decoding fails, and any error on close is ignored.
        InputStream in = res.getAssets().open(this.path);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public int getIndex() {
        return this.index;
    }

    public int getOffsetX() {
        return this.offsetX;
    }

    public int getOffsetY() {
        return this.offsetY;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public boolean isEnabled() {
        return this.isEnabled;
    }

    public boolean isHot() {
        return this.isHot;
    }
}
