// Stand-in for the leochuan ViewPagerLayoutManager library's ScaleLayoutManager (not served): a
// horizontal list whose items shrink towards minScale as they move away from the centre.
package com.leochuan;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Unlike the library's ScaleLayoutManager, which builds on its ViewPagerLayoutManager, this one
 * extends LinearLayoutManager and models only scaling, not alpha, speed or item space. Its
 * constructor is not public, so only the Builder creates one.
 */
public class ScaleLayoutManager extends LinearLayoutManager {
    private final float minScale;

    ScaleLayoutManager(Context context, float minScale) {
        super(context, HORIZONTAL, false);
        this.minScale = minScale;
    }

    /** The item nearest the centre. */
    public int getCurrentPosition() {
        int center = getWidth() / 2;
        int best = RecyclerView.NO_POSITION;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - center);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getPosition(child);
            }
        }
        return best;
    }

    private void scaleChildren() {
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = Math.abs((getDecoratedLeft(child) + getDecoratedRight(child)) / 2f - center);
            float scale = 1f - (1f - minScale) * Math.min(1f, distance / Math.max(1f, center));
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scaleChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        scaleChildren();
        return scrolled;
    }

    public static class Builder {
        private final Context context;
        private float minScale = 0.8f;

        /** Items are laid out side by side; itemSpace adds no gap here. */
        public Builder(Context context, int itemSpace) {
            this.context = context;
        }

        public Builder setMinScale(float minScale) {
            this.minScale = minScale;
            return this;
        }

        /** Every laid-out item stays visible here. */
        public Builder setMaxVisibleItemCount(int count) {
            return this;
        }

        public ScaleLayoutManager build() {
            return new ScaleLayoutManager(context, minScale);
        }
    }
}
