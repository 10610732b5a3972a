/*
 * Serves a fixed set of prebuilt page views to a ViewPager. Each view is attached to the pager
 * when its page is created and detached when the page is destroyed. The object handed back to the
 * pager for each page is the view itself.
 */
package com.evlalor.photocollagemaker.instant.sticker.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListPagerAdapter extends PagerAdapter {
    /**
     * Copy of the caller's list made at construction, so later changes to that ArrayList are not
     * seen here.
     */
    private CopyOnWriteArrayList<View> views;

    public ListPagerAdapter(ArrayList<View> views) {
        this.views = new CopyOnWriteArrayList<>(views);
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View v, Object o) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // page object.
        return v == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) this.views.get(position);
        // A page view may still be attached to a previous container
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
