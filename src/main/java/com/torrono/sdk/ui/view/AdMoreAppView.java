/*
 * Lists a group of ads in a RecyclerView through MoreAppAdapter, laid out as one scrolling row or
 * column. The constructors only set up the frame, so recyclerView must be assigned, and vertical
 * set, before setDate is called.
 */
package com.torrono.sdk.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ad.action.recycler.MoreAppAdapter;

import com.torrono.sdk.response.AdContent;

import java.util.List;

public class AdMoreAppView extends FrameLayout {
    public RecyclerView recyclerView;
    public boolean vertical = false;

    public AdMoreAppView(final Context context) {
        this(context, null);
    }

    public AdMoreAppView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("Recycle")
    public AdMoreAppView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call makes the view visible and replaces both the adapter and the layout manager, so
     * earlier items are dropped rather than merged; vertical false gives a horizontal list.
     */
    public void setDate(final List<AdContent> adContents) {
        setVisibility(VISIBLE);
        MoreAppAdapter moreAppAdapter = new MoreAppAdapter(getContext(), adContents);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(vertical ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(moreAppAdapter);
    }
}
