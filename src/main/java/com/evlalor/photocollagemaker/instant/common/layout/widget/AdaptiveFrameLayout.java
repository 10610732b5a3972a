/*
 * Wraps a FrameLayout so that after each layout pass it replaces its own layout params with the
 * width and height returned by DensityUtil.getScreenWidth and getScreenHeight for the stored
 * context. The resize is posted through the handler instead of being applied inside onLayout
 * itself.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

public class AdaptiveFrameLayout extends FrameLayout {
    private Context context;
    /**
     * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
     * constructs this view.
     */
    private Handler handler = new Handler();

    public AdaptiveFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public AdaptiveFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AdaptiveFrameLayout(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Resize to the screen once the current layout pass is done
        this.handler.post(new Runnable() {
            public void run() {
                AdaptiveFrameLayout.this.setLayoutParams(new LayoutParams(DensityUtil.getScreenWidth(AdaptiveFrameLayout.this.context), DensityUtil.getScreenHeight(AdaptiveFrameLayout.this.context)));
            }
        });
    }
}
