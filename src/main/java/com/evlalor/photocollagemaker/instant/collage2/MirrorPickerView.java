/*
 * A grid picker of shape items. The adapter is filled from a ShapeDataSource, not a
 * MirrorDataSource. Taps go to an IconSelectListener together with the item's bitmap. The selected
 * position is kept both here and in the adapter. setSelectPos updates both, setSelectItem updates
 * only the adapter, and setManager swaps the source and rebuilds the adapter.
 */
package com.evlalor.photocollagemaker.instant.collage2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.BCDHSB.BackgroundGridView;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.stickers.adapter.StickerGridAdapter;

public class MirrorPickerView extends FrameLayout implements AdapterView.OnItemClickListener {

    public static interface IconSelectListener {

        public void onIconSelected(Bitmap bitmap, StickerInfo sticker);

    }

    /**
     * onItemClick calls this without a null check. It must therefore be set before the user taps
     * an item whose bitmap is present.
     */
    public IconSelectListener listener;
    View footerView;
    private BackgroundGridView listView;
    ShapeDataSource itemSource;
    private StickerGridAdapter adapter;
    private int selectPos = 0;
    private MaskMarker mask;

    public MirrorPickerView(Context context) {
        super(context);
        init(context);
    }

    public MirrorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gc_ly_mirror_picker, this, true);
        itemSource = new ShapeDataSource(context);
        listView = (BackgroundGridView) findViewById(R.id.stickerlist);
        // setupAdapter reads both itemSource and listView, so both must be assigned before this
        // call.
        setupAdapter();
        footerView = findViewById(R.id.cemara);
        DensityUtil.init(getContext());
    }

    private void setupAdapter() {
        // The adapter receives an array sized to the source's count at this moment. Later changes
        // to the source only show after setupAdapter runs again, for example through setManager.
        StickerInfo[] data = new StickerInfo[itemSource.getCount()];
        for (int i = 0; i < data.length; i++) {
            data[i] = itemSource.getItem(i);
        }
        adapter = new StickerGridAdapter(getContext(), data);
        adapter.setFixedWidth(80);
        adapter.setImageSize(80, 60, 60);
        // Single-select mode keeps at most one item highlighted.
        adapter.setSingleSelect(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public MaskMarker getOnMask() {
        return this.mask;
    }

    public int getSelectPos() {
        return selectPos;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is recorded before the bitmap checks. A tap on an item with no usable
        // bitmap still changes selectPos and the highlight, but does not call the listener.
        selectPos = position;
        StickerInfo si = itemSource.getItem(position);

        if (si != null) {
            // A null or recycled bitmap cannot be drawn, so the callback is skipped for it.
            if (si.getIconBitmap() != null && !si.getIconBitmap().isRecycled()) {
                listener.onIconSelected(si.getIconBitmap(), si);
            }
        }
        adapter.setSelectedPosition(position);

    }

    public void setManager(ShapeDataSource m) {
        itemSource = m;
        setupAdapter();
    }

    public void setOnMask(MaskMarker mask) {
        this.mask = mask;
    }

    /**
     * This moves only the adapter's highlight and leaves selectPos unchanged, unlike setSelectPos.
     */
    public void setSelectItem(int p) {
        if (adapter != null) {
            adapter.setSelectedPosition(p);
        }
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        if (adapter != null) {
            adapter.setSelectedPosition(selectPos);
        }
    }
}
