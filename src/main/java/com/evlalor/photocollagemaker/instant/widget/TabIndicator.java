package com.evlalor.photocollagemaker.instant.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Tab strip over a ViewPager: one tab per page, titled by the adapter's page titles.
 */
public class TabIndicator extends TabLayout {
    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
        setupWithViewPager(pager);
    }
}
