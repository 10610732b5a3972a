/*
 * Binds the thumbnail strip: each row shows the drawable id at its position as a round image and
 * shows a mark only on the selected row. A tap moves the mark, reports the position to the
 * OnBackgroundClickListener and rebinds every row, and the owner may call setSelectedPosition
 * again from outside.
 */
package com.evlalor.photocollagemaker.instant.background.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;
import com.evlalor.photocollagemaker.instant.widget.image.RoundableImageView;

import java.util.ArrayList;

public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnBackgroundClickListener itemClickListener;
    private Context context;
    private ArrayList<Integer> thumbnails = null;
    /**
     * Starts at row 0 until an owner sets it; only one row is marked at a time.
     */
    private Integer selectedPosition = 0;

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        RoundableImageView image;
        ImageView selectedMark;

        public ThumbnailHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.image_view);
            this.image.setCircle(true);
            this.selectedMark = view.findViewById(R.id.iv_selected_mark);
        }
    }

    public ThumbnailAdapter(Context context, ArrayList<Integer> thumbnails) {
        this.context = context;
        this.thumbnails = thumbnails;
    }

    public void setItemClickListener(OnBackgroundClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Refreshes both the old and the new row so the mark moves without a full rebind; if they are
     * the same row it is notified twice.
     */
    public void setSelectedPosition(Integer selectedPosition) {
        int oldPosition = this.selectedPosition.intValue();
        this.selectedPosition = selectedPosition;
        notifyItemChanged(oldPosition);
        notifyItemChanged(selectedPosition.intValue());
    }

    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root layout params from the item XML are not applied by
        // the inflater.
        return new ThumbnailHolder(((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.background_browse_item, null));
    }

    public int getItemCount() {
        return this.thumbnails.size();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
        // Resource id 0 at position 0 is passed through as is.
        thumbHolder.image.setImageResource(((Integer) this.thumbnails.get(position)).intValue());
        if (position == this.selectedPosition.intValue()) {
            thumbHolder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            thumbHolder.selectedMark.setVisibility(View.GONE);
        }
        // Each bind installs a fresh listener capturing this row's position at bind time.
        thumbHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Does nothing without a listener, so the mark won't move on tap until one is
                    // set; the full rebind after the callback refreshes every row's mark.
                    setSelectedPosition(position);
                    itemClickListener.onItemClick(v, position);
                    ThumbnailAdapter.this.notifyDataSetChanged();
                }
            }
        });
    }
}
