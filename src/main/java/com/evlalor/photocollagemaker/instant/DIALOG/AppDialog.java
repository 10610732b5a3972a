/*
 * Builds a modal loading dialog from code when show() runs: a vertical, centred column with a
 * progress bar above a text line, padded 24 dp on every side, inside a window whose background
 * takes the chosen colour. The setters only store values, so they affect a dialog only if called
 * before show(); later changes reach the next show(). dismiss() closes the dialog from the last
 * show() and forgets it, so a second call does nothing.
 */
package com.evlalor.photocollagemaker.instant.DIALOG;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading dialog: a progress view above a message, on a tinted background.
 */
public class AppDialog {
    private final Context context;
    private Dialog dialog;
    /**
     * Defaults used when no setter is called: a spinner, a dark grey tint, and 14 sp black text on
     * white.
     */
    private DialogType type = DialogType.SPINNER;
    private int buttonColor = Color.DKGRAY;
    private String message;
    private float textSize = 14f;
    private int textColor = Color.BLACK;
    private int backgroundColor = Color.WHITE;

    public AppDialog(Context context) {
        this.context = context;
    }

    public void setType(DialogType type) {
        this.type = type;
    }

    /** Colour of the progress view. */
    public void setButtonColor(int color) {
        this.buttonColor = color;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTextSize(float sp) {
        this.textSize = sp;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void show() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 24 dp converted to pixels for this screen and rounded; at density 2 this is 48 px.
        int pad = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()));
        layout.setPadding(pad, pad, pad, pad);
        ProgressBar progress = new ProgressBar(context);
        // Only the indeterminate drawable is tinted, so the spinner takes buttonColor.
        progress.setIndeterminate(type == DialogType.SPINNER);
        progress.setIndeterminateTintList(ColorStateList.valueOf(buttonColor));
        layout.addView(progress);
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextSize(textSize);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
