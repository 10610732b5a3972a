/*
 * Image view for the picker grid that draws the picture first and then calls drawOverlay, so
 * subclasses paint marks on top of the image.
 */
package com.evlalor.photocollagemaker.instant.CDSCSDC.OEHW;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Picker grid image: subclasses paint over the picture in drawOverlay.
 */
public class BaseImageView extends ImageView {

    public BaseImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawOverlay(canvas);
    }

    /**
     * Does nothing here; overriding it is how a subclass adds its overlay without redoing the
     * image drawing.
     */
    protected void drawOverlay(Canvas canvas) {
    }
}
