package com.evlalor.photocollagemaker.instant.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The collage's background picture (colour, pattern, blurred photo), stretched over the area. */
public class BgImageView extends ImageView {

    public BgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_XY);
    }
}
