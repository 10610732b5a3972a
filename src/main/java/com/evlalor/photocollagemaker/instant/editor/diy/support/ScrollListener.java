/*
 * Turns RecyclerView scroll callbacks into four overridable hooks: top reached, bottom reached,
 * scrolling up and scrolling down. onScrolled is final and checks them in that order, so at either
 * edge the direction hooks are not called.
 */
package com.evlalor.photocollagemaker.instant.editor.diy.support;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    public void onScrollUp() {
    }

    public void onScrollDown() {
    }

    public void onTopReached() {
    }

    public void onBottomReached() {
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A list too short to scroll fails both checks, so it only ever reports onTopReached.
        if (!recyclerView.canScrollVertically(-1)) {
            onTopReached();
        } else if (!recyclerView.canScrollVertically(1)) {
            onBottomReached();
        } else if (dy < 0) {
            onScrollUp();
        } else if (dy > 0) {
            onScrollDown();
        }
    }
}
