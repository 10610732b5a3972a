/*
 * Combines a Gallery strip and a TrianglePointerView, both inflated from item_gallery_pointer,
 * into one widget that reports the selected item to a listener. A selection in the Gallery goes
 * through the item-selected callback, is looked up in the adapter's ItemProvider, and is passed to
 * the OnPointerChangedListener. setAdapter has to be called before applySize, because applySize
 * resizes the adapter stored there. setPointTo changes the selection in code, and the Gallery
 * reports that change through the same callback path.
 */
package com.evlalor.photocollagemaker.instant.common.layout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.layout.TextureImageItem;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.TrianglePointerView;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.BCDHSB.grid.source.ItemProvider;

public class PointerGalleryView extends FrameLayout {
    private Context context;
    private TrianglePointerView pointer;
    private Gallery gallery;
    private GalleryAdapter adapter;
    private OnPointerChangedListener listener;

    public PointerGalleryView(Context context) {
        super(context);
        initView(context);
    }

    public PointerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot set to true, so its children are added to this
     * view, which is why findViewById on this view finds the gallery and the pointer.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_gallery_pointer, this, true);
        this.gallery = findViewById(R.id.gallery);
        this.pointer = findViewById(R.id.pointerView);
    }

    /**
     * The gallery height h and the spacing space are converted from dp to pixels for the Gallery.
     * The adapter and the pointer receive the raw w and h unchanged, and toBottom also sets which
     * way the pointer points.
     */
    public void applySize(int w, int h, int space, boolean toBottom) {
        // Gallery sticks to the bottom or the top, next to where the pointer points
        if (toBottom) {
            // The height is converted from dp to pixels.
            this.gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.context, h), Gravity.BOTTOM));
        } else {
            this.gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this.context, h), Gravity.TOP));
        }
        this.gallery.setSpacing(DensityUtil.dpToPx(this.context, space));
        this.adapter.resize(w, h);
        this.pointer.resize(w, h);
        this.pointer.setPointToBottom(toBottom);
    }

    public void setAdapter(GalleryAdapter adapter) {
        this.adapter = adapter;
        this.gallery.setAdapter(adapter);
        this.gallery.setUnselectedAlpha(1.1f);
        // Starts at the middle of ColorPalette.itemCount using integer division: 20 items gives
        // position 10, and 21 items also gives 10.
        this.gallery.setSelection(ColorPalette.itemCount / 2);
        this.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The bound check means getItem and the TextureImageItem cast run only for
                // positions below the count that the source reports.
                if (PointerGalleryView.this.listener != null && position < PointerGalleryView.this.adapter.source.getCount()) {
                    PointerGalleryView.this.listener.onChanged((TextureImageItem) PointerGalleryView.this.adapter.source.getItem(position), position);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void setOnChangedListener(OnPointerChangedListener listener) {
        this.listener = listener;
    }

    public void setPointTo(int position) {
        this.gallery.setSelection(position);
    }

    public void setPointerColor(int color) {
        this.pointer.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility) {
        this.pointer.setVisibility(visibility);
    }

    public interface OnPointerChangedListener {
        void onChanged(TextureImageItem item, int index);
    }

    /**
     * Subclasses must set source before a selection fires, because the selection callback reads
     * source.getCount. itemWidth and itemHeight start at 0 and are left to subclasses, which
     * receive the raw w and h through resize.
     */
    public static abstract class GalleryAdapter extends BaseAdapter {
        protected Context context;
        public ItemProvider source;
        protected int itemHeight = 0;
        protected int itemWidth = 0;


        public GalleryAdapter(Context context) {
            this.context = context;
        }

        public abstract void resize(int width, int height);
    }
}
