/*
 * Returns one of four fixed colors, picked uniformly at random with a new Random created on each
 * call.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Color;

import java.util.Random;

public class RandomColorPicker {

    private static String colorPalette[] = {
            "#FF2727", "#FF4081", "#FF50CD", "#B950FF"
    };

    public static int pickRandomColor() {
        Random random = new Random();

        return Color.parseColor(colorPalette[random.nextInt(colorPalette.length)]);
    }
}
