/*
 * Adjustment panel that inflates its own layout holding a seek bar, a progress label, a centered
 * caption and cancel and confirm controls. init runs in the constructor and binds every child, so
 * the setters only forward values and listeners to those children. Callers update the label
 * separately from the seek bar position.
 */
package com.evlalor.photocollagemaker.instant.widget.color;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.collage.AdjustSeekBar;
import com.evlalor.photocollagemaker.instant.typeface.FontHolder;

public class AdjustView extends FrameLayout {
    private AdjustSeekBar seekBar;
    private TextView progressText;
    private FrameLayout cancelButton;
    private TextView centerText;
    private FrameLayout enterButton;
    private RelativeLayout confirmLayout;

    public AdjustView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its descendants, which the
        // findViewById lookups below depend on.
        inflater.inflate(R.layout.adjust_view, this, true);

        progressText = findViewById(R.id.progress_text);
        // Both text views take the shared typeface held in FontHolder as it is when this view is
        // built; a later change does not reach them.
        progressText.setTypeface(FontHolder.typeface);
        centerText = findViewById(R.id.center_text_tv);
        centerText.setTypeface(FontHolder.typeface);
        LinearLayout progressLayout = findViewById(R.id.progress_layout);
        seekBar = findViewById(R.id.adjust_seek_bar);
        cancelButton = findViewById(R.id.btn_adjust_cancel);
        confirmLayout = findViewById(R.id.adjust_confirm_layout);
        enterButton = findViewById(R.id.btn_adjust_enter);

        // On API 21 and above both buttons get the same background drawable; lower versions keep
        // whatever the layout assigns.
        if (Build.VERSION.SDK_INT >= 21) {
            enterButton.setBackgroundResource(R.drawable.bn_back);
            cancelButton.setBackgroundResource(R.drawable.bn_back);
        }
    }

    public void setProgressLabel(int progress) {
        // Concatenating with an empty string turns the number into text, avoiding setText(int),
        // which would treat it as a string resource id.
        progressText.setText(progress + "");
    }

    public void setAdjust_seek_bar(AdjustSeekBar.ProgressListener listener) {
        seekBar.setProgressListener(listener);
    }

    /**
     * Unlike setProgress, this passes the value through without comparing it to the seek bar
     * maximum.
     */
    public void setAdjust_seek_barProgress(int progress) {
        seekBar.setCurrentProgress(progress);
    }

    public void setBtn_adjust_cancel(OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setBtn_adjust_enter(OnClickListener listener) {
        enterButton.setOnClickListener(listener);
    }

    public void setCentertv(String text) {
        centerText.setText(text);
    }

    public void setProgress(int progress) {
        // Values above the maximum are ignored rather than clamped, leaving the bar where it was;
        // no lower bound is checked here.
        if (progress <= seekBar.getmax()) {
            seekBar.setCurrentProgress(progress);
        }
    }

    public void setRightdian(boolean show) {
        if (show) {
            seekBar.setRightDotVisible(true);
        } else {
            seekBar.setRightDotVisible(false);
        }
    }

    public void setzyp_adjust_enter(OnClickListener listener) {
        // Listens on the whole confirm container rather than on the enter button inside it.
        confirmLayout.setOnClickListener(listener);
    }
}
