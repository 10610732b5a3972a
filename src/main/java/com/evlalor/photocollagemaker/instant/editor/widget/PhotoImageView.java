package com.evlalor.photocollagemaker.instant.editor.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Thumbnail image in the sticker pickers' tab strip.
 */
public class PhotoImageView extends AppCompatImageView {
    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
