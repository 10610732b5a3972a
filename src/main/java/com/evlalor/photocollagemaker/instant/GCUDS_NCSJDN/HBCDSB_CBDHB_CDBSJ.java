/*
 * Keeps a horizontal scroll row of text tabs in step with a ViewPager. setViewPager rebuilds the
 * tabs from the adapter's page titles, wires each tab to turn the pager, and listens for page
 * changes, so taps and swipes both reach selectTab, which greys the other tabs and scrolls the
 * selected one to the middle. The red dots are kept as a set of tab indexes and drawn over the
 * tabs after the children.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashSet;
import java.util.Set;

/**
 * Scrolling tab strip of a ViewPager: one tab per page title, a tap turns to that page, and a
 * dot marks each tab that setDotsPosition named (-1 clears the dots).
 */
public class HBCDSB_CBDHB_CDBSJ extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A set, so marking the same tab twice draws one dot.
     */
    private final Set<Integer> dots = new HashSet<>();
    private ViewPager viewPager;

    public HBCDSB_CBDHB_CDBSJ(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        dotPaint.setColor(Color.RED);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        // Without an adapter no tabs are made; the padding is 12 dp on each side, 24 px at density
        // 2.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Colours and centres the pager's current tab right away, since no page change arrives for
        // it.
        selectTab(pager.getCurrentItem());
    }

    public void setDotsPosition(int position) {
        if (position < 0) {
            dots.clear();
        } else {
            dots.add(position);
        }
        invalidate();
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(i == position ? Color.BLACK : Color.GRAY);
        }
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            // Scroll x that centres the tab: a tab at left 300, 100 wide, in a 400-wide strip
            // gives 150, leaving 150 on each side.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int position : dots) {
            View tab = tabs.getChildAt(position);
            if (tab != null) {
                // Dots have a 3 dp radius, with their centre 2 radii in from the tab's right edge
                // and down from the top; an index with no tab draws nothing.
                canvas.drawCircle(tab.getRight() - radius * 2, radius * 2, radius, dotPaint);
            }
        }
    }
}
