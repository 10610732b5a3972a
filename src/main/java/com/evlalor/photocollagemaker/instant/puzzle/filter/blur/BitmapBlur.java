package com.evlalor.photocollagemaker.instant.puzzle.filter.blur;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with three box-blur passes per direction (close to a Gaussian blur).
 */
public class BitmapBlur {

    /**
     * Returns the blurred bitmap, or null when radius is below 1 or the source is unusable. With
     * canReuseInput and a mutable source, the source itself is blurred and returned.
     */
    public static Bitmap blur(Bitmap source, int radius, boolean canReuseInput) {
        if (radius < 1 || source == null || source.isRecycled()) {
            return null;
        }
        Bitmap bitmap = canReuseInput && source.isMutable()
                ? source : source.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        int[] buffer = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int passRadius = Math.max(1, radius / 2);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, passRadius, true);
            boxBlur(buffer, pixels, w, h, passRadius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One running-sum box blur along rows (horizontal) or columns, from src into dst.
     */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int window = r * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * w : line;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = ((a / window) << 24) | ((red / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
