/*
 * Builds a white horizontal row in code. It holds a SeekBar with range 0..100 that starts at the
 * given progress and takes all spare width, then an OK button sized to its text. Callers attach
 * their own slider listener and button listener. The view keeps no value of its own, so the
 * current progress reaches callers only through the SeekBar listener.
 */
package com.evlalor.photocollagemaker.instant.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Filter strength bar: a 0..100 slider starting at the given progress, and a confirm button.
 */
public class FilterSeekBarView extends LinearLayout {
    private final SeekBar seekBar;
    private final Button confirmButton;

    public FilterSeekBarView(Context context, int progress) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // SeekBar keeps progress within 0..max, so a value of 150 shows as 100 and −5 shows as 0.
        seekBar.setProgress(progress);
        // A width of 0 with weight 1 gives the bar whatever width is left after the button is
        // measured.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        addView(confirmButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnProgressChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        // SeekBar holds one change listener, so each call replaces the one set before.
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void btnConfirmClickListener(View.OnClickListener listener) {
        // This attaches the click handler to the OK button; a later call replaces it.
        confirmButton.setOnClickListener(listener);
    }
}
