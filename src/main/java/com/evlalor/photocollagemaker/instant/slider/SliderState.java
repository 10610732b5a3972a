/*
 * Holds an integer offset and progress, both starting at 0. The setters store values exactly as
 * given, with no clamping.
 */
package com.evlalor.photocollagemaker.instant.slider;

public class SliderState {

    private int offset;
    private int progress;

    public int getProgress() {
        return progress;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public SliderState() {
        offset = 0;
    }

    public void setMax(int max) {

    }

    public void setMin(int min) {

    }

    public void setSpeed(float speed) {

    }
}
