package com.evlalor.photocollagemaker.instant.AUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.evlalor.photocollagemaker.instant.common.layout.LockableViewPager;

/** The AImage home's pager: a LockableViewPager whose swipe is turned off with setNoScroll(true). */
public class NoScrollViewPager extends LockableViewPager {
    public NoScrollViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setNoScroll(boolean noScroll) {
        setLockFlag(noScroll);
    }
}
