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

	/**
	 * An IndexOutOfBoundsException from the superclass call is caught and logged instead of
	 * propagating, so that pass is abandoned without crashing.
	 */
	@Override
	public void Z0(RecyclerView.v recycler, RecyclerView.z state) {
		try {
			super.Z0(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
