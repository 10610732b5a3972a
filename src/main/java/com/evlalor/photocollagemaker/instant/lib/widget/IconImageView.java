package com.evlalor.photocollagemaker.instant.lib.widget;

import android.content.Context;
import android.widget.ImageView;

/** The icon view of a texture gallery cell. */
public class IconImageView extends ImageView {
    public IconImageView(Context context) {
        super(context);
    }
}
