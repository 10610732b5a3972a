/*
 * Feeds the colour grid from the ColorRepository singleton, drawing each entry as a rounded swatch
 * and marking one selected position. Each newly inflated row gets a ColorViewHolder, which is
 * stored both as the view's tag and in a list, so clearHolders can strip the backgrounds of all
 * rows created since the last clear. Changing the selection clears those holders and asks the grid
 * to redraw, and that redraw rebuilds each visible swatch's drawable in getView.
 */
package com.evlalor.photocollagemaker.instant.GCUDS_NCSJDN.BCDSHB_NSJDN.UCIBDSINCK;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.resource.ColorBackground;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ColorAdapter
 */
public class ColorAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holders of rows inflated since the last clearHolders call. Reused rows found through their
     * tag are not added again.
     */
    private List<ColorViewHolder> holders;
    /**
     * Index of the highlighted swatch, starting at the first entry. It is not checked against
     * getCount.
     */
    private int selectedPosition = 0;
    private ColorRepository repository;

    public ColorAdapter(Context context) {
        this.repository = ColorRepository.getInstance(context);
        this.holders = new ArrayList<ColorViewHolder>();
        this.context = context;
    }

    public void clearHolders() {
        if (holders != null && holders.size() > 0) {
            for (int i = 0; i < holders.size(); i++) {
                ColorViewHolder holder = holders.get(i);
                holder.clearBackground();
            }
            holders.clear();
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Backgrounds are cleared here and rebuilt by the getView calls that notifyDataSetChanged
        // triggers.
        clearHolders();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Reports zero items, and getItem returns null, only when no repository was obtained.
        return this.repository != null ? this.repository.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.repository != null ? this.repository.getItem(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names the same colour only while the repository order
        // stays fixed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ColorViewHolder colorViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_color_grid, parent, false);
            colorViewHolder = new ColorViewHolder();
            colorViewHolder.selectionView = convertView.findViewById(R.id.swatch_selection_view);
            colorViewHolder.colorView = convertView.findViewById(R.id.swatch_color_view);
            convertView.setTag(colorViewHolder);
            holders.add(colorViewHolder);
        } else {
            // A recycled row carries the holder that was set as its tag when the row was inflated.
            colorViewHolder = (ColorViewHolder) convertView.getTag();
        }
        if (colorViewHolder == null) {
            return null;
        }
        colorViewHolder.clearBackground();
        if (this.repository != null) {
            Drawable drawable;
            int cornerRadius = DensityUtil.dpToRadius(context, 3);
            // The cast requires every repository item to be a ColorBackground, which is what
            // ColorRepository builds.
            int color = ((ColorBackground) this.repository.getItem(position)).getColor();
            if (color != Color.WHITE) {
                PaintDrawable paintDrawable = new PaintDrawable(color);
                paintDrawable.setCornerRadius(cornerRadius);
                drawable = paintDrawable;
            } else {
                // white gets a light border so it stays visible
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(cornerRadius);
                // The stroke width is given in pixels, not dp.
                gradientDrawable.setStroke(1, 0xFFDDDDDD);
                gradientDrawable.setColor(color);
                drawable = gradientDrawable;
            }
            colorViewHolder.colorView.setBackground(drawable);
        }
        // Every bind resets the flag, so a recycled row never keeps an old highlight.
        if (position == selectedPosition) {
            colorViewHolder.selectionView.setSelected(true);
        } else {
            colorViewHolder.selectionView.setSelected(false);
        }
        return convertView;
    }

    /**
     * Keeps a row's two subviews so getView need not look them up again on reuse. clearBackground
     * sets the swatch background to null.
     */
    private static class ColorViewHolder {
        public View selectionView;
        public View colorView;

        public void clearBackground() {
            colorView.setBackground(null);
        }
    }
}
