/*
 * Builds its layout in code: a padded vertical column with a centred title above a row of two
 * equal buttons, negative on the left. The setters fill in text, typeface and click listener. A
 * click only runs the given listener, which must dismiss the dialog itself.
 */
package com.evlalor.photocollagemaker.instant.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A question with a positive and a negative button; the texts are set after show().
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final Button positiveButton;
    private final Button negativeButton;

    public ConfirmDialog(Context context) {
        super(context);
        // 16 dp in pixels, truncated by the cast: a density of 2.75 gives 44.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, pad);
        root.addView(titleView);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Zero width with weight 1 on both buttons splits the row evenly, whatever the length of
        // their text.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * An added overload that writes into titleView, not into Dialog's own window title.
     */
    public void setTitle(int textId, Typeface typeface) {
        titleView.setText(textId);
        titleView.setTypeface(typeface);
    }

    public void setPositiveButton(int textId, Typeface typeface, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setTypeface(typeface);
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, Typeface typeface, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setTypeface(typeface);
        negativeButton.setOnClickListener(listener);
    }
}
