/*
 * ViewPager that ignores every touch while locked, so swipes cannot change pages. It starts
 * locked; setLockFlag(false) restores normal paging.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {
    /**
     * True blocks both touch interception and touch handling.
     */
    private boolean lockFlag = true;

    public LockableViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (this.lockFlag) {
            return false;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.lockFlag) {
            return false;
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setLockFlag(boolean lockFlag) {
        this.lockFlag = lockFlag;
    }
}
