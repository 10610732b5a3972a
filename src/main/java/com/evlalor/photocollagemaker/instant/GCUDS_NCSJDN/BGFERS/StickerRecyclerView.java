/*
 * Wraps a horizontal RecyclerView of stickers, backed by a StickerAdapter built from a position
 * and a page index.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BGFERS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.brush.BrushSpacingDecoration;

public class StickerRecyclerView extends RelativeLayout {
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private Context context;
    private int index;

    /**
     * context and index are stored before initView, because initView passes both to the
     * StickerAdapter.
     */
    public StickerRecyclerView(Context context, int pos,int index) {
        super(context);
        this.context = context;
        this.index = index;
        initView(pos);
    }


    private void initView(int position) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sticker_panel_item_layout, this, true);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new StickerAdapter(context,position,index);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The decoration is added after the adapter is set; it controls item spacing.
        BrushSpacingDecoration spacingDecoration = new BrushSpacingDecoration();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(spacingDecoration);

    }

    /**
     * The attribute constructors neither inflate the layout nor create an adapter, so setClickpos
     * does nothing for them.
     */
    public StickerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reset(){
        // Passes -1 to setSelected; the panel's hide calls this on the page at clickedIndex.
        adapter.setSelected(-1);
    }

    public void setClickpos(StickerAdapter.ClickListener listener){
        // The null check covers views made by the attribute constructors, where no adapter exists.
        if(adapter!=null){
            adapter.setClickListener(listener);
        }
    }
}
