/*
 * Shows a horizontal strip of filters from the shared FilterManager, each previewed on a small
 * square thumbnail made from an optional source bitmap. init loads the filters, builds the
 * thumbnail, gives it to every filter icon and wires clicks, so the listener receives the filter
 * at the tapped position along with the total count. Every constructor calls init, and the bitmap
 * constructor stores its bitmap first so that init can read it. recycle frees the thumbnail and
 * releases the adapter.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.StickerInfo;
import com.evlalor.photocollagemaker.instant.render.FilterManager;
import com.evlalor.photocollagemaker.instant.editor.image.effect.CollageLayout;
import com.evlalor.photocollagemaker.instant.collage.adapter.FilterAdapter;
import com.evlalor.photocollagemaker.instant.brush.BrushSpacingDecoration;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;

public class ItemPickerView extends FrameLayout {
    // 定义对外接口
    public interface OnItemSelectListener {
        void onItemSelected(StickerInfo filter, String filterUri, int count, int position);
    }

    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private LinearLayoutManager layoutManager;

    private Bitmap bitmap;
    // 滤镜 Bitmap 缩略图尺寸
    private static final int filterThumbSize = 150;

    private OnItemSelectListener listener;

    /**
     * Scales so that the shorter side equals size, then cuts a centred size-by-size square. For
     * 600x400 and size 150: scale = 150*600/400 = 225, so the bitmap becomes 225x150 and the crop
     * starts at x 37, y 0. Returns null for null input, a size of zero or less, or a failing
     * bitmap call. Returns src itself when either side is already at most size.
     */
    private Bitmap cropCenterSquare(Bitmap src, int size) {
        if (src == null || size <= 0) {
            return null;
        }

        int w = src.getWidth();
        int h = src.getHeight();

        if (w <= size || h <= size) {
            return src;
        }

        // The multiplication comes before the division, so integer truncation happens only once.
        int scale = size * Math.max(w, h) / Math.min(w, h);
        int scaleW = w > h ? scale : size;
        int scaleH = w > h ? size : scale;

        try {
            src = Bitmap.createScaledBitmap(src, scaleW, scaleH, true);
            src = Bitmap.createBitmap(src, (scaleW - size) / 2, (scaleH - size) / 2, size, size);
        } catch (Exception e) {
            return null;
        }

        return src;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
        }
        bitmap = null;
        if (adapter !=null) {
            adapter.release();
        }
    }

    public void init() {
        final LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_item_picker, this, true);

        FilterManager list = FilterManager.getInstance(getContext());
        list.loadFilters();

        // bitmap may still be null when this runs. The work is done on a copy, so recycle()
        // later frees the copy or thumbnail and never the caller's bitmap.
        Bitmap thumbBmp = bitmap == null ? null
                : cropCenterSquare(bitmap.copy(bitmap.getConfig(), true), filterThumbSize);

        bitmap = null;
        bitmap = thumbBmp;

        // Each item is cast to FilteredStickerIcon, so every filter in the manager must be of that
        // type. All of them receive the same thumbnail, which is null when no bitmap was given or
        // cropping failed.
        for (int i = 0; i < list.getCount(); i++) {
            ((FilteredStickerIcon) list.getItem(i)).setSourceBitmap(bitmap);
        }

        adapter = new FilterAdapter(getContext());
        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int position, long l) {

                if (listener != null) {
                    // The manager is looked up again on each click, so position indexes its
                    // current list. The URI argument is always null here.
                    FilterManager manager = FilterManager.getInstance(getContext());
                    listener.onItemSelected(manager.getItem(position), null, manager.getCount(), position);
                }
            }
        });

        recyclerView = findViewById(R.id.item_recycler);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new BrushSpacingDecoration());
    }

    /**
     * The field is set before init because init reads it to build the thumbnail, then replaces it
     * with that thumbnail.
     */
    public ItemPickerView(Context context, Bitmap bitmap) {
        super(context);

        this.bitmap = bitmap;
        init();
    }

    public ItemPickerView(Context context) {
        super(context);
        init();
    }

    /**
     * Maps the layout to its index in FilterManager and marks that row as selected in the adapter.
     */
    public void selectItem(CollageLayout layout) {
        FilterManager list = FilterManager.getInstance(getContext());
        if (adapter != null) {
            adapter.setSelectedPosition(list.indexOf(layout));
        }
    }

    public ItemPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public FilterAdapter getAdapter() {
        return adapter;
    }

    public OnItemSelectListener getmListener() {
        return listener;
    }

    public void setmListener(OnItemSelectListener mListener) {
        this.listener = mListener;
    }
}
