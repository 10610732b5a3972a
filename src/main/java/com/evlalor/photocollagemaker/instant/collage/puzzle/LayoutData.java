package com.evlalor.photocollagemaker.instant.collage.puzzle;

/** A template's background settings: a blurred copy of one photo, or a named background image. */
public class LayoutData {

    private boolean blurBackground;
    /** 1-based index of the photo the blurred background is made from. */
    private int blurImageIndex = 1;
    private String backgroundName;

    public boolean isBlurBackground() {
        return blurBackground;
    }

    public void setBlurBackground(boolean blurBackground) {
        this.blurBackground = blurBackground;
    }

    public int getBlurImageIndex() {
        return blurImageIndex;
    }

    public int getBlurSourceIndex() {
        return blurImageIndex;
    }

    public void setBlurImageIndex(int blurImageIndex) {
        this.blurImageIndex = blurImageIndex;
    }

    public boolean hasBackgroundImage() {
        return backgroundName != null && backgroundName.length() > 0;
    }

    public String getBackgroundName() {
        return backgroundName;
    }

    public void setBackgroundName(String backgroundName) {
        this.backgroundName = backgroundName;
    }
}
