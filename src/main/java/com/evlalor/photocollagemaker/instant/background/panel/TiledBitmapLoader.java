/*
 * Turns a pattern image into a square bitmap filled by repeating that image, for use as a
 * background. One method reads the image from assets by the inherited imageFileName, the other
 * from a file, and both draw it with a REPEAT BitmapShader onto a fresh ARGB_8888 canvas. If
 * memory runs out, each retries once with a decode at sample size 2 and a canvas half as wide.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.background.bar.BgItem;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;

import java.io.File;

public class TiledBitmapLoader extends BgItem {
    public Bitmap getLocalImageBitmap() {
        int length;

        // Square side in pixels: 480 on small screens, 800 otherwise.
        if (AppConfig.isSmallScreen()) {
            length = 480;
        } else {
            length = 800;
        }

        Bitmap bitmap = null;
        Bitmap output = null;

        try {
            // Decodes the asset named by the inherited imageFileName through the inherited
            // resources.
            bitmap = BitmapUtils.decodeAssetBitmap(getResources(), imageFileName);
            output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError e) {
            // Retry with a downsampled decode and a half-size canvas
            e.printStackTrace();
            // A second OutOfMemoryError thrown by this retry is not caught and leaves the method.
            System.gc();
            System.runFinalization();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Sample size 2 halves each dimension of the decoded tile, about a quarter of the
            // pixels.
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapUtils.decodeAssetBitmapWithOptions(getResources(), imageFileName, options);

            // Half the side: 800 becomes 400, 480 becomes 240.
            output = Bitmap.createBitmap(length / 2, length / 2, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint();
        // With no decoded bitmap the paint has no shader, so the canvas gets the paint's plain
        // color instead of the pattern.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The shader has no matrix, so tiles repeat at native pixel size from the top-left
            // corner; a 200px tile fills an 800px square as 4 by 4 tiles.
            BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(bs);
        }
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        // drawPaint fills the whole canvas, so the output is covered edge to edge whatever the
        // tile's size.
        canvas.drawPaint(paint);
        paint.setShader(null);
        if (bitmap != null) {
            bitmap.isRecycled();
        }
        return output;
    }

    /**
     * Same tiling as getLocalImageBitmap but decodes from a file path, with a side of 600 instead
     * of 480 on small screens.
     */
    public Bitmap getLocalImageBitmapFile(File imageFile) {
        int length;

        if (AppConfig.isSmallScreen()) {
            length = 600;
        } else {
            length = 800;
        }


        Bitmap bitmap = null;
        Bitmap output = null;

        try {
            // decodeFile returns null for a missing or undecodable file, which leads to the
            // unpatterned fill below.
            bitmap = BitmapFactory.decodeFile(imageFile.toString());
            output = Bitmap.createBitmap(length, length, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
            System.runFinalization();

            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeFile(imageFile.toString(), options);

            // The halved side gives 300 on small screens and 400 otherwise.
            output = Bitmap.createBitmap(length / 2, length / 2, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint();
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapShader bs = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            paint.setShader(bs);
        }
        paint.setAntiAlias(true);

        Canvas canvas = new Canvas(output);
        canvas.drawPaint(paint);
        paint.setShader(null);
        if (bitmap != null) {
            bitmap.isRecycled();
        }
        return output;
    }
}
