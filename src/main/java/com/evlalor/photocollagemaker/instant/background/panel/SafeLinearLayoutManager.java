/*
 * Wraps LinearLayoutManager so an IndexOutOfBoundsException thrown while laying out children is
 * caught and printed instead of propagating.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {

	public SafeLinearLayoutManager (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super (context, attrs, defStyleAttr, defStyleRes);
	}

	public SafeLinearLayoutManager (Context context, int orientation, boolean reverseLayout) {
		super (context, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		// If the exception is caught, layout ends for this pass with whatever children the
		// superclass had placed before it threw.
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
