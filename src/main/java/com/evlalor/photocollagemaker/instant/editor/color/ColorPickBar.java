/*
 * Shows the palette as a horizontal Gallery of plain coloured swatch views with a triangle pointer
 * over it, and reports the colour at each newly selected position to the listener. The adapter
 * reads itemWidth and itemHeight on every bind, so setRange stores the new sizes and then asks the
 * adapter to rebind. The constructor and setPointTo only move the selection.
 */
package com.evlalor.photocollagemaker.instant.editor.color;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;

import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPickListener;
import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.TrianglePointerView;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

/**
 * A gallery of the palette's colours with a pointer on the selected one, as PointerGalleryView
 * does for textures; the colour under the pointer goes to the listener.
 */
public class ColorPickBar extends FrameLayout {
    private final Gallery gallery;
    private final TrianglePointerView pointer;
    private ColorPickListener listener;
    /**
     * Swatch size in dp, converted to pixels in Swatches.getView each time a view is bound.
     */
    private int itemWidth = 20, itemHeight = 20;

    public ColorPickBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame puts the gallery and pointer inside it, so the findViewById
        // calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_gallery_pointer, this, true);
        gallery = findViewById(R.id.gallery);
        pointer = findViewById(R.id.pointerView);
        gallery.setAdapter(new Swatches());
        gallery.setUnselectedAlpha(1.1f);
        // Starts in the middle of all itemCount positions so the strip can scroll either way.
        gallery.setSelection(ColorPalette.itemCount / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the position back through ColorPalette.getColor, the same call the adapter
                // paints with, so the reported colour matches the swatch; nothing is reported
                // while no listener is set.
                if (listener != null) listener.onColorPicked(ColorPalette.getColor(position));
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setListener(ColorPickListener listener) {
        this.listener = listener;
    }

    /** Points at the palette's colour index, in the middle copy of the repeated palette. */
    public void setPointTo(int index) {
        // Integer division rounds the middle down to a multiple of COUNT: with itemCount 1000 and
        // COUNT 30, 1000 / 2 / 30 * 30 is 480, so index 5 selects position 485.
        gallery.setSelection(ColorPalette.itemCount / 2 / ColorPalette.COUNT * ColorPalette.COUNT + index);
    }

    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
    }

    /** w, h and space in dp, as PointerGalleryView.applySize. */
    public void setRange(int w, int h, int space, boolean toBottom) {
        // Stored before the rebind below, since getView reads these for each swatch's size.
        itemWidth = w;
        itemHeight = h;
        gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(getContext(), h), toBottom ? Gravity.BOTTOM : Gravity.TOP));
        gallery.setSpacing(DensityUtil.dpToPx(getContext(), space));
        pointer.resize(w, h);
        pointer.setPointToBottom(toBottom);
        ((BaseAdapter) gallery.getAdapter()).notifyDataSetChanged();
    }

    public void setPointerSize(int w, int h, int space, boolean toBottom) {
        setRange(w, h, space, toBottom);
    }

    private class Swatches extends BaseAdapter {
        public int getCount() {
            return ColorPalette.itemCount;
        }

        public Object getItem(int position) {
            return ColorPalette.getColor(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled view when one is given, and resets its size and colour every time
            // so it never shows an earlier position's swatch.
            View v = convertView != null ? convertView : new View(getContext());
            v.setLayoutParams(new Gallery.LayoutParams(DensityUtil.dpToPx(getContext(), itemWidth),
                    DensityUtil.dpToPx(getContext(), itemHeight)));
            v.setBackground(new ColorDrawable(ColorPalette.getColor(position)));
            return v;
        }
    }
}
