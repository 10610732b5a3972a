package com.evlalor.photocollagemaker.instant.common.resource;

/**
 * A plain colour background.
 */
public class ColorBackground extends StickerInfo {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Reads the colour from a colour resource; the context must be set first.
     */
    public void setColorRes(int colorRes) {
        this.color = context.getResources().getColor(colorRes);
    }
}
