package com.evlalor.photocollagemaker.instant.common.layout;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.evlalor.photocollagemaker.instant.CSDB_CDJKSN.BHCDSHI_NSJDN.LayerTouchController;

public class BlackBackgroundSticker extends LayerTouchController {

    public BlackBackgroundSticker() {
    }


    @Override
    public boolean handleTouch(MotionEvent event, boolean isTop) {
        return super.handleTouch(event, false);
    }

    @Override
    public void draw(Canvas canvas){
        canvas.drawColor(Color.BLACK);
        super.draw(canvas);
    }
}
