/*
 * Shows sticker icons in a RecyclerView and reports taps to two optional listeners. Each icon is
 * either fetched by Glide from its file name, when marked online, or drawn from a bitmap the icon
 * already holds. The item list is held by reference, and a tapped item is looked up by the
 * holder's adapter position when the click happens.
 */
package com.evlalor.photocollagemaker.instant.sticker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.photocollagemaker.instant.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evlalor.photocollagemaker.instant.common.resource.StickerItem;
import com.evlalor.photocollagemaker.instant.icon.LocalStickerIcon;

import java.util.List;

public class StickerItemAdapter extends RecyclerView.Adapter<StickerItemAdapter.StickerItemViewHolder> {
    private final Context context;
    private final List<LocalStickerIcon> items;
    /**
     * Both listeners may stay null; each is checked before use, so setting neither makes taps do
     * nothing.
     */
    private OnItemClickListener itemClickListener;
    private OnItemSelectListener itemSelectListener;

    public interface OnItemClickListener {
        void onItemClick(StickerItem stickerItem);
    }

    public interface OnItemSelectListener {
        void onItemSelect(StickerItem stickerItem);
    }

    public StickerItemAdapter(Context c, List<LocalStickerIcon> items) {
        // The application context is stored, so the adapter keeps no reference to the activity
        // passed in; inflation and Glide both use it.
        this.context = c.getApplicationContext();
        this.items = items;
    }

    @Override
    public StickerItemAdapter.StickerItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new StickerItemViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_sticker_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(StickerItemViewHolder viewHolder, int i) {
        viewHolder.bind(this.items, i);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    class StickerItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;

        StickerItemViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the holder has no current item, for example right after
                    // its item was removed, so the tap is dropped.
                    int position = StickerItemViewHolder.this.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    LocalStickerIcon item = (LocalStickerIcon) StickerItemAdapter.this.items.get(position);
                    // When both listeners are set, the click listener runs before the select
                    // listener, and both get the same item.
                    if (StickerItemAdapter.this.itemClickListener != null) {
                        StickerItemAdapter.this.itemClickListener.onItemClick(item);
                    }
                    if (StickerItemAdapter.this.itemSelectListener != null) {
                        StickerItemAdapter.this.itemSelectListener.onItemSelect(item);
                    }
                }
            });
        }

        public void bind(List<LocalStickerIcon> items, int position) {
            LocalStickerIcon icon = (LocalStickerIcon) items.get(position);
            if (icon.isOnline()) {
                // DiskCacheStrategy.ALL keeps both the fetched data and the decoded, transformed
                // result on disk, so scrolling back can reuse them.
                Glide.with(StickerItemAdapter.this.context).load(icon.getIconFileName()).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(this.iconView);
            } else {
                // Offline icons use the bitmap already held by the icon object; nothing is loaded
                // here.
                this.iconView.setImageBitmap(icon.getIconBitmap());
            }
        }
    }
}
