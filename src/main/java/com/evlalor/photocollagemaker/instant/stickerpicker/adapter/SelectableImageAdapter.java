/*
 * Shows a list of drawable resource thumbnails loaded with Glide and marks the position equal to
 * selectedPosition. setSelectedPosition moves the mark by notifying the old and the new position,
 * so only those two rows rebind. A tap does not change the selection by itself: the adapter only
 * reports the tapped adapter position to OnItemClickListener, and the caller decides whether to
 * call setSelectedPosition.
 */
package com.evlalor.photocollagemaker.instant.stickerpicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.common.util.DensityUtil;
import com.evlalor.photocollagemaker.instant.editor.widget.PhotoImageView;

import java.util.List;

/**
 * 单选图片适配器
 */

public class SelectableImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Integer> resourceIds;
    /**
     * Starts at 0, so the first item shows as selected until the selection is changed.
     */
    private int selectedPosition;
    private OnItemClickListener clickListener;
    /**
     * Kept so setSelectedPosition can redraw the row that lost its mark.
     */
    private int previousPosition = 0;
    /**
     * Every item returns this same view type, so all holders are interchangeable.
     */
    private int selectedStyle = 1;
    /**
     * -1 means the size is not yet computed. The first bind converts 30 dp to pixels for both
     * thumbnail dimensions.
     */
    int placeholderSize = -1;

    public SelectableImageAdapter(Context context, List<Integer> resourceIds) {
        this.context = context;
        this.resourceIds = resourceIds;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.select_item, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Does nothing when the position is already selected. Otherwise, moving from 2 to 5 stores 2
     * as previous, then rebinds row 2 to hide its mark and row 5 to show it.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return resourceIds.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return selectedStyle;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // The pixel sizes are computed on first bind because they need the context's display
        // density; later binds reuse them.
        if (placeholderSize == -1) {
            placeholderSize = DensityUtil.dpToPx(context, 30.0F);
            thumbSize = DensityUtil.dpToPx(context, 30.0F);
        }

        if (position == selectedPosition) {
            viewHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.selectedMark.setVisibility(View.GONE);
        }
        // If the Glide request throws OutOfMemoryError, the catch asks for garbage collection and
        // finalization, then retries once with a placeholder and no animation. A second
        // OutOfMemoryError propagates to the caller.
        try {
            Glide.with(context).load(resourceIds.get(position))
                    .override(placeholderSize, thumbSize).into(viewHolder.photo);
        } catch (OutOfMemoryError error) {
            System.gc();
            System.runFinalization();
            error.printStackTrace();
            Glide.with(context)
                    .load(resourceIds.get(position))
                    .placeholder(R.drawable.place_holder)
                    .dontAnimate()
                    .override(placeholderSize, thumbSize)
                    .into(viewHolder.photo);
        }
        // The listener is read at bind time, so rows bound before setOnClickListener get no click
        // handler until they are bound again.
        if (null != clickListener) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current position instead of the one
                    // captured at bind time, which can be stale after items move.
                    clickListener.onItemClick(viewHolder.getAdapterPosition());
                }
            });

        }

    }

    int thumbSize;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        PhotoImageView photo;
        ImageView selectedMark;

        public ImageViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.photo_img);
            selectedMark = itemView.findViewById(R.id.photo_selected);
        }
    }
}
