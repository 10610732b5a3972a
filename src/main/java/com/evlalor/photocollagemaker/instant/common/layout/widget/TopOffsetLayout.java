/*
 * Keeps this layout's height fixed at the first height it receives. The first onSizeChanged
 * records h, and every size change then posts new FrameLayout params with the new width and that
 * recorded height; getTopView reports the recorded height.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class TopOffsetLayout extends RelativeLayout {
    private int topViewHeight = 0;
    private Handler handler = new Handler();

    public TopOffsetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopOffsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopOffsetLayout(Context context) {
        super(context);
    }
    public int getTopView() {
        return topViewHeight;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if(topViewHeight==0){
            topViewHeight = h;
        }
        // Posting defers the params change until after the current layout pass has finished.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TopOffsetLayout.this.setLayoutParams(new FrameLayout.LayoutParams(w, topViewHeight));
            }
        });
    }
}
