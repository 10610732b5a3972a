/*
 * Shows a horizontally scrolling list of shapes. Its layout is inflated with a RecyclerView, which
 * gets a horizontal LinearLayoutManager and a ShapeAdapter built from the view's context. Every
 * constructor ends in setupViews, so the adapter exists before OnItemClickListner passes a click
 * listener through to it.
 */
package com.evlalor.photocollagemaker.instant.cutout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.editor.collage.adapter.ShapeAdapter;

public class StickerListView extends FrameLayout {
    private ShapeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private void setupViews() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sticker_list_view, this, true);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.layoutManager = new LinearLayoutManager(getContext());
        this.layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.adapter = new ShapeAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Replaces the adapter's click listener. Shape taps from the list reach only the listener
     * passed here.
     */
    public void OnItemClickListner(ShapeAdapter.OnShapeClickListener onItemClickListener) {
        if (this.adapter != null) {
            this.adapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public StickerListView(Context context) {
        this(context, null);
    }

    public StickerListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StickerListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setupViews();
    }
}
