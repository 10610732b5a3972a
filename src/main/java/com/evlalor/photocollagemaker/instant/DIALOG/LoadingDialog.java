package com.evlalor.photocollagemaker.instant.DIALOG;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * Modal spinner shown while a long task runs.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }
}
