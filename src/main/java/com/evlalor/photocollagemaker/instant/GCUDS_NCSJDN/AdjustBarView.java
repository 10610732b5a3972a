/*
 * Hosts three AdjustSeekBar sliders inflated from a layout and relays their movement to a single
 * AdjustListener. Each slider's progress callback records the value in a static field and then
 * calls one listener method, and it does both only while a listener is set. setSeekBarInProgress
 * and setSeekRoundBarProgress work the other way, pushing a value from the caller into a slider.
 * The recorded values are static, so every instance of this view shares them and the slider moved
 * last, in any instance, decides them.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;

public class AdjustBarView extends FrameLayout {

    /**
     * Last value from either of the first two sliders. brightnessBar and contrastBar both write
     * here, so it holds whichever moved most recently, and it stays unchanged while no listener is
     * set.
     */
    public static int currentProgress = 0;
    /**
     * Last value reported by roundBar, kept for the life of the process and shared by all
     * instances.
     */
    public static int currentRoundProgress = 0;
    private AdjustSeekBar brightnessBar;
    private AdjustSeekBar contrastBar;
    private AdjustSeekBar roundBar;

    private View viewOne;
    private View viewTwo;
    private View viewThree;

    private LinearLayout buttonOne;
    private LinearLayout buttonTwo;
    private LinearLayout buttonThree;

    /**
     * Receiver for slider changes; while it is null, slider movement is neither forwarded nor
     * recorded in the static fields.
     */
    private AdjustListener listener;

    public interface AdjustListener {
        void onRoundProgress(int progress);

        void onBrightnessProgress(int progress);

        void onContrastProgress(int progress);
    }

    public AdjustBarView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated layout to this view, so the findViewById calls below find their
        // views inside it.
        inflater.inflate(R.layout.view_adjust_bar, this, true);

        brightnessBar = findViewById(R.id.brightness_bar);
        contrastBar = findViewById(R.id.contrast_bar);
        roundBar = findViewById(R.id.round_bar);

        viewOne = findViewById(R.id.view_one);
        viewTwo = findViewById(R.id.view_two);
        viewThree = findViewById(R.id.view_three);

        buttonOne = findViewById(R.id.button_one);
        buttonOne.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        buttonTwo = findViewById(R.id.button_two);
        buttonTwo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        buttonThree = findViewById(R.id.button_three);
        buttonThree.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        brightnessBar.setProgressListener(new AdjustSeekBar.ProgressListener() {

            @Override
            public void onProgressChanged(int progress) {
                // The null check covers both the static update and the callback, so moves made
                // before setAdjustBarProgressListener leave currentProgress untouched.
                if (AdjustBarView.this.listener != null) {
                    AdjustBarView.currentProgress = progress;
                    AdjustBarView.this.listener.onContrastProgress(progress);
                }
            }

            @Override
            public void onStopTracking(int progress) {

            }
        });

        contrastBar.setProgressListener(new AdjustSeekBar.ProgressListener() {

            @Override
            public void onProgressChanged(int progress) {
                if (AdjustBarView.this.listener != null) {
                    AdjustBarView.currentProgress = progress;
                    AdjustBarView.this.listener.onBrightnessProgress(progress);
                }
            }

            @Override
            public void onStopTracking(int progress) {

            }
        });

        roundBar.setProgressListener(new AdjustSeekBar.ProgressListener() {

            @Override
            public void onProgressChanged(int progress) {
                if (AdjustBarView.this.listener != null) {
                    // Stored before the callback, so a listener that reads currentRoundProgress
                    // already sees the new value.
                    AdjustBarView.currentRoundProgress = progress;
                    AdjustBarView.this.listener.onRoundProgress(progress);
                }
            }

            @Override
            public void onStopTracking(int progress) {

            }
        });
    }

    public void setSwitchOnClcikListener(OnClickListener onClickListener) {
    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Replaces any earlier listener; passing null stops both forwarding and recording.
     */
    public void setAdjustBarProgressListener(AdjustListener listener) {
        this.listener = listener;
    }

    /**
     * Sets only brightnessBar's position; contrastBar has no matching setter in this class.
     */
    public void setSeekBarInProgress(int progress) {
        if (brightnessBar != null) {
            brightnessBar.setCurrentProgress(progress);
        }
    }

    public void setSeekRoundBarProgress(int progress) {
        if (roundBar != null) {
            roundBar.setCurrentProgress(progress);
        }
    }
}
