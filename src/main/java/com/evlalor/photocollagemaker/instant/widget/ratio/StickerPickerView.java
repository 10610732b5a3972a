/*
 * Horizontal picker view that inflates view_item_picker and puts a StickerAdapter with the given
 * selection into its RecyclerView. It also adds edge-aware spacing between items. Only the
 * three-argument constructor calls initViews, so setClick, which forwards the listener to the
 * adapter, relies on that constructor having run.
 */
package com.evlalor.photocollagemaker.instant.widget.ratio;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.brush.BrushSpacingDecoration;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.SpacingDecoration;

public class StickerPickerView extends RelativeLayout {
    StickerAdapter adapter;
    private Context context;
    private boolean showNone;
    private RecyclerView recycler;

    /**
     * Used for inflation from XML; it builds no list and leaves adapter and recycler unset.
     */
    public StickerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StickerPickerView(Context context, int selectedIndex, boolean showNone){
        super(context);
        this.context = context;
        this.showNone = showNone;
        initViews(selectedIndex);
    }

    private void initViews(int selectedIndex) {
        LayoutInflater layoutInflater
                = (LayoutInflater)getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_item_picker, this, true);
        recycler = findViewById(R.id.recycler);
        adapter = new StickerAdapter(getContext(),selectedIndex,showNone);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        // RecyclerView adds up the offsets of every decoration, so this spacing combines with the
        // per-position margins set below.
        recycler.addItemDecoration(new SpacingDecoration((int) context.getResources().getDimension(R.dimen.sticker_picker_spacing), 0));
        context = getContext();
        // The first item gets 16dp left and 8dp right, the last gets 8dp and 16dp, and the others
        // get 8dp on each side. Neighbours therefore sit 16dp apart and both ends have 16dp; a
        // single item takes the first-item branch.
        recycler.addItemDecoration(new BrushSpacingDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if(pos == 0){
                    outRect.left = DensityUtil.dpToPx(context,16.0F);
                    outRect.right = DensityUtil.dpToPx(context,8.0F);
                }else if(pos == parent.getAdapter().getItemCount() -1){
                    outRect.left = DensityUtil.dpToPx(context,8.0F);
                    outRect.right = DensityUtil.dpToPx(context,16.0F);
                }else{
                    outRect.left = DensityUtil.dpToPx(context,8.0F);
                    outRect.right = DensityUtil.dpToPx(context,8.0F);
                }
            }
        });

        recycler.setAdapter(adapter);
    }

    /**
     * Replaces any earlier listener, since the adapter keeps only one.
     */
    public void setClick(StickerAdapter.OnItemClickListener listener){
        adapter.setOnItemClickListener(listener);
    }
}
