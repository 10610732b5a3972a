/*
 * Wraps a SeekBar, a container and two buttons inflated from a layout. Callers attach one click
 * listener to the container and both buttons, and a progress listener to the bar.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.evlalor.photocollagemaker.instant.R;

public class SeekBarView extends FrameLayout {

    private SeekBar seekBar;
    private LinearLayout leftButton;
    private RelativeLayout rightButton;
    private FrameLayout container;

    public SeekBarView(final Context context) {
        this(context, null);
    }

    public SeekBarView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarView(final Context context, final AttributeSet attrs,
                       final int style) {
        super(context, attrs, style);
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_seek_bar, this, true);

        seekBar = findViewById(R.id.seek_bar_view_bar);
        container = findViewById(R.id.seek_container);
        // Default position. No progress listener can be attached during construction, so this
        // setting reports no change.
        seekBar.setProgress(100);
        leftButton = findViewById(R.id.left_button);
        rightButton = findViewById(R.id.right_button);
    }

    /**
     * One listener serves three views, so the caller tells them apart by the clicked view. Each
     * call replaces the previous listener on all three.
     */
    public void btnConfirmClickListener(final View.OnClickListener clickListener) {
        container.setOnClickListener(clickListener);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    public void setOnProgressChangeListener(
            final SeekBar.OnSeekBarChangeListener listener) {
        seekBar.setOnSeekBarChangeListener(listener);
    }

    /**
     * Goes through the full constructor first, so initViews has already set 100 before this value
     * replaces it.
     */
    public SeekBarView(Context context, int progress) {
        this(context, null);
        seekBar.setProgress(progress);
    }
}
