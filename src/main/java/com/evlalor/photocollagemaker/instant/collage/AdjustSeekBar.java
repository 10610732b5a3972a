/*
 * Lets callers work in slider values rather than raw progress. In centred mode the raw range is
 * 0..200 and value() subtracts 100; otherwise raw progress and value are the same. Both
 * setCurrentProgress and the listener go through that offset.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * The adjustment slider: 0..100, or -100..100 around a centre mark when setRightDotVisible(true).
 * The listener gets the value in that range.
 */
public class AdjustSeekBar extends AppCompatSeekBar {

    /**
     * Receives slider values that are already shifted by the centre offset.
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);

        void onStopTracking(int progress);
    }

    private boolean centered;

    public AdjustSeekBar(Context context) {
        this(context, null);
    }

    public AdjustSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressListener(final ProgressListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are reported, so progress set from code never reaches the
                // listener.
                if (fromUser) {
                    listener.onProgressChanged(value());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTracking(value());
            }
        });
    }

    public void setRightDotVisible(boolean visible) {
        // The value is read under the old mode and written back under the new one, so the thumb
        // keeps its meaning: a value of 30 stays 30 while raw progress moves from 30 to 130.
        int value = value();
        centered = visible;
        setMax(visible ? 200 : 100);
        setCurrentProgress(value);
    }

    /**
     * The upper end of the value range, which is 100 in both modes.
     */
    public int getmax() {
        return 100;
    }

    public void setCurrentProgress(int value) {
        setProgress(centered ? value + 100 : value);
    }

    private int value() {
        return centered ? getProgress() - 100 : getProgress();
    }
}
