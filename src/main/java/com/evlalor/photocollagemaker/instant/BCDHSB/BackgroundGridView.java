package com.evlalor.photocollagemaker.instant.BCDHSB;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The icon grid of the background, frame and shape bars; columns come from the layout.
 */
public class BackgroundGridView extends GridView {

    public BackgroundGridView(Context context) {
        super(context);
    }

    public BackgroundGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
