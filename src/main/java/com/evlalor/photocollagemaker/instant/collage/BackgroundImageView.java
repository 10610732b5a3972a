/*
 * An image view with no behaviour beyond AppCompatImageView's; both constructors pass straight to
 * the superclass.
 */
package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The background layer behind a collage.
 */
public class BackgroundImageView extends AppCompatImageView {

    public BackgroundImageView(Context context) {
        super(context);
    }

    public BackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
