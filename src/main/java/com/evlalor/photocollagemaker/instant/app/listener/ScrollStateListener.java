/*
 * Turns RecyclerView scroll callbacks into four optional hooks that subclasses override as needed:
 * dragging, settling, idle for any other state, and onScrolling for every scroll step, with the
 * distances dropped.
 */
package com.evlalor.photocollagemaker.instant.app.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener with one hook per scroll state, plus one for each scroll step.
 */
public abstract class ScrollStateListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onDragging();
        } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            onSettling();
        } else {
            onIdle();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        onScrolling();
    }

    public void onDragging() {
    }

    public void onSettling() {
    }

    public void onIdle() {
    }

    public void onScrolling() {
    }
}
