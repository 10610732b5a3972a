/*
 * Square thumbnail view that crops its picture to fill the cell and makes its height follow its
 * width.
 */
package com.evlalor.photocollagemaker.instant.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Square photo thumbnail: as tall as it is wide. */
public class PhotoImageView extends ImageView {

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec goes in as both specs, so the height is measured under the same
        // constraint as the width and the view comes out square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
