/*
 * A layer that fills the whole canvas with black before its inherited drawing.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.evlalor.photocollagemaker.instant.editor.LayerTouchController;

public class BlackBackgroundSticker extends LayerTouchController {

    public BlackBackgroundSticker() {
    }


    @Override
    public boolean onTouch(MotionEvent event, boolean isTop) {
        // Ignores the caller's isTop flag and always passes false to the parent controller.
        return super.onTouch(event, false);
    }

    @Override
    public void draw(Canvas canvas){
        canvas.drawColor(Color.BLACK);
        super.draw(canvas);
    }
}
