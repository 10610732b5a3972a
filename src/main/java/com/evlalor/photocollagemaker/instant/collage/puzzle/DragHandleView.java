/*
 * Shows a square handle, sized by DisplayScaler's horizontal scale of 50, inside a RelativeLayout,
 * and places it by its margins so that its centre lands on a given point.
 */
package com.evlalor.photocollagemaker.instant.collage.puzzle;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DragHandleView extends ImageView {

    private float size = DisplayScaler.getInstance().scaleX(50.0F);

    public DragHandleView(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams((int) size, (int) size));
    }

    // Move this view to the provided center position.
    public void moveCenterTo(float x, float y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        // The centre is offset by half the side to get the corner. With a size of 50, a centre x
        // of 100 gives a leftMargin of 75.
        params.leftMargin = (int)(x - (size / 2));
        params.topMargin = (int)(y - (size / 2));
    }

}
