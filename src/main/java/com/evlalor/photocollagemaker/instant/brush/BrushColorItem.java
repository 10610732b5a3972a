/*
 * Brush item that carries one ARGB color int, white until setColor changes it.
 */
package com.evlalor.photocollagemaker.instant.brush;

import android.graphics.Color;

public class BrushColorItem extends BrushItem {


    int color = Color.WHITE;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

}
