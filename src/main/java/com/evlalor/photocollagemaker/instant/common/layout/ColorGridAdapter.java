/*
 * Fills a grid with square colour swatches from ColorPalette and, as the grid's item-click
 * listener, applies a tapped colour to the bound StickerTextView and its TextDrawer. The drawer's
 * text colour index marks the current swatch. getView dims that swatch, and each tap records the
 * new index and then calls notifyDataSetChanged so the grid rebinds and the dimmed mark moves to
 * the tapped swatch.
 */
package com.evlalor.photocollagemaker.instant.common.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.evlalor.photocollagemaker.instant.BCDHSB.CDSCSDD.ColorPalette;

/** Grid of the palette colours; a tap colours the text of the bound StickerTextView. */
public class ColorGridAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private final StickerTextView target;

    public ColorGridAdapter(Context context, StickerTextView target) {
        this.context = context;
        this.target = target;
    }

    @Override
    public int getCount() {
        return ColorPalette.COUNT;
    }

    @Override
    public Object getItem(int position) {
        return ColorPalette.getColor(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : new View(context);
        // 32 dp converted to pixels, so at density 2.0 each swatch is 64 px square.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        v.setLayoutParams(new AbsListView.LayoutParams(size, size));
        v.setBackgroundColor(ColorPalette.getColor(position));
        TextDrawer d = target == null ? null : target.getTextDrawer();
        // Alpha 0.6 marks the chosen colour, and every other swatch gets 1. A recycled view is
        // therefore reset, and with no target or no drawer every swatch stays opaque.
        v.setAlpha(d != null && d.getTextColorIndex() == position ? 0.6f : 1f);
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (target != null) {
            target.setTextColor(ColorPalette.getColor(position));
            if (target.getTextDrawer() != null) {
                // The index is stored after the colour so the rebind that refresh triggers dims
                // the tapped swatch.
                target.getTextDrawer().setColorIndex(position);
            }
        }
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
