/*
 * FrameLayout base for sticker panels: every constructor funnels into the three-argument one,
 * which calls the initView and initData hooks in that order, while refresh is an empty hook
 * subclasses override to redraw from their data.
 */
package com.evlalor.photocollagemaker.instant.engine;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseStickerView extends FrameLayout {

    public BaseStickerView(Context context) {
        this(context, null);
    }

    public BaseStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Hooks run from the constructor, before subclass fields are assigned
        initView();
        initData();
    }

    protected void initView() {}

    protected void initData() {}

    public void refresh() {}
}
