/*
 * Feeds a RecyclerView with one cell per filter that FilterManager holds, and keeps one position
 * marked as selected. Each bind asks the filter's icon for its bitmap asynchronously, shows or
 * hides its name, and shows the mark only on the selected cell. Clicks go to an
 * AdapterView.OnItemClickListener as a position, and then the selection moves there. Every holder
 * this adapter creates is kept, so release() can recycle their icon views before it releases the
 * shared FilterManager.
 */
package com.evlalor.photocollagemaker.instant.collage.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.Activity.AppConfig;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.APPCDHB.BeseApplication;
import com.evlalor.photocollagemaker.instant.filter.icon.FilteredStickerIcon;
import com.evlalor.photocollagemaker.instant.render.FilterManager;
import com.evlalor.photocollagemaker.instant.bitmap.BitmapUtils;
import com.evlalor.photocollagemaker.instant.common.resource.BitmapCallback;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Cell count and cell content come from FilterManager at bind time, and the adapter holds no copy
 * of the filter list.
 */
public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Holds every view holder that onCreateViewHolder has made, and none are removed. Only
     * release() reads it.
     */
    private List<FilterHolder> items = new ArrayList<>();
    private AdapterView.OnItemClickListener itemClickListener;
    private FilterManager filterManager;
    /**
     * Starts at 0, so the first filter is marked before any click.
     */
    private int selectedPosition;

    public FilterAdapter(Context context) {
        this.context = context;
        // Obtained for this context through getInstance, so the same manager may also be used
        // outside this adapter.
        this.filterManager = FilterManager.getInstance(context);
    }

    /**
     * Recycles the icon view of every holder ever created, including holders RecyclerView no
     * longer shows, and then releases the manager.
     */
    public void release() {
        for (FilterHolder holder : items) {
            BitmapUtils.recycleImageView(holder.iconView);
        }
        if (filterManager != null) {
            filterManager.release();
        }
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with no parent, so the root's layout attributes in the XML are not
        // applied. The explicit parameters set next replace them: wrap content in width and match
        // parent in height.
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_filter, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.
                        WRAP_CONTENT, RecyclerView.LayoutParams
                .MATCH_PARENT));
        // On small screens the container is fixed at 70dp wide and full height (-1 is
        // MATCH_PARENT), and the icon area is 55 by 61 dp. The name is hidden. On other screens
        // only the container width is set, from a dimension resource.
        if (AppConfig.isSmallScreen()) {
            View iconLayout = view.findViewById(R.id.container);
            iconLayout
                    .setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dpToPx(context, 70), -1));
            iconLayout.setMinimumWidth(DensityUtil.dpToPx(context, 70));
            View layout = view.findViewById(R.id.layout_icon);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dpToPx(context,
                    55), DensityUtil.dpToPx(context, 61));
            params.gravity = 17;
            layout.setLayoutParams(params);
            TextView textName = view.findViewById(R.id.text_name);
            textName.setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.container)
                    .setLayoutParams(new ViewGroup
                            .LayoutParams(context.getResources().getDimensionPixelSize(R.dimen
                            .o5_bitmap_100_icon_dimen), -1));
        }
        // The holder is recorded so that release() can reach it later.
        FilterHolder holder = new FilterHolder(view);
        items.add(holder);
        return holder;
    }

    /**
     * Does nothing when pos is already selected. Otherwise it rebinds both cells, so the mark
     * moves: going from 0 to 3 rebinds cell 3 and then cell 0.
     */
    public void setSelectedPosition(int pos) {
        if (pos != selectedPosition) {
            int oldSelectedPosition = selectedPosition;
            selectedPosition = pos;
            notifyItemChanged(selectedPosition);
            notifyItemChanged(oldSelectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the manager, not from items, which holds view holders and grows
        // with every holder created.
        return filterManager.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final FilterHolder holder = (FilterHolder) holder1;
        // Assumes each item the manager returns is a FilteredStickerIcon. Any other type throws a
        // ClassCastException here.
        final FilteredStickerIcon icon = (FilteredStickerIcon) filterManager.getItem
                (position);
        // The callback writes into this holder only while it is still bound to this icon. A null
        // or recycled bitmap is ignored, and the view keeps whatever it already shows.
        holder.iconView.setTag(icon);
        icon.getAsyncIconBitmap(new BitmapCallback() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (holder.iconView.getTag() == icon && bitmap != null && !bitmap.isRecycled()) {
                    holder.iconView.setImageBitmap(bitmap);
                }
            }
        });

        // A filter with text shows its name, except on small screens, where the name is GONE. A
        // filter without text leaves the name INVISIBLE, so the cell keeps its height.
        if (icon.getIsShowText()) {
            holder.nameText.setText(icon.getShowText());
            holder.nameText.setVisibility(AppConfig.isSmallScreen() ? View.GONE : View.VISIBLE);
        } else {
            holder.nameText.setVisibility(View.INVISIBLE);
        }

        // The selected cell gets back the text colours captured when the holder was built, and its
        // mark becomes visible whatever the position. Every other cell gets a fixed colour and its
        // mark removed, which resets holders reused from a selected cell.
        if (position == selectedPosition) {
            holder.nameText.setTextColor(holder.defaultNameColors);
            if (position != 0) {
                if (icon.getName().contains("S")) {

                } else {

                }
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nameText.setTextColor(Color.parseColor("#7F7D7D"));
            holder.selectedMark.setVisibility(View.GONE);
        }
        // A click does nothing unless a listener is set. The listener gets the position captured
        // at bind time, with null parent and view and an id of 0, before setSelectedPosition
        // rebinds the cells.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(null, null, position, 0);
                    setSelectedPosition(position);
                    new StringBuilder().append("Filter - ").append(icon.getShowText());
                }
            }
        });
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the cell's views once per holder, so binds avoid repeated findViewById calls.
     */
    public class FilterHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private ImageView checkView;
        private ImageView iconView;
        private TextView nameText;
        private ImageView selectedMark;
        private ColorStateList defaultNameColors;

        public FilterHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.
                    findViewById(R.id.img_thumb_bg);
            this.checkView = (ImageView) view.findViewById(R.id.img_check);
            this.iconView = (ImageView) view.
                    findViewById(R.id.img_icon);
            this.nameText = (TextView) view.
                    findViewById(R.id.text_name);
            this.selectedMark = (ImageView) view.
                    findViewById(R.id.btn_selected_mark);
            this.nameText.setTypeface(BeseApplication.fontTypeface);
            // Captured right after inflation, before any bind changes the colour, so the selected
            // cell can later restore the layout's own colours.
            this.defaultNameColors = this.nameText.getTextColors();

        }
    }
}
