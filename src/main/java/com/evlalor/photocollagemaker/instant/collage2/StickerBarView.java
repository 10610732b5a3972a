/*
 * Shows a strip of stickers in a grid and reports which one the user taps. Construction inflates
 * the layout, shrinks it on narrow screens, creates a MirrorDataSource and builds the grid adapter
 * from it. A tap looks up the item in that same data source by position, records it as selectPos,
 * passes its icon bitmap to iconListener when the bitmap is usable, and moves the adapter
 * highlight. setManager swaps the data source and rebuilds the adapter. onMask is only stored and
 * returned here.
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

public class StickerBarView extends FrameLayout implements AdapterView.OnItemClickListener {
    private StickerGridAdapter adapter;
    private BackgroundGridView listView;
    public OnIconSelectListener iconListener;
    private MaskMarker onMask;
    private int selectPos = 0;
    View rootView;
    MirrorDataSource manager;

    public StickerBarView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Copies every item from the current manager into an array of the count read at this moment,
     * so the grid shows exactly those items until setupAdapter runs again, as it does from
     * setManager.
     */
    private void setupAdapter() {
        int count = this.manager.getCount();
        StickerInfo[] stickerInfoArr = new StickerInfo[count];
        for (int i = 0; i < count; i++) {
            stickerInfoArr[i] = this.manager.getItem(i);
        }
        this.adapter = new StickerGridAdapter(getContext(), stickerInfoArr);
        DensityUtil.getScreenWidth(getContext());
        // The sizing values below are fixed numbers and do not depend on the screen width.
        this.adapter.setFixedWidth(80);
        this.adapter.setImageSize(80, 65, 65);
        this.adapter.setSingleSelect(true);
        this.adapter.setTextWidth(65);
        this.adapter.setTextHeight(20);
        this.adapter.setTextColor(-1);
        this.adapter.onSelectionChanged(-12303292);
        this.adapter.setFillet(true);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(this);
    }

    public interface TemplateBarListener {
    }

    private void init(Context context) {
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(2131493022, this, true);
        this.rootView = findViewById(R.id.sticker_icon_container);
        // When DensityUtil reports a width under 640, the container height is set to 110dp and the
        // filter view's bottom margin is set to 0.
        if (DensityUtil.getScreenWidth(getContext()) < 640) {
            ((FrameLayout.LayoutParams) findViewById(R.id.container).getLayoutParams()).height = DensityUtil.dpToPx(getContext(), 110.0f);
            ((FrameLayout.LayoutParams) findViewById(R.id.filter).getLayoutParams()).bottomMargin = DensityUtil.dpToPx(getContext(), 0.0f);
        }
        // The manager and listView must both be set before setupAdapter runs, because it reads the
        // manager's count and attaches the adapter to listView.
        this.manager = new MirrorDataSource(context);
        this.listView = (BackgroundGridView) findViewById(R.id.stk_icon_list);
        setupAdapter();
    }

    public StickerBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The grid position indexes the manager directly, because setupAdapter filled the adapter
        // in the manager's own order.
        StickerInfo stickerInfo = this.manager.getItem(i);
        this.selectPos = i;
        // The listener is called only for an item with a non-recycled bitmap, but selectPos and
        // the highlight are updated either way.
        if (!(stickerInfo == null || stickerInfo.getIconBitmap() == null || stickerInfo.getIconBitmap().isRecycled())) {
            this.iconListener.onIconSelected(stickerInfo.getIconBitmap(), stickerInfo);
        }
        this.adapter.setSelectedPosition(i);
    }

    public void setManager(MirrorDataSource manager) {
        this.manager = manager;
        setupAdapter();
    }

    public void setOnTemplateBarViewEventListener(TemplateBarListener templateBarListener) {
    }

    /**
     * Stores the position and moves the adapter highlight to it.
     */
    public void setSelectPos(int i) {
        this.selectPos = i;
        StickerGridAdapter adapter = this.adapter;
        if (adapter != null) {
            adapter.setSelectedPosition(i);
        }
    }

    public MaskMarker getOnMask() {
        return this.onMask;
    }

    public void setOnMask(MaskMarker onMask) {
        this.onMask = onMask;
    }

    public int getSelectPos() {
        return this.selectPos;
    }

    /**
     * Receives the tapped sticker's icon bitmap together with its StickerInfo.
     */
    public interface OnIconSelectListener {
        void onIconSelected(Bitmap bitmap, StickerInfo stickerInfo);
    }
}
