package com.evlalor.photocollagemaker.instant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator under the store's top banner; the store layout inflates it.
 */
public class BannerIndicator extends View {
    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
