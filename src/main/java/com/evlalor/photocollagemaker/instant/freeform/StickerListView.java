/*
 * A frame layout that inflates sticker_list_view and fills its RecyclerView with a horizontal list
 * of shapes from a ShapeAdapter. It builds the adapter in its constructor and only passes a
 * caller's click listener through to it, so the adapter handles all selection display itself.
 */
package com.evlalor.photocollagemaker.instant.freeform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;

public class StickerListView extends FrameLayout {

    // View
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    private ShapeAdapter adapter;

    public StickerListView(Context context) {
        this(context, null);
    }

    public StickerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.sticker_list_view, this, true);

        recyclerView = findViewById(R.id.sticker_list_recyclerview);

        // LayoutManager
        layoutManager = new LinearLayoutManager(getContext());
        // Horizontal orientation matches the adapter's fixed-width, full-height cells.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // Adapter
        adapter = new ShapeAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The adapter is created in the constructor, so the null check passes once construction has
     * finished; the listener replaces any earlier one.
     */
    public void OnItemClickListner(ShapeAdapter.OnShapeClickListener onShapeClickListener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(onShapeClickListener);
        }
    }
}
